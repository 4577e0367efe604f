/*
 * Blocking HTTP helpers built on OkHttp. Each call builds a client whose connect and read timeouts
 * both equal the given milliseconds, then runs one request on the calling thread. getResponse
 * hands back whatever response arrives, while postJson reads only the status.
 */
package com.syrivel.android.common.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * A GET; a response of any status is returned as it is.
     */
    public static Response getResponse(String url, int timeOutInMs) throws IOException {
        return client(timeOutInMs).newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * POSTs the JSON; a status other than 2xx is an IOException.
     */
    public static void postJson(String url, String json, int timeOutInMs) throws IOException {
        // The body goes out with the application/json media type, and execute blocks until a
        // response arrives or a timeout fires.
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response, so only the status code is used and the body is
        // never read.
        try (Response response = client(timeOutInMs).newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
        }
    }

    /**
     * In OkHttp a timeout of 0 means no timeout for that phase.
     */
    private static OkHttpClient client(int timeOutInMs) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeOutInMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeOutInMs, TimeUnit.MILLISECONDS)
                .build();
    }
}
