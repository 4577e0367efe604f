/*
 * Builds the download url of one file: the base url plus "file", with name, checksum, locale and
 * uncompressed as query parameters. The setters return the builder, so calls chain, and buildUrl
 * can run at any point.
 */
package com.syrivel.webservice.core.request.activtouch.url;

import android.net.Uri;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * The url of one file of the web service, by its name in the index.
 */
public class FileDownloadRequestUrlBuilder {

    private final WebServiceConfiguration configuration;
    /**
     * Each unset string stays empty and is still sent, as "name=" with no value. uncompressed
     * defaults to false.
     */
    private String file = "";
    private String checksum = "";
    private String locale = "";
    private boolean uncompressed;

    public FileDownloadRequestUrlBuilder(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public FileDownloadRequestUrlBuilder file(String file) {
        this.file = file;
        return this;
    }

    public FileDownloadRequestUrlBuilder checksum(String checksum) {
        this.checksum = checksum;
        return this;
    }

    public FileDownloadRequestUrlBuilder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public FileDownloadRequestUrlBuilder uncompressed(boolean uncompressed) {
        this.uncompressed = uncompressed;
        return this;
    }

    public String buildUrl() {
        // Appending "file" directly relies on the base url ending in "/", which
        // WebServiceConfigurationBuilder ensures. appendQueryParameter percent-encodes each value,
        // so a name containing spaces, "&" or "/" stays one parameter. Parameters come out in the
        // order appended.
        return Uri.parse(configuration.getBaseUrl() + "file").buildUpon()
                .appendQueryParameter("name", file)
                .appendQueryParameter("checksum", checksum)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("uncompressed", String.valueOf(uncompressed))
                .build().toString();
    }
}
