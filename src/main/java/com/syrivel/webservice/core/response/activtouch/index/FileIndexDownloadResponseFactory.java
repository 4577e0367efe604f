/*
 * Turns a downloaded index body into writer calls. The body is read whole as UTF-8 lines, parsed
 * by IndexStreamReader with ":" as separator into a HashedIndex, and each entry is then passed to
 * the writer in first-seen order. Because the map holds one entry per name, a name listed twice
 * reaches the writer once, with its last hash.
 */
package com.syrivel.webservice.core.response.activtouch.index;

import com.syrivel.repository.index.HashedIndex;
import com.syrivel.repository.index.reader.IndexStream;
import com.syrivel.repository.index.reader.IndexStreamReader;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.core.response.ResponseFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Reads an index, name:hash lines, into its writer, as IndexStreamReader reads them.
 */
public class FileIndexDownloadResponseFactory implements ResponseFactory {

    private final FileIndexDownloadService.FileIndexWriter writer;

    public FileIndexDownloadResponseFactory(FileIndexDownloadService.FileIndexWriter writer) {
        this.writer = writer;
    }

    @Override
    public void writeContent(InputStream content) throws IOException {
        // Reads the whole body before parsing and leaves the stream open. A read failure, which
        // BufferedReader.lines raises as UncheckedIOException, therefore happens before any writer
        // call.
        final List<String> lines = new BufferedReader(new InputStreamReader(content, StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
        HashedIndex index = new HashedIndex();
        // Wrapping the read lines as an IndexStream reuses the index-file parser. Each line splits
        // at its last colon, the hash is trimmed, and lines with no colon, or with a colon only at
        // the start, are dropped. For example, "maps/a:b.png:9f" gives name "maps/a:b.png" and
        // hash "9f".
        new IndexStreamReader(":", new IndexStream() {
            @Override
            public List<String> readLines() {
                return lines;
            }
        }).read(index);
        for (Map.Entry<String, String> entry : index.getHashByFileName().entrySet()) {
            writer.write(entry.getKey(), entry.getValue());
        }
    }
}
