package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.RequestManager;

/**
 * Glide's RequestManager for one context, activity or fragment; its loads stop with that owner.
 */
public class KwRequestManager {

	private final RequestManager requestManager;

	public KwRequestManager(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	/**
	 * Starts a Drawable load of a url, path, resource id, Drawable or KwGlideUrl.
	 */
	public KwRequestBuilder load(Object model) {
		KwRequestBuilder builder = new KwRequestBuilder(requestManager.asDrawable());
		builder.load(model);
		return builder;
	}

	/**
	 * Starts a Bitmap load; the model is given to the builder afterwards.
	 */
	public KwRequestBuilder asBitmap() {
		return new KwRequestBuilder(requestManager.asBitmap());
	}
}
