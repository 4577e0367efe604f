package com.syrivel.webservice.api.configuration;

/**
 * Where the web service answers, and how long a request may take.
 */
public class WebServiceConfiguration {

    private final String baseUrl;
    private final int timeOut;

    /**
     * Stores the values unchecked; WebServiceConfigurationBuilder is what adds the trailing "/" to
     * the url.
     */
    public WebServiceConfiguration(String baseUrl, int timeOut) {
        this.baseUrl = baseUrl;
        this.timeOut = timeOut;
    }

    /** Ends with "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** In milliseconds. */
    public int getTimeOut() {
        return timeOut;
    }
}
