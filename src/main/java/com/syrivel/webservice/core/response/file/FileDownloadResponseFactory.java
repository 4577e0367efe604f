/*
 * Passes a successful download's content stream unchanged to its ResponseWriter, which decides
 * where the bytes go. The stream is neither read nor closed here.
 */
package com.syrivel.webservice.core.response.file;

import com.syrivel.webservice.core.response.ResponseFactory;
import com.syrivel.webservice.core.response.ResponseWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands a downloaded file's content to its writer.
 */
public class FileDownloadResponseFactory implements ResponseFactory {

    private final ResponseWriter writer;

    public FileDownloadResponseFactory(ResponseWriter writer) {
        this.writer = writer;
    }

    @Override
    public void writeContent(InputStream content) throws IOException {
        writer.write(content);
    }
}
