/*
 * execute sends the user's language as the "locale" parameter to the "release" path, and the
 * writer reads the answer as a zip. stageChangedFiles compares each file entry byte for byte with
 * the live file at the same path under "release/<language>/" in app storage. It writes only new or
 * differing ones into FileUpdateCommand's pending folder, keeping that relative path so
 * FileUpdateCommand.start can move them into place.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.webservice.core.response.ResponseWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stages the release files of the user's language (pages, menu, counters) that differ from the
 * current ones: the web service gives them all, zipped.
 */
public class LegacyDownloadCommand implements DownloadCommand {

    private final Context context;

    public LegacyDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() throws Exception {
        final String locale = LocaleService.getUserCurrentLocaleAsString(context);
        DownloadCommand.download("release", "locale", locale, new ResponseWriter() {
            @Override
            public void write(InputStream inputStream) throws IOException {
                // With language "en", an entry "menu.xml" is compared with
                // files/release/en/menu.xml and staged as pending/release/en/menu.xml.
                stageChangedFiles(new ZipInputStream(inputStream), "release/" + locale + "/");
            }
        });
    }

    private void stageChangedFiles(ZipInputStream zip, String folder) throws IOException {
        StorageWriter pending = new StorageWriter(FileUpdateCommand.pendingFolder(context));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // The whole entry is held in memory: it is read once from the stream but needed both
            // for the comparison and for the write.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = zip.read(buffer); read != -1; read = zip.read(buffer)) {
                content.write(buffer, 0, read);
            }
            File current = new File(context.getFilesDir(), folder + entry.getName());
            // Directory entries are never staged; a missing live file always counts as changed.
            if (!entry.isDirectory() && !(current.exists() && Arrays.equals(Files.readAllBytes(current.toPath()), content.toByteArray()))) {
                pending.write(folder + entry.getName(), new ByteArrayInputStream(content.toByteArray()));
            }
        }
    }
}
