/*
 * Draws FM station rows from the adapter's own copy of the list, with logo, name and current
 * programme coloured for deep or shallow mode. A row is selected when the player's play type is 5
 * and the FM play control's now-playing station has the same channel id; that state is read at
 * bind time, so the highlight moves only when rows are rebound. getData hands out the internal
 * list itself.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * FM station rows: logo, station name and current programme. The row of the station now playing
 * is selected.
 */
public class RadioFmListAdapter extends BaseKuwoAdapter {
    private final List<FMContent> data = new ArrayList<>();

    /**
     * A null list empties the rows, like an empty one.
     */
    public void setData(List<FMContent> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy, so it holds exactly what getItem reads; edits made
     * through it are not announced to the RecyclerView.
     */
    public List<FMContent> getData() {
        return data;
    }

    @Override
    public FMContent getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FMContent fm = getItem(position);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        TextView descText = holder.itemView.findViewById(R.id.tv_desc);
        nameText.setText(fm.getName());
        descText.setText(fm.getProgramName());
        // The programme line uses the c2 colour, setting it apart from the name in c1.
        nameText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        descText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        KwRequestOptions options = GlideUtils.createOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        KwRequestBuilder builder = GlideUtils.with(holder.itemView.getContext()).load(fm.getPic());
        builder.apply(options);
        builder.into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        // The now-playing station is looked up only when the play type is 5; for any other type no
        // row is selected.
        FMContent playing = PlayerStateManager.getInstance().getPlayerState().getPlayType() == 5
                ? ModMgr.getFmPlayControl().getNowPlayingFm() : null;
        // A row whose channel id is null is never selected, even when the playing station's id is
        // null too.
        holder.itemView.setSelected(playing != null && fm.getChannelId() != null
                && fm.getChannelId().equals(playing.getChannelId()));
    }
}
