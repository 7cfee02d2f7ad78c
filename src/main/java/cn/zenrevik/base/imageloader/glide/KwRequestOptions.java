/*
 * Wraps a Glide RequestOptions behind app-level enums and chainable setters, each of which edits
 * the one shared RequestOptions instance and returns this. The constructor applies JPEG encoding
 * at quality 50 and RGB_565 decoding, and later setters override these. getRequestOptions exposes
 * the configured object to subclasses and same-package code.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class KwRequestOptions {
	private RequestOptions requestOptions;
	public enum CompressFormat  {
		JPEG,
		PNG,
		WEBP
	}

	public enum DecodeFormat {
		PREFER_RGB_565,
		PREFER_ARGB_8888
	}

	public KwRequestOptions() {
		requestOptions = new RequestOptions();
		setCompressFormat(CompressFormat.JPEG);
		setCompressQuality(50);
		setDecodeFormat(DecodeFormat.PREFER_RGB_565);
	}

	/**
	 * Installs a strategy under which nothing is read from or written to the disk cache, for
	 * either raw data or transformed resources.
	 */
	public KwRequestOptions disableDiskCache() {
		// Strategy that answers false to every cache question
		requestOptions.diskCacheStrategy(new DiskCacheStrategy() {
			@Override
			public boolean decodeCachedResource() {
				return false;
			}

			@Override
			public boolean decodeCachedData() {
				return false;
			}

			@Override
			public boolean isDataCacheable(DataSource dataSource) {
				return false;
			}

			@Override
			public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
				return false;
			}
		});
		return this;
	}


	public KwRequestOptions setCompressFormat(CompressFormat compressFormat) {

		// JPEG is the fallback if no case matches; all three enum values are mapped explicitly.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		switch (compressFormat) {
			case PNG:
				format = Bitmap.CompressFormat.PNG;
				break;
			case JPEG:
				format = Bitmap.CompressFormat.JPEG;
				break;
			case WEBP:
				format = Bitmap.CompressFormat.WEBP;
				break;
		}
		requestOptions.encodeFormat(format);
		return this;
	}

	public KwRequestOptions setCompressQuality(int quality) {
		requestOptions.encodeQuality(quality);
		return this;
	}

	public KwRequestOptions setErrorResource(int resoruceId) {
		requestOptions.error(resoruceId);
		return this;
	}

	public KwRequestOptions setDecodeFormat(DecodeFormat format) {
		// Every value other than PREFER_ARGB_8888 maps to RGB_565.
		com.bumptech.glide.load.DecodeFormat decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
		switch (format) {
			case PREFER_ARGB_8888:
				decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
				break;
		}
		requestOptions.format(decodeFormat);
		return this;
	}

	protected RequestOptions getRequestOptions() {
		return requestOptions;
	}

	public KwRequestOptions setTimeout(int timeout) {
		// Passed through to Glide, which reads it in milliseconds.
		requestOptions.timeout(timeout);
		return this;
	}

	public KwRequestOptions setOverrideSize(int width, int height) {
		requestOptions.override(width, height);
		return this;
	}

	public KwRequestOptions setPlaceholderResource(int resourceId) {
		requestOptions.placeholder(resourceId);
		return this;
	}

	public KwRequestOptions setSkipMemoryCache(boolean skip) {
		requestOptions.skipMemoryCache(skip);
		return this;
	}

	public KwRequestOptions setTransformation(KwBitmapTransFormation transFormation) {
		// Sets this single transformation, replacing any transformation set earlier on these
		// options.
		requestOptions.transform(transFormation);
		return this;
	}

	public KwRequestOptions setCenterCropTransformation(CenterCrop centerCrop, KwBitmapTransFormation transFormation) {
		// Applies center crop first and then the custom transformation on its output, so the
		// source is cropped to the target size before the custom step runs.
		requestOptions.transform(centerCrop, transFormation);
		return this;
	}
}
