/*
 * Static entry to the app's Glide wrapper. The with variants wrap Glide's RequestManager for a
 * context, fragment or activity in a KwRequestManager, and the option factories build a new
 * KwRequestOptions on each call, so changing one caller's options never touches another's.
 * clearCache empties both Glide caches from any calling thread: memory is always cleared on the
 * main thread and disk off it.
 */
package cn.zenrevik.base.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

/**
 * Entry to image loading: with(...) gives a request manager whose load(...) returns a
 * KwRequestBuilder; create*Options give fresh KwRequestOptions for apply(...).
 */
public class GlideUtils {

    /**
     * createOptions(OPTIONS_ALPHA) keeps transparency: PNG, ARGB_8888. Other values give the
     * defaults (JPEG at 50, RGB_565).
     */
    public static final int OPTIONS_ALPHA = 1;

    /**
     * Created eagerly when the class loads; getGlideConfig is the only member that needs the
     * instance, and every other member is static.
     */
    private static final GlideUtils instance = new GlideUtils();

    public static GlideUtils getInstance() {
        return instance;
    }

    /**
     * Glide's default options for every request, the same as a new KwRequestOptions.
     */
    public RequestOptions getGlideConfig() {
        // Builds a new RequestOptions on each call, so a caller that changes the result does not
        // alter what later calls return.
        return new RequestOptions()
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(50)
                .format(DecodeFormat.PREFER_RGB_565);
    }

    public static KwRequestManager with(Context context) {
        // Glide ties the returned manager's requests to the lifecycle behind the given context; an
        // application context keeps them running for the life of the app.
        return new KwRequestManager(Glide.with(context));
    }

    public static KwRequestManager with(Fragment fragment) {
        return new KwRequestManager(Glide.with(fragment));
    }

    public static KwRequestManager withContext(Context context) {
        return with(context);
    }

    public static KwRequestManager withActivity(Activity activity) {
        return new KwRequestManager(Glide.with(activity));
    }

    public static KwRequestManager getRequestManager(Context context) {
        return with(context);
    }

    public static KwRequestOptions createOptions() {
        return new KwRequestOptions();
    }

    public static KwRequestOptions createOptions(int type) {
        KwRequestOptions options = new KwRequestOptions();
        // Any other type, including 0, leaves the defaults untouched, so createOptions(0) gives
        // the same options as createOptions().
        if (type == OPTIONS_ALPHA) {
            options.setCompressFormat(KwRequestOptions.CompressFormat.PNG);
            options.setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        }
        return options;
    }

    public static KwRequestOptions createRequestOptions() {
        return createOptions();
    }

    public static KwRequestOptions newRequestOptions() {
        return createOptions();
    }

    public static KwRequestOptions getDefaultOptions() {
        return createOptions();
    }

    /**
     * Empties Glide's memory cache (on the main thread) and its disk cache (off it), from any
     * thread.
     */
    public static void clearCache(Context context) {
        final Glide glide = Glide.get(context);
        // On the main thread, memory is cleared at once and the disk cache, which does file work,
        // is handed to a NORMAL pool thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            });
        } else {
            // Off the main thread the roles swap: clearing memory is posted to the main looper,
            // and the disk cache is cleared right here, blocking the caller until it finishes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
            glide.clearDiskCache();
        }
    }
}
