/*
 * Shows VIP song lists in a RecyclerView and reports play-button taps to a listener by adapter
 * position. addData appends each page to the held items, so a fresh load needs clear first. Each
 * bind draws the title in the dark text color and loads the cover through Glide. The play button
 * is selected when PlayerStateManager reports that list id as the current playing song list.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;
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
 * VIP song lists: cover, title and a play button, selected while that list is playing. Pages are
 * appended.
 */
public class VipSongListAdapter extends BaseKuwoAdapter {
    /**
     * Grows across addData calls until clear or release empties it.
     */
    private final List<VipSongListInfo> items = new ArrayList<>();
    private OnItemPlayClickListener playClickListener;

    public void addData(KwList<VipSongListInfo> list) {
        // Pages accumulate: after two pages of 30 the adapter holds 60 rows. A null page or a null
        // inner list adds nothing but still triggers a notify.
        if (list != null && list.getList() != null) {
            items.addAll(list.getList());
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        playClickListener = listener;
    }

    /**
     * Empties the items without notifying the RecyclerView, unlike clear.
     */
    public void release() {
        items.clear();
    }

    @Override
    public VipSongListInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VipSongListInfo item = getItem(position);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        nameText.setText(item.getTitle());
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1));
        KwRequestOptions options = GlideUtils.createOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        KwRequestBuilder builder = GlideUtils.with(holder.itemView.getContext()).load(item.getImgUrl());
        builder.apply(options);
        builder.into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        View playButton = holder.itemView.findViewById(R.id.iv_play);
        // The selected state is computed only at bind time, so it updates only when rows are
        // rebound.
        playButton.setSelected(PlayerStateManager.getInstance().isCurrentSongListPlaying(item.getId()));
        playButton.setOnClickListener(v -> {
            // The position is read when the button is clicked, because the row may have moved
            // since it was bound; -1, meaning no position, is ignored.
            int pos = holder.getAdapterPosition();
            if (playClickListener != null && pos >= 0) {
                playClickListener.onItemPlayClick(pos);
            }
        });
    }

    /**
     * The position it receives can be passed to getItem to get the tapped list.
     */
    public interface OnItemPlayClickListener {
        void onItemPlayClick(int position);
    }
}
