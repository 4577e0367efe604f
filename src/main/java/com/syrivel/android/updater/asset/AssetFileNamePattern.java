package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.R;

public class AssetFileNamePattern {

    private AssetFileNamePattern() {
    }

    /**
     * The names of the files that the asset update downloads, "*" standing for any text.
     */
    public static String[] customAssetFileNamePatterns(Context context) {
        // Read from resources on every call. Nothing is cached here.
        return context.getResources().getStringArray(R.array.custom_asset_file_name_patterns);
    }
}
