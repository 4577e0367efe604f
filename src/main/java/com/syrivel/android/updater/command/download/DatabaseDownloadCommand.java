/*
 * execute sends the sha1 hex digest of the live show database as the "checksum" parameter to the
 * "database" path through DownloadCommand.download; any answer other than 204 is streamed by the
 * anonymous writer into the file stagedDatabase names, which DatabaseUpdateCommand later moves
 * over the live one.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.webservice.core.response.ResponseWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Stages the web service's show database when it differs from the current one: the service
 * answers 204 to the checksum of the database it has.
 */
public class DatabaseDownloadCommand implements DownloadCommand {

    private final Context context;

    public DatabaseDownloadCommand(Context context) {
        this.context = context;
    }

    /**
     * The live database's file name plus ".new", in the same root folder.
     */
    public static File stagedDatabase(Context context) {
        return new File(FileUtils.getRootFilePath(context, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME + ".new"));
    }

    @Override
    public void execute() throws Exception {
        final File staged = stagedDatabase(context);
        DownloadCommand.download("database", "checksum", sha1(new File(FileUtils.getRootFilePath(context, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME))),
                new ResponseWriter() {
                    @Override
                    public void write(InputStream inputStream) throws IOException {
                        // On a 204 answer this never runs, so a file staged earlier stays until an
                        // update moves it.
                        new StorageWriter(staged.getParentFile()).write(staged.getName(), inputStream);
                    }
                });
    }

    /**
     * The file's SHA-1 in hex; "" when there is no file.
     */
    static String sha1(File file) throws Exception {
        if (!file.exists()) {
            return "";
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // DigestInputStream feeds every byte read into the digest; the stream is closed even if
        // reading fails.
        try (InputStream in = new DigestInputStream(new FileInputStream(file), digest)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // reading feeds the digest
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x gives two lowercase hex digits per byte, unsigned: a byte of 10 gives "0a" and
            // one of -1 gives "ff", so SHA-1's 20 bytes make 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
