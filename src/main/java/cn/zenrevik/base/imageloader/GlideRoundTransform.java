/*
 * Glide bitmap transformation that paints the source as a rounded rectangle of the same size. When
 * the source is not square and keepAspect is set, the horizontal corner radius is scaled by
 * width/height, so the corners stretch with the image. The radius and the aspect flag both go into
 * the disk-cache key, so different settings are cached separately.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransform extends KwBitmapTransFormation {

    /**
     * Pixel radius; the constructors store the dp argument unchanged, with no density conversion.
     */
    private float radius = 0f;

    /**
     * Defaults to true when the two-argument constructor is used.
     */
    private boolean keepAspect = true;

    public GlideRoundTransform(Context context, int dp) {
        this.radius = dp;
    }

    public GlideRoundTransform(Context context, int dp,boolean keepAspect) {
        this.radius = dp;
        this.keepAspect = keepAspect;
    }

    /**
     * Returns null for a null or recycled source; the result reuses a pooled bitmap of the same
     * size when Glide has one.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        if (source.isRecycled()) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float w = source.getWidth();
        float h = source.getHeight();
        float scale = 1.0f;
        // Worked example: a 300x100 source with radius 10 gives scale 3, so corners are drawn with
        // rx = 30 and ry = 10; with keepAspect false both are 10.
        if (w != h && keepAspect) {
            scale = w / h;
        }
        RectF rectF = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rectF, radius * scale, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Appending radius and keepAspect keeps, for example, a radius-8 and a radius-12 result
        // from sharing a cache entry.
        messageDigest.update((getClass().getName() + radius + keepAspect).getBytes(Key.CHARSET));
    }
}
