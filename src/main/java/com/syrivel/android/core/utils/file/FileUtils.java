package com.syrivel.android.core.utils.file;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.io.File;

/**
 * Where the content lives in the app's storage: files at its root, such as the show database, and
 * the release files under release/&lt;locale&gt;/.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The local index of the downloaded assets, index.txt.
     */
    public static String getLocalAssetIndexRootPath(Context context) {
        return getRootFilePath(context, "index.txt");
    }

    public static String getRootFilePath(Context context, String fileName) {
        // Only builds a path; the file may not exist.
        return new File(context.getFilesDir(), fileName).getPath();
    }

    public static String localizedReleaseFilePath(Context context, String fileName) {
        // The folder follows the current locale. After the locale changes, files downloaded for
        // the old locale are not found here.
        File folder = new File(new File(context.getFilesDir(), "release"), LocaleService.getUserCurrentLocaleAsString(context));
        return new File(folder, fileName).getPath();
    }
}
