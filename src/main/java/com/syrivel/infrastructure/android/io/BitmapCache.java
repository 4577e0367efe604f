package com.syrivel.infrastructure.android.io;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, up to an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        // Counted in bytes: a 256 MB heap gives a 32 MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
