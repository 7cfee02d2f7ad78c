/*
 * Fills a RecyclerView with song rows for the VIP song list detail page. setData replaces the
 * adapter's own list and redraws. Each row is drawn by the static bindMusic, which other adapters
 * can call on their own rows. That method reads the skin colours and the player's current song at
 * bind time, so a change of song shows only after the rows are bound again.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Song rows on the dark detail pages: index, name and artist. The row of the song now playing is
 * selected.
 */
public class VipSongListDetailAdapter extends BaseKuwoAdapter {
    /**
     * The adapter's own copy of the songs, so later changes to the caller's list do not reach it.
     */
    private final List<Music> musics = new ArrayList<>();

    /**
     * A null list empties the adapter rather than leaving the old rows in place.
     */
    public void setData(List<Music> list) {
        musics.clear();
        if (list != null) {
            musics.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindMusic(holder.itemView, position, getItem(position));
    }

    /**
     * Shared with the other song-row adapters of the 精选 pages.
     */
    public static void bindMusic(View itemView, int position, Music music) {
        TextView indexText = itemView.findViewById(R.id.tv_index);
        TextView nameText = itemView.findViewById(R.id.tv_name);
        TextView artistText = itemView.findViewById(R.id.tv_artist);
        // The index is 1-based: the row at position 0 shows "1".
        indexText.setText(String.valueOf(position + 1));
        nameText.setText(music.name);
        artistText.setText(music.artist);
        // The colours are read from the skin manager on every bind, so rows bound after a skin
        // change pick up its colours.
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1));
        artistText.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2));
        // The selected state marks the row of the song the player reports as now playing.
        itemView.setSelected(PlayerStateManager.getInstance().isNowPlayingMusic(music));
    }
}
