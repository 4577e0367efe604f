/*
 * Creates the local SQLite table where usage events wait to be sent. The columns match the keys
 * that the writer service puts into each row.
 */
package com.syrivel.android.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The usage events not yet sent to the web service.
 */
public class StatisticsDatabase extends SQLiteOpenHelper {

    /**
     * This must match the table name in onCreate, since readers and writers use the constant.
     */
    public static final String TABLE = "statistic";

    public StatisticsDatabase(Context context) {
        // Version 1 of "statistics.db"; onCreate runs only when the file doesn't exist yet.
        super(context, "statistics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE statistic (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, action_from TEXT,"
                + " parameter_1 TEXT, parameter_2 TEXT, page TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
