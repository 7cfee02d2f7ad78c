package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base of the app's bitmap transformations (round, circle, top-round), so that KwRequestOptions
 * takes them without callers naming Glide's type.
 */
public abstract class KwBitmapTransFormation extends BitmapTransformation {
}
