package com.syrivel.android.core.utils.file;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.io.File;

/**
 * Where the content lives in the app's storage: the release files under release/&lt;locale&gt;/.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static String localizedReleaseFilePath(Context context, String fileName) {
        File folder = new File(new File(context.getFilesDir(), "release"), LocaleService.getUserCurrentLocaleAsString(context));
        return new File(folder, fileName).getPath();
    }
}
