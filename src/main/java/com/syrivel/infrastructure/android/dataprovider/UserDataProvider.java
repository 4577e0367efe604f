/*
 * Reads and writes the user's shortlist and read marks in the user database. Each call opens its
 * own connection through UserDataDatabase and closes it with try-with-resources, so no connection
 * is held between calls.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;

/**
 * Reads and writes the user's data.
 */
public class UserDataProvider {

    private UserDataProvider() {
    }

    public static void setShortlisted(Context context, String targetType, String targetId, boolean shortlisted) {
        try (SQLiteDatabase db = new UserDataDatabase(context).getWritableDatabase()) {
            if (shortlisted) {
                // The primary key on (target_type, target_id) plus OR IGNORE make a second
                // shortlisting a no-op; deleting an absent row likewise changes nothing.
                db.execSQL("INSERT OR IGNORE INTO shortlist (target_type, target_id) VALUES (?, ?)", new Object[]{targetType, targetId});
            } else {
                db.execSQL("DELETE FROM shortlist WHERE target_type = ? AND target_id = ?", new Object[]{targetType, targetId});
            }
        }
    }

    public static boolean isShortlisted(Context context, String targetType, String targetId) {
        try (SQLiteDatabase db = new UserDataDatabase(context).getReadableDatabase()) {
            // Counting over the primary key gives 0 or 1.
            return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM shortlist WHERE target_type = ? AND target_id = ?",
                    new String[]{targetType, String.valueOf(targetId)}) > 0;
        }
    }

    /**
     * Whether the user has read that target.
     */
    public static boolean containUserData(Context context, int targetId, TargetType targetType, ReadStatus kind) {
        try (SQLiteDatabase db = new UserDataDatabase(context).getReadableDatabase()) {
            // The id is bound as text; SQLite applies target_id's integer affinity to it, so "12"
            // matches the stored 12.
            return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM read_status WHERE target_type = ? AND target_id = ?",
                    new String[]{targetType.name(), String.valueOf(targetId)}) > 0;
        }
    }

    public static void insert(Context context, ReadStatus readStatus) {
        try (SQLiteDatabase db = new UserDataDatabase(context).getWritableDatabase()) {
            // The type is stored by enum name, the same form the lookup binds, so the two must
            // stay in step.
            db.execSQL("INSERT OR IGNORE INTO read_status (target_type, target_id) VALUES (?, ?)",
                    new Object[]{readStatus.getTargetType().name(), readStatus.getTargetID()});
        }
    }
}
