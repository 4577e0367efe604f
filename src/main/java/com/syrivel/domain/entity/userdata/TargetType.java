/*
 * Kinds of read target; read_status stores each by its name.
 */
package com.syrivel.domain.entity.userdata;

public enum TargetType {
    ARTICLE
}
