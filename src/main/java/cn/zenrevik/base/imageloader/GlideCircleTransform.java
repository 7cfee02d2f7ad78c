/*
 * Glide bitmap transformation that paints the source into a circle on a bitmap of the same size,
 * reusing a bitmap from Glide's pool when one is available. Its disk-cache key is just the class
 * name, because the result depends on no settings.
 */
package cn.zenrevik.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideCircleTransform extends KwBitmapTransFormation {

	public GlideCircleTransform(Context context) {

	}

	/**
	 * Returns null for a null or recycled source, so nothing is drawn from an unusable bitmap;
	 * otherwise the output keeps the source's width and height.
	 */
	private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		if (source.isRecycled()) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The radius is half the shorter side and the circle is centred at (r, r). For example, a
		// 200x100 source gives r = 50 and a circle touching the left, top and bottom edges, with
		// the right part left undrawn.
		float r = Math.min(source.getWidth(), source.getHeight()) >> 1;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return circleCrop(pool, toTransform);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Every instance writes the same bytes, so Glide treats all circle crops as one cache
		// variant.
		messageDigest.update(getClass().getName().getBytes(Key.CHARSET));
	}
}
