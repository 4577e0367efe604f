/*
 * Keeps file names with their content hashes in insertion order. A repeated name replaces its hash
 * but keeps its first position, and the getter returns the live map.
 */
package com.syrivel.repository.index;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File names with the hash of their content.
 */
public class HashedIndex {

    private final Map<String, String> hashByFileName = new LinkedHashMap<>();

    public void put(String fileName, String hash) {
        hashByFileName.put(fileName, hash);
    }

    public Map<String, String> getHashByFileName() {
        return hashByFileName;
    }
}
