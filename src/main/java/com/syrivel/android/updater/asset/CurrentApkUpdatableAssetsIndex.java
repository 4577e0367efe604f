/*
 * Supplies the updatable-asset index bundled in the APK, read line by line from its assets. Any
 * read error gives an empty list rather than a partial one.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.repository.index.reader.IndexStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The index of the updatable assets that the APK ships, its asset index.txt; none gives no lines.
 */
public class CurrentApkUpdatableAssetsIndex implements IndexStream {

    static final String APK_INDEX = "index.txt";

    private final Context context;

    public CurrentApkUpdatableAssetsIndex(Context context) {
        this.context = context;
    }

    @Override
    public List<String> readLines() {
        List<String> lines = new ArrayList<>();
        // The file is decoded as UTF-8, and try-with-resources closes the stream even when a read
        // fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(APK_INDEX), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            // The list is cleared so that a read that fails midway never returns half an index.
            lines.clear();
        }
        return lines;
    }
}
