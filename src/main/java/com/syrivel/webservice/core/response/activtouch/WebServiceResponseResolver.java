package com.syrivel.webservice.core.response.activtouch;

import com.syrivel.webservice.core.response.ResponseFactory;

import java.io.IOException;

/**
 * Gives a successful response to its factory; any other status is an error.
 */
public class WebServiceResponseResolver {

    private final ResponseFactory factory;

    public WebServiceResponseResolver(ResponseFactory factory) {
        this.factory = factory;
    }

    public ResponseFactory build(int code, String url) throws IOException {
        // 200 to 299 inclusive pass. A 304 or a 404 throws, naming the status and url.
        if (code < 200 || code > 299) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        return factory;
    }
}
