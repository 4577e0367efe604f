package com.syrivel.infrastructure.android.db;

import android.database.Cursor;

/**
 * Reads the cursor's current row by column; an absent column or a NULL gives null, false or 0.
 */
public class SQLiteQueryUtils {

    private SQLiteQueryUtils() {
    }

    public static String getStringFromFieldName(Cursor cursor, String fieldName) {
        int index = cursor.getColumnIndex(fieldName);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static boolean getBoolean(Cursor cursor, String fieldName) {
        return getBoolean(cursor, cursor.getColumnIndex(fieldName));
    }

    /**
     * True for a nonzero number or "true" in any case.
     */
    public static boolean getBoolean(Cursor cursor, int index) {
        if (index < 0 || cursor.isNull(index)) {
            return false;
        }
        String value = cursor.getString(index);
        // SQLite reads a non-numeric string as 0, so "yes" is false, while "1" and "TRUE" are
        // true.
        return "true".equalsIgnoreCase(value) || cursor.getLong(index) != 0;
    }

    public static int getInt(Cursor cursor, String fieldName) {
        int index = cursor.getColumnIndex(fieldName);
        // An absent column and a NULL both give 0, indistinguishable from a stored 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}
