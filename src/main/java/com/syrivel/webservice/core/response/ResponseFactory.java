package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles the content of a successful response.
 */
public interface ResponseFactory {

    /**
     * WebServiceResponseResolver hands this out for 2xx statuses only.
     */
    void writeContent(InputStream content) throws IOException;
}
