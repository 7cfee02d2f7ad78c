/*
 * Adapter that shows a list of ArtistInfo as cover tiles built by ItemHolders.CoverHolder. setData
 * replaces the whole list and redraws every row. The skin mode is read at bind time, so a rebind
 * picks up a skin change.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Artists of one index letter, as picture tiles with the artist's name.
 */
public class ArtistAdapter extends BaseKuwoAdapter {
    private List<ArtistInfo> data = new ArrayList<>();

    public void setData(List<ArtistInfo> data) {
        // A null list becomes an empty one, so getItemCount never reads null. A non-null list is
        // kept as given, not copied, so later changes to it show only after another setData or a
        // notify.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public ArtistInfo getItem(int position) {
        // The position must lie between 0 and getItemCount() - 1, or the list's get throws.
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
        ArtistInfo artist = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(artist.getImageUrl(), artist.getName(), null,
                SkinMgr.getInstance().isDeepMode());
    }
}
