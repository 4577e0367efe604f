package com.syrivel.android.map.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrivel.android.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    public static Bitmap decodeSampledBitmapFromIS(Context context, InputStream inputStream) throws IOException {

        int maxSize = context.getResources().getInteger(R.integer.floor_background_max_size);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The bounds pass consumed the stream, so it must support reset (for example a
        // BufferedInputStream with mark set); otherwise IOException is thrown.
        inputStream.reset();
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // With a max size of 1000 and a 4000x3000 image, halves are 2000x1500; the loop stops at
        // 2, since the next halving would give 1000x750 and 750 falls below 1000, giving a
        // 2000x1500 bitmap.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
