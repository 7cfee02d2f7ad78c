/*
 * Shows the video play list beside the player from the list the page sets. The page reports which
 * index is playing and whether it is paused. Each bind compares the row with playingIndex, and the
 * playing row shows its status text in place of the artist and is highlighted.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The video play list beside the player: the video playing is highlighted and says whether it is
 * playing or paused.
 */
public class MVPlaylistAdapter extends BaseKuwoAdapter {
    private List<KwMusic> data = new ArrayList<>();
    /**
     * -1 means that no row is playing.
     */
    private int playingIndex = -1;
    /**
     * Until setPlayStatus is called, the playing row reads as playing.
     */
    private PlayProxy.Status playStatus = PlayProxy.Status.PLAYING;

    /**
     * The context is not kept.
     */
    public MVPlaylistAdapter(Context context) {
    }

    public void setData(List<KwMusic> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setPlayingIndex(int index) {
        // Setting the same index again does not redraw.
        if (playingIndex != index) {
            playingIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Always redraws, even if the status has not changed.
     */
    public void setPlayStatus(PlayProxy.Status status) {
        playStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public KwMusic getItem(int position) {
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
        KwMusic music = getItem(position);
        boolean playing = position == playingIndex;
        String subtitle = music.getArtist();
        // Example: with playingIndex 2 and status PAUSE, row 2 shows "已暂停"; any other status shows
        // "播放中".
        if (playing) {
            subtitle = playStatus == PlayProxy.Status.PAUSE ? "已暂停" : "播放中";
        }
        // The player is always dark, so the list uses the deep colours.
        ((ItemHolders.MusicHolder) holder).bind(music.getName(), subtitle, true, playing);
    }
}
