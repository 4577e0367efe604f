package com.syrivel.webservice.core.response.activtouch.index;

import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.core.response.ResponseFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an index, name:hash lines, into its writer; a name may itself hold ':'.
 */
public class FileIndexDownloadResponseFactory implements ResponseFactory {

    private final FileIndexDownloadService.FileIndexWriter writer;

    public FileIndexDownloadResponseFactory(FileIndexDownloadService.FileIndexWriter writer) {
        this.writer = writer;
    }

    @Override
    public void writeContent(InputStream content) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(content, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            int separator = line.lastIndexOf(':');
            if (separator > 0) {
                writer.write(line.substring(0, separator), line.substring(separator + 1));
            }
        }
    }
}
