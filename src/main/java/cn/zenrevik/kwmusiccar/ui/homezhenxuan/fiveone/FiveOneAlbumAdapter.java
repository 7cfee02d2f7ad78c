/*
 * Shows 5.1 surround albums in a RecyclerView and reports play-button taps to a listener by
 * adapter position. updateList appends to the held albums rather than replacing them, so starting
 * over needs clear first. Each bind loads the cover through Glide and uses the dark text color
 * whatever the mode. The play button is selected when PlayerStateManager reports that album id as
 * the current playing song list.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 5.1 albums: cover, name and a play button, selected while that album is playing.
 */
public class FiveOneAlbumAdapter extends BaseKuwoAdapter {
    /**
     * Accumulated rows; the list grows with each updateList call until clear or release empties
     * it.
     */
    private final List<AlbumInfo> albums = new ArrayList<>();
    private OnItemPlayClickListener playClickListener;

    /**
     * A null list leaves the rows as they are.
     */
    public void updateList(KwList<AlbumInfo> list) {
        // Appends, so two calls with 10 albums each leave 20 rows. The notify runs even when
        // nothing was added.
        if (list != null && list.getList() != null) {
            albums.addAll(list.getList());
        }
        notifyDataSetChanged();
    }

    public void clear() {
        albums.clear();
        notifyDataSetChanged();
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        playClickListener = listener;
    }

    /**
     * Empties the list without notifying the RecyclerView, unlike clear.
     */
    public void release() {
        albums.clear();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AlbumInfo album = getItem(position);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        nameText.setText(album.getName());
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1));
        KwRequestOptions options = GlideUtils.createOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        KwRequestBuilder builder = GlideUtils.with(holder.itemView.getContext()).load(album.getImageUrl());
        builder.apply(options);
        builder.into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        View playButton = holder.itemView.findViewById(R.id.iv_play);
        // The selected state is taken only at bind time, so it changes only when the row is
        // rebound.
        playButton.setSelected(PlayerStateManager.getInstance().isCurrentSongListPlaying(album.getId()));
        playButton.setOnClickListener(v -> {
            // The position is read at click time, because a row can move after it was bound. A
            // negative value, meaning no current position, is ignored.
            int pos = holder.getAdapterPosition();
            if (playClickListener != null && pos >= 0) {
                playClickListener.onItemPlayClick(pos);
            }
        });
    }

    public interface OnItemPlayClickListener {
        void onItemPlayClick(int position);
    }
}
