/*
 * Copies a stream into a file under a fixed folder, creating any subfolders in the name and
 * replacing an existing file. Files.copy reads the stream to its end but does not close it.
 */
package com.syrivel.repository.writer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stores files by name under a folder.
 */
public class StorageWriter {

    private final File folder;

    public StorageWriter(File folder) {
        this.folder = folder;
    }

    public void write(String name, InputStream content) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
