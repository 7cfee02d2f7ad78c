/*
 * Shows the songs of a daily recommendation tab as song rows. Each loaded page is appended to one
 * growing list. The row whose song matches the player's current song is drawn highlighted.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of one daily recommendation tab. Each loaded page is appended; the song playing is
 * highlighted.
 */
public class DailyRecommendListAdapter extends BaseKuwoAdapter {
    private final List<Music> dataList = new ArrayList<>();

    public void addData(List<Music> musics) {
        // The old size is where the new rows begin. With 20 songs shown and 20 more loaded, rows
        // 20 to 39 are reported as inserted.
        int start = dataList.size();
        dataList.addAll(musics);
        notifyItemRangeInserted(start, musics.size());
    }

    /**
     * This is the live backing list; changing it directly skips the insert notifications.
     */
    public List<Music> getDataList() {
        return dataList;
    }

    @Override
    public Music getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.MusicHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // The base class binds its shared state, including isDeepMode, before the row is filled.
        super.onBindViewHolder(holder, position);
        // The highlight is taken from the play control at bind time, so a row only changes colour
        // when it is bound again.
        Music music = getItem(position);
        ((ItemHolders.MusicHolder) holder).bind(music.name, music.artist, isDeepMode,
                music.equals(ModMgr.getPlayControl().getNowPlayingMusic()));
    }
}
