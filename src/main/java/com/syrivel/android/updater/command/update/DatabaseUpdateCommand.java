/*
 * isPending is true while the staged file from DatabaseDownloadCommand exists; start moves it over
 * the live database, so afterwards nothing is pending. The silent flag is not read.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts the staged show database in place of the current one.
 */
public class DatabaseUpdateCommand implements UpdateCommand {

    @Override
    public boolean isPending(Context context) {
        return DatabaseDownloadCommand.stagedDatabase(context).exists();
    }

    @Override
    public void start(Context context, boolean silent) throws IOException {
        // REPLACE_EXISTING lets the move overwrite the live database; with no staged file
        // Files.move throws.
        Files.move(DatabaseDownloadCommand.stagedDatabase(context).toPath(),
                new File(FileUtils.getRootFilePath(context, SQLiteQueryFactory.SHOW_DATABASE_FILE_NAME)).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }
}
