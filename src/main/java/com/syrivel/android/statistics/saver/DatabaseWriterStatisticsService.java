/*
 * Turns each work intent into one row of the statistics table. Its four string extras become the
 * action columns, and the page and time are filled in when the work runs.
 */
package com.syrivel.android.statistics.saver;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.syrivel.android.statistics.StatisticsDatabase;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * Writes one usage event per work intent, with the page it happened on and when.
 */
public class DatabaseWriterStatisticsService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A missing extra gives a null column value.
        ContentValues row = new ContentValues();
        row.put("action", intent.getStringExtra("stat_action"));
        row.put("action_from", intent.getStringExtra("stat_action_from"));
        row.put("parameter_1", intent.getStringExtra("stat_action_parameter_1"));
        row.put("parameter_2", intent.getStringExtra("stat_action_parameter_2"));
        // The page is the app-wide id at the moment the work runs, which may differ from the page
        // when the intent was enqueued.
        row.put("page", ATouchApplication.getStatisticCurrentPageId());
        row.put("time", System.currentTimeMillis());
        // The database is opened and closed for each event, so no connection outlives one work
        // item.
        try (SQLiteDatabase db = new StatisticsDatabase(this).getWritableDatabase()) {
            db.insert(StatisticsDatabase.TABLE, null, row);
        }
    }
}
