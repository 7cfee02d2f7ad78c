/*
 * Shows the user's own song lists as text rows. Each row has the list's display name and a second
 * line with the song count followed by 首, and no row is highlighted. setData replaces the list,
 * turning null into an empty one, and redraws.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own song lists: name and song count.
 */
public class MyMusicListAdapter extends BaseKuwoAdapter {
    private List<MusicList> data = new ArrayList<>();

    public void setData(List<MusicList> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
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
        super.onBindViewHolder(holder, position);
        // The count is read from the list at bind time, so a list of 12 songs reads "12首", and a
        // list that grows shows its new count once it is redrawn.
        MusicList list = getItem(position);
        ((ItemHolders.TextHolder) holder).bind(list.getShowName(), list.size() + "首",
                SkinMgr.getInstance().isDeepMode(), false);
    }
}
