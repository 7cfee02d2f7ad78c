/*
 * Shows the play queue from the MusicList the page sets, with the current song highlighted and a
 * delete button on every row. The highlight is read from the play control at bind time, so a
 * change of song shows only after the rows are bound again. A delete tap reports the row's current
 * position to the listener and does not change the list itself.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;

/**
 * The play queue on the now-playing page: each song with a delete button, the current one
 * highlighted.
 */
public class NowPlayingAdapter extends BaseKuwoAdapter {
    /**
     * Null until setMusicList is called; getItemCount then reports 0, so no row is bound.
     */
    private MusicList musicList;
    private OnDeleteListener onDeleteListener;

    /**
     * The context is not kept.
     */
    public NowPlayingAdapter(Context context) {
    }

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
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
        super.onBindViewHolder(holder, position);
        // Only positions below getItemCount are bound, so musicList is not null here.
        Music music = getItem(position);
        ItemHolders.MusicHolder musicHolder = (ItemHolders.MusicHolder) holder;
        // The page is drawn on a dark, blurred cover, so the rows always use the deep colours.
        musicHolder.bind(music.name, music.artist, true, position == ModMgr.getPlayControl().getNowPlayMusicIndex());
        // The delete button is shown on every row, including the song now playing.
        musicHolder.deleteView.setVisibility(View.VISIBLE);
        musicHolder.deleteView.setOnClickListener(v -> {
            // The position is read at click time so it matches the row after moves. -1 for a
            // detached row is skipped.
            int pos = holder.getAdapterPosition();
            if (onDeleteListener != null && pos >= 0) {
                onDeleteListener.onDelete(this, pos);
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete(NowPlayingAdapter adapter, int position);
    }
}
