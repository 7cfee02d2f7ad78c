/*
 * Adapter over the inner list of a KwList of CategoryListInfo, shown as cover tiles. The KwList is
 * fixed at construction and has no setter. To change what is shown, change the inner list and
 * notify the adapter, or build a new adapter.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * The song list categories of one group as picture tiles with their names. A null group shows
 * nothing.
 */
public class ClassifiedSongListAdapter extends BaseKuwoAdapter {
    private final KwList<CategoryListInfo> categories;

    public ClassifiedSongListAdapter(KwList<CategoryListInfo> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryListInfo getItem(int position) {
        // Only reached for positions below getItemCount, so the null cases handled there need no
        // check here.
        return categories.getList().get(position);
    }

    @Override
    public int getItemCount() {
        // The count is zero when the KwList or its inner list is null, so no rows are asked for.
        // getList is called on each count, not cached.
        return categories == null || categories.getList() == null ? 0 : categories.getList().size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.CoverHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CategoryListInfo item = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(item.getImageUrl(), item.getName(), null, SkinMgr.getInstance().isDeepMode());
    }
}
