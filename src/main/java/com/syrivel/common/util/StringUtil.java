package com.syrivel.common.util;

public class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * An SQL string literal: 'value', with each inner ' doubled.
     */
    public static String surroundWithQuotes(String value) {
        // A null value throws; it is never turned into NULL.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * "" for null or no values.
     */
    public static String joinWithComma(String[] values) {
        // An empty array gives "" as well.
        return values == null ? "" : String.join(",", values);
    }
}
