package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * The largest power of two that keeps the decoded size at least maxWidth x maxHeight, from the
     * bounds in options (read with inJustDecodeBounds). A 1920x1080 image into 720x720 gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
