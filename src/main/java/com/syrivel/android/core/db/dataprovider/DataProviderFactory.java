/*
 * Gives write access to the show database file at the root of the app's files folder, opening it
 * read-write for each statement. getShowDatabase returns a fresh stateless writer.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class DataProviderFactory {

    /**
     * Writes to the show database.
     */
    public static class ShowDatabase {

        public void execSQL(Context context, String sql, String... args) {
            // The database is opened and closed around every statement, so nothing stays open
            // between calls. Without a create flag, the open fails when the file is absent.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    FileUtils.getRootFilePath(context, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME), null, SQLiteDatabase.OPEN_READWRITE)) {
                db.execSQL(sql, args);
            }
        }
    }

    private DataProviderFactory() {
    }

    public static ShowDatabase getShowDatabase(Context context) {
        return new ShowDatabase();
    }
}
