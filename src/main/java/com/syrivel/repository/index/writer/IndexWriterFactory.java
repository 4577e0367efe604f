/*
 * Builds writers bound to one file path that replace that file with one line per index entry. Each
 * line is name, separator, hash and a newline, in the index's iteration order, which is insertion
 * order for HashedIndex.
 */
package com.syrivel.repository.index.writer;

import com.syrivel.repository.index.HashedIndex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class IndexWriterFactory {

    /**
     * Rewrites an index file with name&lt;separator&gt;hash lines.
     */
    public interface IndexWriter {
        void write(HashedIndex index);
    }

    private final String separator;

    public IndexWriterFactory(String separator) {
        this.separator = separator;
    }

    public IndexWriter newFileIndexWriter(final String path) {
        return new IndexWriter() {
            @Override
            public void write(HashedIndex index) {
                // The whole text is built in memory first, so the file is touched only once, after
                // every entry has been formatted.
                StringBuilder lines = new StringBuilder();
                for (Map.Entry<String, String> entry : index.getHashByFileName().entrySet()) {
                    // IndexStreamReader splits at the last separator, so a name that contains the
                    // separator still reads back whole, as long as the hash does not contain it.
                    lines.append(entry.getKey()).append(separator).append(entry.getValue()).append('\n');
                }
                try {
                    // The result of mkdirs is not checked. A folder that could not be made
                    // surfaces as the IOException from the write below.
                    new File(path).getParentFile().mkdirs();
                    // With no open options, Files.write creates or truncates the file, so entries
                    // absent from the index disappear from the file.
                    Files.write(new File(path).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Rethrown unchecked because IndexWriter.write declares no checked exception.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
