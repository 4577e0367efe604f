/*
 * Holds shared constants; the private constructor stops instantiation.
 */
package com.syrivel.domain;

public class Constants {

    public static final String EMPTY_STRING = "";

    private Constants() {
    }
}
