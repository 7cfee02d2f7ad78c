package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One image load: the model (load*), the options (apply) and where the result goes (into*).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class KwRequestBuilder {

	private RequestBuilder requestBuilder;

	public KwRequestBuilder(RequestBuilder<?> requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	/**
	 * An Integer is taken as a drawable resource id and a Drawable as the image itself; anything
	 * else (url, file path, KwGlideUrl) goes to Glide's model loaders.
	 */
	public KwRequestBuilder load(Object model) {
		if (model instanceof Integer) {
			requestBuilder = requestBuilder.load((Integer) model);
		} else if (model instanceof Drawable) {
			requestBuilder = requestBuilder.load((Drawable) model);
		} else {
			requestBuilder = requestBuilder.load(model);
		}
		return this;
	}

	public KwRequestBuilder loadUrl(KwGlideUrl url) {
		return load(url);
	}

	public KwRequestBuilder loadResource(int resId) {
		return load(resId);
	}

	/**
	 * The bitmap is given by its file path.
	 */
	public KwRequestBuilder loadBitmap(String path) {
		return load(path);
	}

	public KwRequestBuilder apply(KwRequestOptions options) {
		requestBuilder = requestBuilder.apply(options.getRequestOptions());
		return this;
	}

	public void into(ImageView view) {
		requestBuilder.into(view);
	}

	public void intoView(ImageView view) {
		into(view);
	}

	public <R> void into(KwTarget<R> target) {
		requestBuilder.into(target.getTarget());
	}

	public <R> void intoTarget(KwTarget<R> target) {
		into(target);
	}
}
