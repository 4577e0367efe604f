/*
 * Consumes the content stream of a downloaded response.
 */
package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseWriter {

    void write(InputStream inputStream) throws IOException;
}
