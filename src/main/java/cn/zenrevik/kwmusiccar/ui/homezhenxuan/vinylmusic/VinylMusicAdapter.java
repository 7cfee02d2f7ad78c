/*
 * Turns vinyl album tracks into Music objects and draws them with the shared VIP song row binding.
 * setSourcePath must be called before setData, because setData writes that path into each track
 * that lacks one as it converts. getMusicList exposes the adapter's live list.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks of a vinyl album. Each track is played as the Music it carries; tracks without a source
 * path get the page path.
 */
public class VinylMusicAdapter extends BaseKuwoAdapter {
    private final List<Music> musicList = new ArrayList<>();
    private String sourcePath;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setData(List<VinylMusicInfo> list) {
        musicList.clear();
        if (list != null) {
            for (VinylMusicInfo info : list) {
                // Null entries are skipped, so there can be fewer rows than inputs; for example, 5
                // infos with one null give 4 rows.
                if (info != null) {
                    Music music = info.getMusic();
                    // Tracks that already carry a path keep it. If sourcePath is still null, the
                    // track's path stays null.
                    if (music.psrc == null) {
                        music.psrc = sourcePath;
                    }
                    musicList.add(music);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Music> getMusicList() {
        // Returns the adapter's own list, so changes made through it alter the rows without any
        // notify.
        return musicList;
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VipSongListDetailAdapter.bindMusic(holder.itemView, position, getItem(position));
    }
}
