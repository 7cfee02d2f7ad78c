/*
 * Supplies a skin drawable to Glide for a SkinResourceId. loadData asks the skin manager for the
 * drawable only when the id's skin pack matches the currently active one, then reports either the
 * drawable or a failure to Glide's callback.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class KwDrawableDataFetcher implements DataFetcher<Drawable> {

	private SkinResourceId resourceId;
	private Drawable cachedDrawable;

	public KwDrawableDataFetcher(SkinResourceId resourceId) {
		this.resourceId = resourceId;
	}
	@Override
	public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
		KwLog.logInfo("KwDrawableDataFetcher", "loadData: " + resourceId);
		SkinPack currentSkinPack = SkinMgr.getInstance().getCurrentSkinPack();
		// Both packs being null counts as a match. A mismatch skips the lookup, so cachedDrawable
		// keeps whatever an earlier call on this fetcher stored, or null.
		if ((currentSkinPack == null && resourceId.getSkinPack() == null) ||
				(currentSkinPack != null && currentSkinPack.equals(resourceId.getSkinPack()))) {
			cachedDrawable = SkinMgr.getInstance().getDrawable(resourceId.getResId());
		}
		if (cachedDrawable != null) {
			callback.onDataReady(cachedDrawable);
		} else {
			callback.onLoadFailed(new RuntimeException("id:" + resourceId + " not found"));
		}
	}

	@Override
	public void cleanup() {

	}

	@Override
	public void cancel() {

	}

	@NonNull
	@Override
	public Class<Drawable> getDataClass() {
		return Drawable.class;
	}

	@NonNull
	@Override
	public DataSource getDataSource() {
		// Reported origin of the data, which Glide consults when deciding how to cache the result.
		return DataSource.DATA_DISK_CACHE;
	}
}
