/*
 * buildFullSync reads the signed-in user's id on the calling thread and, when there is one, starts
 * a new thread that builds the JSON with export and posts it to the "userdata" path with the id as
 * the "user" parameter. Every failure in that thread is logged under the caller's tag and dropped,
 * so the caller never learns the outcome.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.infrastructure.android.dataprovider.UserDataDatabase;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signed-in user's data (shortlist, read status) to the web service.
 */
public class UserDataService {

    private static final String TAG = "UserDataService";

    private UserDataService() {
    }

    /**
     * In the background; nothing without a signed-in user.
     */
    public static void buildFullSync(final Context context, final String callerTag) {
        final String user = LoginService.getLoggedUserId(context);
        if (user.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebServiceConfiguration configuration = new WebServiceConfigurationBuilder().build();
                    // appendQueryParameter percent-encodes the id.
                    String url = Uri.parse(configuration.getBaseUrl() + "userdata").buildUpon()
                            .appendQueryParameter("user", user).build().toString();
                    HttpUtil.postJson(url, export(context).toString(), configuration.getTimeOut());
                } catch (Exception e) {
                    Log.w(TAG, callerTag + ": user data not synced", e);
                }
            }
        }).start();
    }

    private static JSONObject export(Context context) throws JSONException {
        JSONObject data = new JSONObject();
        // The database, and each cursor, is closed when its block ends, even on an exception.
        try (SQLiteDatabase db = new UserDataDatabase(context).getReadableDatabase()) {
            // Each table becomes an array under its own name, as
            // {"shortlist":[{"type":…,"id":…}],"read_status":[]}; an empty table still gives its
            // key with an empty array.
            for (String table : new String[]{"shortlist", "read_status"}) {
                JSONArray rows = new JSONArray();
                try (Cursor cursor = db.query(table, new String[]{"target_type", "target_id"}, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        // Columns are read by position in the projection: 0 is target_type, 1 is
                        // target_id.
                        rows.put(new JSONObject().put("type", cursor.getString(0)).put("id", cursor.getString(1)));
                    }
                }
                data.put(table, rows);
            }
        }
        return data;
    }
}
