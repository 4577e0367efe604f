/*
 * Looks up booths in the show database by their internal id and returns each with the id that the
 * floor plans use.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The booths of the show database: booth (id, foreignId).
 */
public class BoothDataProvider {

    private final Context context;

    public BoothDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Null when there is no such booth, or no answer.
     */
    public Booth getBoothByID(String id) {
        try {
            // Only the first matching row is used. Any exception, for instance from a database
            // file that can't be opened, turns into null, as does an empty result.
            return SQLiteQueryFactory.buildShowDataQuery(context, "SELECT foreignId FROM booth WHERE id = ?")
                    .applyTemplate(new SQLiteQuery.SqliteTemplate<Booth>() {
                        @Override
                        public Booth execute(Cursor cursor) {
                            return new Booth(cursor.getString(0));
                        }
                    }, new String[]{String.valueOf(id)});
        } catch (Exception e) {
            return null;
        }
    }
}
