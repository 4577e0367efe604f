/*
 * Posts all stored statistics rows to the web service as one JSON array, then deletes what was
 * sent. The job hands the work to a new thread and returns at once. That thread ends the job
 * itself, on success or failure.
 */
package com.syrivel.android.statistics.sender;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.statistics.StatisticsDatabase;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored usage events to the web service, in the background, and deletes those it sent.
 */
public class BackendSenderStatisticsService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On any failure the rows stay in the table, so a later job run sends them again.
                try (SQLiteDatabase db = new StatisticsDatabase(BackendSenderStatisticsService.this).getWritableDatabase()) {
                    send(db);
                } catch (Exception e) {
                    Log.w(BackendSenderStatisticsService.class.getSimpleName(), "statistics not sent", e);
                }
                // false asks for no reschedule, even after a failure.
                jobFinished(params, false);
            }
        }).start();
        // true tells the system the job goes on in the thread until jobFinished is called.
        return true;
    }

    private static void send(SQLiteDatabase db) throws Exception {
        JSONArray rows = new JSONArray();
        long lastId = -1;
        // Rows come in _id order, so lastId ends as the largest id read.
        try (Cursor cursor = db.query(StatisticsDatabase.TABLE, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column, _id and time included, is sent as a string keyed by its column
                    // name.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
                lastId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
        }
        if (rows.length() > 0) {
            WebServiceConfiguration configuration = new WebServiceConfigurationBuilder().build();
            HttpUtil.postJson(configuration.getBaseUrl() + "statistics", rows.toString(), configuration.getTimeOut());
            // Deleting up to lastId keeps rows written during the post: with 5, 6 and 7 sent and 8
            // written meanwhile, 8 remains. If the post throws, nothing is deleted.
            db.delete(StatisticsDatabase.TABLE, "_id <= ?", new String[]{String.valueOf(lastId)});
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
