package cn.zenrevik.base.imageloader;

import android.graphics.Bitmap;

/**
 * Told once when an image load of ImageLoadImpl ends. On success filename is the cached file and
 * bitmap its decoded picture; on failure both are null.
 */
public interface ImageLoadListener {

    void onLoadFinish(boolean success, String url, String filename, Object tag, Bitmap bitmap);
}
