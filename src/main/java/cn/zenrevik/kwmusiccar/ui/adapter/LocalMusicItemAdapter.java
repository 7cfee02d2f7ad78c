/*
 * Shows the songs of one MusicList as rows of name and artist, highlighting any song equal to the
 * one now playing. setMusicList keeps the reference and redraws. Each bind then reads its song
 * from that list, so the rows follow the list as it is at the time of drawing.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * The songs of one local list (recent, local, downloaded, user list), the one playing highlighted.
 */
public class LocalMusicItemAdapter extends BaseKuwoAdapter {
    /**
     * This may be null, before setMusicList is called or after it is given null. In that case
     * getItemCount reports 0, so getItem is never reached.
     */
    private MusicList musicList;

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.MusicHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // This lets the base class wire the row's click and long-click listeners.
        super.onBindViewHolder(holder, position);
        Music music = getItem(position);
        ((ItemHolders.MusicHolder) holder).bind(music.name, music.artist, SkinMgr.getInstance().isDeepMode(),
                music.equals(ModMgr.getPlayControl().getNowPlayingMusic()));
    }
}
