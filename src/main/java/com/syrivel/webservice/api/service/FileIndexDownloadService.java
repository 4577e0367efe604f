/*
 * Declares the callback that receives each file name and hash of a downloaded index.
 */
package com.syrivel.webservice.api.service;

public interface FileIndexDownloadService {

    interface FileIndexWriter {
        void write(String fileName, String hash);
    }
}
