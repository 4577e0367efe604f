/*
 * Acts as one of the NotificationCounterFactory plugins that CounterStrategyResolver tries in
 * turn. It fetches the url and reads the response body as the count. It returns -1 whenever it
 * cannot count, which lets the resolver move on to the next factory.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationBuilder;

import okhttp3.Response;

/**
 * Counts a counter's url: the web service answers the count as text. A url without a scheme is
 * the web service's.
 */
public class UrlNotificationCounterFactory implements NotificationCounterFactory {

    @Override
    public int count(Context context, String url) {
        try {
            WebServiceConfiguration configuration = new WebServiceConfigurationBuilder().build();
            // A relative url is appended to the base URL as it stands, with no separator added.
            String absolute = url.contains("://") ? url : configuration.getBaseUrl() + url;
            try (Response response = HttpUtil.getResponse(absolute, configuration.getTimeOut())) {
                // The body is trimmed before parsing, so "5\n" counts as 5. A non-success status
                // gives -1, and try-with-resources closes the response.
                return response.isSuccessful() ? Integer.parseInt(response.body().string().trim()) : -1;
            }
        } catch (Exception e) {
            // Any failure, including a body that is not a number, is logged and reported as "not
            // counted".
            Log.w(getClass().getSimpleName(), "not counted: " + url, e);
            return -1;
        }
    }
}
