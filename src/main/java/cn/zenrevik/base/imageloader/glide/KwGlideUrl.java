package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A network image address as a Glide model. It is loaded through KwModelLoader.
 */
public class KwGlideUrl extends GlideUrl {

	public KwGlideUrl(String url) {
		super(url);
	}
}
