/*
 * Lists one text cell per brand group, showing its index letter, with one cell highlighted. The
 * highlight index is written by setSelectedPosition and read back by getSelectedPosition, while
 * setData swaps the groups without touching that index.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The index letters beside the car brand list; the letter of the group in view is highlighted.
 */
public class QuickLocatViewAdapter extends BaseKuwoAdapter {
    private List<CarBrandGroup> groups;
    /**
     * Starts at 0, so the first letter is highlighted before any selection. It is not reset when
     * setData replaces the groups, so it can point past a shorter list and then match no cell.
     */
    private int selectedPosition = 0;

    public QuickLocatViewAdapter(Context context, List<CarBrandGroup> groups) {
        // A null list becomes empty here as well, so the adapter can be created before any groups
        // are loaded.
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    public void setData(List<CarBrandGroup> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public CarBrandGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // bind receives the letter, no second line, the skin's deep mode, and whether this cell is
        // the selected one.
        super.onBindViewHolder(holder, position);
        ((ItemHolders.TextHolder) holder).bind(getItem(position).getBrandIndex(), null,
                SkinMgr.getInstance().isDeepMode(), position == selectedPosition);
    }
}
