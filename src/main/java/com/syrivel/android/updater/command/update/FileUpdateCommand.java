/*
 * LegacyDownloadCommand writes into pendingFolder, mirroring the layout of app storage; start then
 * moves each staged file onto the same relative path there and deletes each emptied folder,
 * pending included.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Moves the staged files, kept in the pending folder as they are laid out in the app's storage,
 * to their place.
 */
public class FileUpdateCommand implements UpdateCommand {

    public static final String PENDING_FOLDER = "pending";

    public static File pendingFolder(Context context) {
        return new File(context.getFilesDir(), PENDING_FOLDER);
    }

    public static boolean hasPendingUpdates(Context context) {
        // list() gives null when the folder doesn't exist, which counts as nothing pending.
        String[] staged = pendingFolder(context).list();
        return staged != null && staged.length > 0;
    }

    @Override
    public boolean isPending(Context context) {
        return hasPendingUpdates(context);
    }

    @Override
    public void start(Context context, boolean silent) throws IOException {
        move(pendingFolder(context), context.getFilesDir());
    }

    private static void move(File from, File to) throws IOException {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                // The folder is created in storage before its children are moved into it.
                target.mkdirs();
                move(file, target);
            } else {
                Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Every child has been moved out by now, so the folder is empty; Files.delete throws on a
        // non-empty one.
        Files.delete(from.toPath());
    }
}
