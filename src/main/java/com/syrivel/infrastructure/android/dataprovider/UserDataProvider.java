package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the user's data.
 */
public class UserDataProvider {

    private UserDataProvider() {
    }

    public static void setShortlisted(Context context, String targetType, String targetId, boolean shortlisted) {
        try (SQLiteDatabase db = new UserDataDatabase(context).getWritableDatabase()) {
            if (shortlisted) {
                db.execSQL("INSERT OR IGNORE INTO shortlist (target_type, target_id) VALUES (?, ?)", new Object[]{targetType, targetId});
            } else {
                db.execSQL("DELETE FROM shortlist WHERE target_type = ? AND target_id = ?", new Object[]{targetType, targetId});
            }
        }
    }
}
