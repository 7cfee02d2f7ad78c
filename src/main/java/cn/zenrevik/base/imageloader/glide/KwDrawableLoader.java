/*
 * Glide model loader for SkinResourceId. It accepts every such model and keys the cache on the
 * model itself, so an equal pair of id and skin pack shares one cached entry.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Turns a SkinResourceId into the skin's Drawable through KwDrawableDataFetcher.
 */
public class KwDrawableLoader implements ModelLoader<SkinResourceId, Drawable> {

	@Override
	public LoadData<Drawable> buildLoadData(@NonNull SkinResourceId model, int width, int height, @NonNull Options options) {
		return new LoadData<>(new ObjectKey(model), new KwDrawableDataFetcher(model));
	}

	@Override
	public boolean handles(@NonNull SkinResourceId model) {
		return true;
	}
}
