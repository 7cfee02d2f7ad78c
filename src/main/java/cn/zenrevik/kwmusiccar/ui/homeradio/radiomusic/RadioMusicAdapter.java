/*
 * Binds music radio stations into a RecyclerView. setRadios replaces the held list and redraws it.
 * Each row shows the name tinted for the skin mode, a round cover loaded through Glide, and a play
 * mark. The play mark's selected state is recomputed on every bind from the global player state.
 * Because that state is read only in onBindViewHolder, the marks change only when rows are bound
 * again.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Music radio stations: round cover, name and a play mark, selected while that station plays.
 */
public class RadioMusicAdapter extends BaseKuwoAdapter {
    /**
     * Rows come from this list; setRadios copies the caller's elements into it, so later changes
     * to the caller's list do not alter the rows.
     */
    private final List<RadioInfo> radios = new ArrayList<>();

    public void setRadios(List<RadioInfo> list) {
        radios.clear();
        // A null list leaves zero rows instead of failing.
        if (list != null) {
            radios.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the next layout pass sees zero
     * items.
     */
    public void release() {
        radios.clear();
    }

    @Override
    public RadioInfo getItem(int position) {
        return radios.get(position);
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RadioInfo radio = getItem(position);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        nameText.setText(radio.getName());
        // isDeepMode comes from BaseKuwoAdapter and picks between the dark and the light text
        // color.
        nameText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        KwRequestOptions options = GlideUtils.createOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        options.setTransformation(new GlideCircleTransform(holder.itemView.getContext()));
        KwRequestBuilder builder = GlideUtils.with(holder.itemView.getContext()).load(radio.getImageUrl());
        builder.apply(options);
        builder.into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        // A station counts as playing only when it is the current radio and the player is PLAYING
        // or BUFFERING; a paused or stopped player leaves the mark unselected.
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        boolean playing = PlayerStateManager.getInstance().isNowPlayingRadio(radio.getCid())
                && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING);
        holder.itemView.findViewById(R.id.iv_play).setSelected(playing);
    }
}
