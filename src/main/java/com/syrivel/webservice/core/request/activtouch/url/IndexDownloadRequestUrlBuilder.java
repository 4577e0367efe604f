/*
 * Builds the url of the file index as the base url plus "index". Locale is the only query
 * parameter, and it is sent empty when never set.
 */
package com.syrivel.webservice.core.request.activtouch.url;

import android.net.Uri;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * The url of the index of the web service's files: name:hash lines.
 */
public class IndexDownloadRequestUrlBuilder {

    private final WebServiceConfiguration configuration;
    private String locale = "";

    public IndexDownloadRequestUrlBuilder(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public IndexDownloadRequestUrlBuilder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public String buildUrl() {
        // The base url must end in "/" for "index" to become its own path segment.
        return Uri.parse(configuration.getBaseUrl() + "index").buildUpon()
                .appendQueryParameter("locale", locale).build().toString();
    }
}
