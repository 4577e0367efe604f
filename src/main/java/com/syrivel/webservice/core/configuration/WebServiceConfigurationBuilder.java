/*
 * Loads webservice.properties from the classpath root and turns its url and timeout entries into a
 * WebServiceConfiguration. The url is normalised to end with "/" so that paths can be appended to
 * it.
 */
package com.syrivel.webservice.core.configuration;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the web service's settings from webservice.properties on the classpath: url and
 * timeout (milliseconds).
 */
public class WebServiceConfigurationBuilder {

    static final String SETTINGS = "/webservice.properties";

    public WebServiceConfiguration build() throws IOException {
        Properties settings = new Properties();
        // getResourceAsStream returns null when the resource is absent, hence the explicit check.
        // The try-with-resources closes the stream once the properties are loaded.
        try (InputStream in = WebServiceConfigurationBuilder.class.getResourceAsStream(SETTINGS)) {
            if (in == null) {
                throw new IOException("no " + SETTINGS);
            }
            settings.load(in);
        }
        String url = settings.getProperty("url");
        // A url ending in "api" becomes "api/". A missing url throws NullPointerException here; a
        // missing or non-numeric timeout throws NumberFormatException.
        return new WebServiceConfiguration(url.endsWith("/") ? url : url + "/", Integer.parseInt(settings.getProperty("timeout")));
    }
}
