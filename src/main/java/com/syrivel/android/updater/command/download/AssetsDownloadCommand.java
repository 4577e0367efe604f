/*
 * Downloads the assets the app does not have yet into the pending folder and records them in the
 * local index. The known index is the APK's index with the local index laid over it. The methods
 * it inherits from AssetsHashedIndexUpdater compare the remote index against the known one to pick
 * the files to copy. updateLocalIndex runs only after every download has finished.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.updater.AssetsHashedIndexUpdater;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.repository.index.HashedIndex;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stages the assets whose hash the app doesn't know yet, and records them in the local index.
 */
public class AssetsDownloadCommand implements DownloadCommand {

    private final Context context;

    public AssetsDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() throws Exception {
        Updater updater = new Updater();
        HashedIndex localIndex = updater.getCurrentLocalIndex(context);
        // This is built from a fresh APK index, so merging into it leaves localIndex itself
        // unchanged.
        HashedIndex knownIndex = updater.getKnownIndex(context, localIndex);

        HashMap<String, String> filesToCopy = updater.filterFilesToCopy(context, knownIndex, updater.getRemoteIndex(context));
        // Files are staged in the pending folder, not in their final place.
        StorageWriter pending = new StorageWriter(FileUpdateCommand.pendingFolder(context));
        for (Map.Entry<String, String> file : filesToCopy.entrySet()) {
            updater.downloadNewFile(context, pending, file);
            // Each file is recorded only after its own download. An exception ends execute before
            // updateLocalIndex runs.
            localIndex.put(file.getKey(), file.getValue());
        }
        updater.updateLocalIndex(context, localIndex, filesToCopy);
    }

    /**
     * Knows the assets of the local index and those the APK ships.
     */
    private static class Updater extends AssetsHashedIndexUpdater {

        Updater() throws IOException {
        }

        HashedIndex getKnownIndex(Context context, HashedIndex localIndex) {
            HashedIndex knownIndex = getApkIndex(context);
            // Where both indexes list the same name, putAll keeps the local entry's hash.
            knownIndex.getHashByFileName().putAll(localIndex.getHashByFileName());
            return knownIndex;
        }
    }
}
