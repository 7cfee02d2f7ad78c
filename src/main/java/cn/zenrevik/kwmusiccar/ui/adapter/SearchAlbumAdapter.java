/*
 * Shows albums found by a search as cover tiles, with the album name and the artist beneath it,
 * and nothing highlighted. setData replaces the list, turning null into an empty one, and redraws
 * every tile. The base class's bind, run first, wires the tile's click listeners.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums found by a search: cover, album name and artist.
 */
public class SearchAlbumAdapter extends BaseKuwoAdapter {
    /**
     * This is never null, because setData replaces null with an empty list, so getItemCount needs
     * no check.
     */
    private List<AlbumInfo> data = new ArrayList<>();

    public void setData(List<AlbumInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public AlbumInfo getItem(int position) {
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
        // This lets the base class wire the tile's click and long-click listeners.
        super.onBindViewHolder(holder, position);
        AlbumInfo item = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(item.getImageUrl(), item.getName(), item.getArtist(), SkinMgr.getInstance().isDeepMode());
    }
}
