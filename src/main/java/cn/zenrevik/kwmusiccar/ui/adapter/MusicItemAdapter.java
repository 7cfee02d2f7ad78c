/*
 * Shows songs as rows of a name and a subtitle, highlighting any song equal to the one now
 * playing. The subtitle is the artist, and in local mode it can also carry the album. Both setData
 * and setLocalMode redraw every row, so the mode can change while the list is on screen.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows: name and artist, the song now playing highlighted. In local mode (songs on the
 * device) the album is shown after the artist.
 */
public class MusicItemAdapter extends BaseKuwoAdapter {
    private List<Music> data = new ArrayList<>();
    /**
     * This is false until setLocalMode is called, so rows show the artist alone.
     */
    private boolean localMode;

    public void setData(List<Music> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.MusicHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = getItem(position);
        // The subtitle starts as the artist. For example, a null artist stays null unless an album
        // is added below.
        String subtitle = music.artist;
        // The album is added only in local mode and only when it is not empty; with an empty album
        // the artist is left as it is.
        if (localMode && !TextUtils.isEmpty(music.album)) {
            // With artist "A" and album "B" the result is "A - B". With an empty artist it is just
            // "B".
            subtitle = TextUtils.isEmpty(subtitle) ? music.album : subtitle + " - " + music.album;
        }
        ((ItemHolders.MusicHolder) holder).bind(music.name, subtitle, SkinMgr.getInstance().isDeepMode(),
                music.equals(ModMgr.getPlayControl().getNowPlayingMusic()));
    }
}
