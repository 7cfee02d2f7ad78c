/*
 * Shows a flat list of quku items, radio stations or song lists, in a non-scrolling grid whose
 * cells take the parent's height divided by rowCount. The setters store layout, row count,
 * spacing, indicator visibility and image transformation, which are read when cells are created or
 * bound, so they take effect for cells made or bound after the call. Each bind loads the cover
 * through GlideUtils and selects the indicator when isPlaying finds that cell's radio or song list
 * playing.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;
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
 * Grid cells of a TabEntity: cover, name and, when shown, an indicator that is selected while the
 * cell's list or radio is playing. The grid does not scroll, so each cell takes 1/rowCount of the
 * grid's height.
 */
public class TabAdapter extends BaseKuwoAdapter {
    /**
     * A separate list: setItems copies the caller's items in, so later edits to the caller's list
     * show only after setItems is called again.
     */
    private final List<BaseQukuItem> items = new ArrayList<>();
    /**
     * Every cell uses this layout; it must contain iv_cover and tv_name, while iv_indicator may be
     * absent.
     */
    private int itemLayoutRes = R.layout.item_tab_entity;
    /**
     * Read only in onCreateViewHolder, so a change affects only cells created afterwards.
     */
    private int rowCount = 1;
    private int itemSpacing;
    private boolean showIndicator = true;
    private KwBitmapTransFormation transformation;

    public void setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setRowCount(int rowCount) {
        // Clamped to at least 1 so the height division never divides by zero; 0 or a negative
        // value gives one row.
        this.rowCount = Math.max(rowCount, 1);
    }

    /**
     * Used as equal padding on all four sides, so two neighbouring cells' contents are 2 ×
     * itemSpacing apart.
     */
    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setTransformation(KwBitmapTransFormation transformation) {
        this.transformation = transformation;
    }

    /**
     * A null list empties the grid.
     */
    public void setItems(List<? extends BaseQukuItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        // Before layout the parent's height is 0 and the layout's own height is kept; after
        // layout, a 600-pixel parent with rowCount 3 gives 200-pixel cells.
        if (parent.getHeight() > 0) {
            view.getLayoutParams().height = parent.getHeight() / rowCount;
        }
        // The padding lies inside the computed height, so a larger spacing shrinks the content,
        // not the cell.
        view.setPadding(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TabViewHolder viewHolder = (TabViewHolder) holder;
        BaseQukuItem item = getItem(position);
        viewHolder.nameText.setText(item.getName());
        viewHolder.nameText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        // Options are built anew on each bind; the loading drawable is shown both while the cover
        // downloads and when it fails.
        KwRequestOptions options = GlideUtils.createOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        if (transformation != null) {
            options.setTransformation(transformation);
        }
        KwRequestBuilder builder = GlideUtils.with(viewHolder.itemView.getContext()).load(item.getImageUrl());
        builder.apply(options);
        builder.into(viewHolder.coverImage);
        // The indicator is null when the layout has no iv_indicator, and then only name and cover
        // are bound.
        if (viewHolder.indicator != null) {
            viewHolder.indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            viewHolder.indicator.setSelected(isPlaying(item));
        }
    }

    /**
     * A radio station counts as playing only if its cid is the current radio and the player is
     * PLAYING or BUFFERING; any other item is matched by id against the current song list, with no
     * player-status check.
     */
    private boolean isPlaying(BaseQukuItem item) {
        if (item instanceof RadioInfo) {
            // The status is read once so both comparisons see the same value.
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            return PlayerStateManager.getInstance().isNowPlayingRadio(((RadioInfo) item).getCid())
                    && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING);
        }
        return PlayerStateManager.getInstance().isCurrentSongListPlaying(item.getId());
    }

    /**
     * Finds the three views once per created cell instead of on every bind.
     */
    static class TabViewHolder extends BaseKuwoViewHolder {
        final ImageView coverImage;
        final TextView nameText;
        final ImageView indicator;

        TabViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            indicator = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
