package com.syrivel.infrastructure.android.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One query on a read-only database file, opened for the time of the query. The user's data is
 * attached to it as "userdata", so a query can join the user's shortlist to the show's rows.
 */
public class SQLiteQuery {

    /**
     * execute sees the cursor on one row and list then advances it, so moving it inside execute
     * skips rows.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

    private final String databasePath;
    private final String userDataPath;
    private final String sql;

    SQLiteQuery(String databasePath, String userDataPath, String sql) {
        this.databasePath = databasePath;
        this.userDataPath = userDataPath;
        this.sql = sql;
    }

    private SQLiteDatabase open() {
        // Opened read-only, so a statement that writes fails.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // Each query opens a new connection, so the attach is repeated every time; joins name the
        // user tables through "userdata".
        database.execSQL("ATTACH DATABASE ? AS userdata", new Object[]{userDataPath});
        return database;
    }

    /**
     * The template's result for every row.
     */
    public <T> List<T> list(SqliteTemplate<T> template) throws Exception {
        return list(template, null);
    }

    /**
     * The template's result for every row, with the query's ? taking the arguments.
     */
    public <T> List<T> list(SqliteTemplate<T> template, String[] selectionArgs) throws Exception {
        List<T> rows = new ArrayList<>();
        // The cursor closes before the database, also when execute throws.
        try (SQLiteDatabase database = open(); Cursor cursor = database.rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                rows.add(template.execute(cursor));
            }
        }
        return rows;
    }

    /**
     * The template's result for the first row, or null when there is none.
     */
    public <T> T applyTemplate(SqliteTemplate<T> template, String[] selectionArgs) throws Exception {
        try (SQLiteDatabase database = open(); Cursor cursor = database.rawQuery(sql, selectionArgs)) {
            // Rows after the first are never read.
            return cursor.moveToFirst() ? template.execute(cursor) : null;
        }
    }

    /**
     * The first column of the first row, or "" when there is none or the query fails.
     */
    public String execForString() {
        try (SQLiteDatabase database = open(); Cursor cursor = database.rawQuery(sql, null)) {
            // A NULL value also gives "", the same as no row. Only SQLException is caught here;
            // list and applyTemplate pass every failure on.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } catch (SQLException e) {
            Log.e(getClass().getSimpleName(), "query failed: " + sql, e);
            return "";
        }
    }
}
