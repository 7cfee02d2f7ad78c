/*
 * Shows the vinyl albums the user has collected as cover tiles. Each tile takes its picture from
 * getPic_204 and its title from the album name, and has no subtitle and no highlight. setData
 * replaces the list, turning null into an empty one, and redraws every tile.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The vinyl albums the user has collected: cover and album name.
 */
public class LocalVinylAlbumlistAdapter extends BaseKuwoAdapter {
    private List<VinylAlbumInfo> data = new ArrayList<>();

    /**
     * The context is not kept.
     */
    public LocalVinylAlbumlistAdapter(Context context) {
    }

    public void setData(List<VinylAlbumInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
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
        // The subtitle is passed as null, so only the album name is given to the tile.
        VinylAlbumInfo item = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(item.getPic_204(), item.getmName(), null, SkinMgr.getInstance().isDeepMode());
    }
}
