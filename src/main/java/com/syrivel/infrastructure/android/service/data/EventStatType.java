/*
 * Event types: a booth search click and setting a location.
 */
package com.syrivel.infrastructure.android.service.data;

public enum EventStatType {
    DO_BOOTH_SEARCH_CLICKED,
    SET_LOCATION
}
