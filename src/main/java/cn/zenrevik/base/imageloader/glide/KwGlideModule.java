/*
 * Configures Glide for the app at startup. It sets a fixed-size memory cache and the app-wide
 * default request options, swaps in KwModelLoader for GlideUrl-to-InputStream loads, and adds a
 * loader that turns SkinResourceId models into Drawables. The @GlideModule annotation lets Glide's
 * annotation processor find this module.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.GlideUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class KwGlideModule extends AppGlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setMemoryCache(new LruResourceCache(31457280L)); // 30 MB
		builder.setDefaultRequestOptions(GlideUtils.getInstance().getGlideConfig());
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		// replace drops Glide's own GlideUrl loaders, so GlideUrl stream loads go only through
		// KwModelLoader.
		registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {

					@NonNull
					@Override
					public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
						return new KwModelLoader();
					}

					@Override
					public void teardown() {

					}
				});
		// append adds SkinResourceId support alongside the existing loaders; each build creates a
		// new loader, and teardown has nothing to release.
		registry.append(SkinResourceId.class, Drawable.class, new ModelLoaderFactory<SkinResourceId, Drawable>() {
					@NonNull
					@Override
					public ModelLoader<SkinResourceId, Drawable> build(@NonNull MultiModelLoaderFactory factory) {
						return new KwDrawableLoader();
					}

					@Override
					public void teardown() {

					}
				});
	}
}
