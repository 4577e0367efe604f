/*
 * Scales a bitmap to an exact size by making it cover the target and cropping its centre.
 */
package com.syrivel.infrastructure.android.io;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapLoader {

    public enum ScalingLogic {
        /** Fills the whole size, cropping around the centre what overflows. */
        CROP
    }

    private BitmapLoader() {
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, ScalingLogic scalingLogic) {
        // The larger ratio makes the source cover the target in both directions. For example,
        // 200x100 into 50x50 gives scale 0.5, a 100x100 crop at left 50 and top 0, drawn into
        // 50x50.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The filter flag smooths the image while it is scaled.
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
