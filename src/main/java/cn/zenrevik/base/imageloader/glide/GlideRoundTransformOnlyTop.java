/*
 * Draws a source bitmap into a same-size ARGB_8888 bitmap with only its top two corners rounded,
 * for use as a Glide transformation. transform passes the input straight to createRoundBitmap.
 * That method takes a target bitmap from Glide's pool, paints the source through a shader as a
 * rounded rectangle, then repaints the lower part square. The radius also goes into the disk cache
 * key.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransformOnlyTop extends KwBitmapTransFormation {

	/**
	 * Vertical corner radius in bitmap pixels, taken unchanged from the constructor's dp argument.
	 */
	private float cornerRadius;

	public GlideRoundTransformOnlyTop(Context context, int dp) {
		this.cornerRadius = dp;
	}

	private Bitmap createRoundBitmap(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		if (source.isRecycled()) {
			return null;
		}
		Bitmap result = pool.get(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(),
					source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);

		float width = source.getWidth();
		float height = source.getHeight();
		// The horizontal radius is scaled by the aspect ratio, e.g. a 200x100 source with radius
		// 10 gives an x radius of 20 and a y radius of 10.
		float multiple = width == height ? 1.f : width / height;
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectF, cornerRadius * multiple, cornerRadius,
				paint);
		// Paint over the lower part with square corners so only the top corners stay rounded
		canvas.drawRect(new RectF(0, cornerRadius, source.getWidth(), source.getHeight()), paint);
		return result;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth and outHeight are ignored; the result always has the source's size, and a null
		// or recycled source yields null.
		return createRoundBitmap(pool, toTransform);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Class name plus radius, so results for different radii are cached separately.
		messageDigest.update((getClass().getName() + cornerRadius).getBytes(Key.CHARSET));
	}
}
