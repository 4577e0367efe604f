/*
 * Carries no data; the event's type alone is its message.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnSyncFinishedEvent {
}
