/*
 * Adapter for a song list in which every row shows a check mark, selected or not according to the
 * row's BatchOperateMusicListItem. The selection state lives in those item objects, not in the
 * adapter. Code that calls setSelected on an item must then notify the adapter, or the mark does
 * not change. setData takes the list as given, and a null list means an empty one.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs with a check mark each, for choosing songs to add or delete in one go.
 */
public class BatchMusicOperationAdapter extends BaseKuwoAdapter {
    private List<BatchOperateMusicListItem> data = new ArrayList<>();

    /**
     * The context is not used; each holder is built from the parent view.
     */
    public BatchMusicOperationAdapter(Context context) {
    }

    public void setData(List<BatchOperateMusicListItem> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public BatchOperateMusicListItem getItem(int position) {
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
        BatchOperateMusicListItem item = getItem(position);
        ItemHolders.MusicHolder musicHolder = (ItemHolders.MusicHolder) holder;
        // getMusic must not be null by bind time, because its name and artist are read directly.
        musicHolder.bind(item.getMusic().name, item.getMusic().artist, SkinMgr.getInstance().isDeepMode(), false);
        // Visibility is set on every bind, so a recycled holder always shows the mark.
        musicHolder.checkView.setVisibility(View.VISIBLE);
        // The mark's selected state follows the item, so an unselected item also clears a mark
        // left on a recycled holder.
        musicHolder.checkView.setSelected(item.isSelected());
    }

    /**
     * Pairs a song with its check state. The state starts as false, meaning unchecked.
     */
    public static class BatchOperateMusicListItem {
        private Music music;
        private boolean selected;

        public Music getMusic() {
            return music;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
