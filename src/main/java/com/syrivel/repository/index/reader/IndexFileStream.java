/*
 * Supplies an index file's lines, read whole as UTF-8 from the path on every call. Any
 * IOException, such as a missing file or bytes that are not valid UTF-8, gives an empty list
 * instead of an error.
 */
package com.syrivel.repository.index.reader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * An index file; a missing or unreadable one has no lines.
 */
public class IndexFileStream implements IndexStream {

    private final String path;

    public IndexFileStream(String path) {
        this.path = path;
    }

    @Override
    public List<String> readLines() {
        try {
            return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file and an empty one give the same result, so a reader of this stream
            // fills no entries in either case.
            return Collections.emptyList();
        }
    }
}
