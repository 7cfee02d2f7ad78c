/*
 * Shows a fixed array of letters as a bar of cells placed side by side, one cell per letter, with
 * at most one highlighted. setSelectedPosition stores an index and redraws every cell, and each
 * bind compares its position with that index. The starting value of -1 matches no position, so no
 * letter is highlighted until a selection is set.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * The index letters above the artist pages; the letter of the page shown is highlighted.
 */
public class IndexAdapter extends BaseKuwoAdapter {
    private final String[] letters;
    /**
     * A value of -1 means that no letter is selected.
     */
    private int selectedPosition = -1;

    public IndexAdapter(String[] letters) {
        this.letters = letters;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return letters[position];
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty bar, so getItem is never called on it.
        return letters == null ? 0 : letters.length;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseKuwoViewHolder holder = new ItemHolders.TextHolder(parent);
        // The letters run side by side along the bar.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((ItemHolders.TextHolder) holder).bind(getItem(position), null, SkinMgr.getInstance().isDeepMode(),
                position == selectedPosition);
    }
}
