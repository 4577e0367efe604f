package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own data, kept apart from the show database that updates replace.
 */
public class UserDataDatabase extends SQLiteOpenHelper {

    private static final String NAME = "userdata.db";

    public UserDataDatabase(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising the version alters no table.
        super(context, NAME, null, 1);
    }

    /**
     * The database file, created with its tables when missing.
     */
    public static String getPath(Context context) {
        // Opening once runs onCreate on a new file, so the path handed to ATTACH has both tables.
        new UserDataDatabase(context).getWritableDatabase().close();
        return context.getDatabasePath(NAME).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary keys make each (type, id) pair unique, which INSERT OR IGNORE relies on.
        db.execSQL("CREATE TABLE shortlist (target_type TEXT NOT NULL, target_id TEXT NOT NULL, PRIMARY KEY (target_type, target_id))");
        db.execSQL("CREATE TABLE read_status (target_type TEXT NOT NULL, target_id INTEGER NOT NULL, PRIMARY KEY (target_type, target_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
