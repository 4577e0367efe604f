package com.syrivel.repository.index.reader;

import java.util.List;

/**
 * The lines of an index.
 */
public interface IndexStream {

    /**
     * An empty list gives IndexStreamReader an empty index.
     */
    List<String> readLines();
}
