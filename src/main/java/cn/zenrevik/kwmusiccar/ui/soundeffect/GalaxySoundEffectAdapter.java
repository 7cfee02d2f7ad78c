/*
 * Shows the galaxy effects as cover tiles whose picture comes from each item's drawable resource
 * and whose title is the effect's name. One index is kept as the selection. setSelectedPosition
 * stores that index and redraws, and binding marks both the tile and its picture as selected when
 * the row matches.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.kwmusiccar.ui.bean.GalaxySoundEffectItem;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The galaxy sound effects as tiles with their picture and name; the effect chosen is shown
 * selected. A null list shows nothing.
 */
public class GalaxySoundEffectAdapter extends BaseKuwoAdapter {
    private List<GalaxySoundEffectItem> data = new ArrayList<>();
    /**
     * Starts at -1, so nothing is selected until a position is set.
     */
    private int selectedPosition = -1;

    public void setData(List<GalaxySoundEffectItem> data) {
        // The list is kept by reference, and a null list becomes empty so that getItemCount and
        // getItem never meet null.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * -1 clears the selection.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public GalaxySoundEffectItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.CoverHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        GalaxySoundEffectItem item = getItem(position);
        ItemHolders.CoverHolder coverHolder = (ItemHolders.CoverHolder) holder;
        // No picture URL is passed to bind, and the drawable is set right after, so the tile's
        // image comes from drawableRid. The last argument follows the skin's deep mode.
        coverHolder.bind(null, item.superSoundItem.name, null, SkinMgr.getInstance().isDeepMode());
        coverHolder.coverView.setImageResource(item.drawableRid);
        coverHolder.itemView.setSelected(position == selectedPosition);
        coverHolder.coverView.setSelected(position == selectedPosition);
    }
}
