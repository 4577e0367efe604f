package com.syrivel.repository.index.reader;

import com.syrivel.repository.index.HashedIndex;

/**
 * Reads name&lt;separator&gt;hash lines into an index; the last separator of a line splits it.
 */
public class IndexStreamReader {

    private final String separator;
    private final IndexStream stream;

    public IndexStreamReader(String separator, IndexStream stream) {
        this.separator = separator;
        this.stream = stream;
    }

    public void read(HashedIndex index) {
        for (String line : stream.readLines()) {
            // Splitting at the last separator lets names hold it: with ":", "a:b.png:f3" gives
            // name "a:b.png" and hash "f3".
            int at = line.lastIndexOf(separator);
            // A line with no separator, or one that starts with it, is skipped. Only the hash is
            // trimmed.
            if (at > 0) {
                index.put(line.substring(0, at), line.substring(at + separator.length()).trim());
            }
        }
    }
}
