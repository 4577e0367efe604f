package com.syrivel.android.updater.command.download;

/**
 * Downloads a part of the content and stages it, to be applied by an update command.
 */
public interface DownloadCommand {

    void execute() throws Exception;
}
