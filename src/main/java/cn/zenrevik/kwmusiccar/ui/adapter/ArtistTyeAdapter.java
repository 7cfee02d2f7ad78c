/*
 * Adapter that lists ArtistCategoryInfo names in TextHolder cells, with each cell's width fixed
 * from the parent's width when its holder is created. setSpanCount should come before the holders
 * are made, because a later change affects only holders created afterwards. setNewData replaces
 * the list, and a null list means an empty one.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist categories of the music library as a grid of names. Each cell takes an equal share of the
 * list's width, spanCount cells to a row.
 */
public class ArtistTyeAdapter extends BaseKuwoAdapter {
    private List<ArtistCategoryInfo> data = new ArrayList<>();
    private int spanCount = 1;

    public void setSpanCount(int spanCount) {
        // The count is clamped to at least 1, so the width division below never divides by zero: 0
        // or a negative count becomes 1.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setNewData(List<ArtistCategoryInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public ArtistCategoryInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemHolders.TextHolder holder = new ItemHolders.TextHolder(parent);
        // This is the RecyclerView's inner width. Before its first layout getWidth returns 0, so
        // the cell keeps the width its layout gives it.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Integer division: an inner width of 1000 px with 3 spans gives 333 px cells, and the
            // 1 px left over stays unused.
            params.width = width / spanCount;
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((ItemHolders.TextHolder) holder).bind(getItem(position).getTypeName(), null,
                SkinMgr.getInstance().isDeepMode(), false);
    }
}
