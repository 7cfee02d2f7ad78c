/*
 * Shows videos found by a search as cover tiles, with the still picture from getImg, the title,
 * and the uploader's name as the subtitle, and nothing highlighted. setData replaces the list,
 * turning null into an empty one, and redraws every tile.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos found by a search: still picture, title and uploader.
 */
public class VideoAdapter extends BaseKuwoAdapter {
    /**
     * This is never null, because setData replaces null with an empty list, so getItemCount needs
     * no check.
     */
    private List<Video> data = new ArrayList<>();

    public void setData(List<Video> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public Video getItem(int position) {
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
        Video item = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(item.getImg(), item.getTitle(), item.getUserName(), SkinMgr.getInstance().isDeepMode());
    }
}
