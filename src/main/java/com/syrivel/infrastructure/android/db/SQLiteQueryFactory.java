/*
 * Builds queries on the show database file under the app's storage root. Each query also gets the
 * user database's path to attach; getPath creates that database with its tables before any query
 * opens it.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.dataprovider.UserDataDatabase;

public class SQLiteQueryFactory {

    /** The show database, as the updater places it in the app's storage. */
    public static final String SHOW_DATABASE_FILE_NAME = "show.sqlite";

    private SQLiteQueryFactory() {
    }

    public static SQLiteQuery buildShowDataQuery(Context context, String sql) {
        return new SQLiteQuery(FileUtils.getRootFilePath(context, SHOW_DATABASE_FILE_NAME),
                UserDataDatabase.getPath(context), sql);
    }
}
