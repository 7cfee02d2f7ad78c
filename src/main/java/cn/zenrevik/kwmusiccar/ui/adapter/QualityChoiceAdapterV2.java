/*
 * Shows the choices of the sound-quality popup as text rows with no subtitle, highlighting each
 * item whose checked flag is set. The selection lives in the items, not in the adapter. A caller
 * that changes which item is checked therefore has to call setData, or otherwise redraw, before
 * the change shows. setData turns null into an empty list.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualities of the quality popup; the checked one is highlighted.
 */
public class QualityChoiceAdapterV2 extends BaseKuwoAdapter {
    private List<QualityCheckItem> data = new ArrayList<>();

    /**
     * The context is not kept.
     */
    public QualityChoiceAdapterV2(Context context) {
    }

    public void setData(List<QualityCheckItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public QualityCheckItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // This lets the base class wire the row's click and long-click listeners.
        super.onBindViewHolder(holder, position);
        QualityCheckItem item = getItem(position);
        // The popup's background (playbar_quality_bg) is dark in both skins.
        ((ItemHolders.TextHolder) holder).bind(item.name, null, true, item.checked);
    }
}
