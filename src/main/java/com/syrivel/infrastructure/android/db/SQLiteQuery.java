package com.syrivel.infrastructure.android.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * One query on a read-only database file, opened for the time of the query.
 */
public class SQLiteQuery {

    private final String databasePath;
    private final String sql;

    SQLiteQuery(String databasePath, String sql) {
        this.databasePath = databasePath;
        this.sql = sql;
    }

    /**
     * The first column of the first row, or "" when there is none or the query fails.
     */
    public String execForString() {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), "query failed: " + sql, e);
            return "";
        }
    }
}
