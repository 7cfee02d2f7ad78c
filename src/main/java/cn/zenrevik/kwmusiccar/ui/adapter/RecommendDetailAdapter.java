/*
 * Shows recommended song lists as cover tiles, each with a name and a play button, in addition to
 * the tile click wired by the base class. A button is selected only when two things hold at bind
 * time: the play control reports PLAYING, and the "key_pre_play_list_from" value stored under
 * "appconfig" equals the list's id as text. Play taps go to OnItemPlayClickListener with the
 * tile's current position. release clears both the play listener and the item listener.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended song lists as cover tiles, each with a play button. The button of the list that was
 * last started ("key_pre_play_list_from") is shown selected while it plays.
 */
public class RecommendDetailAdapter extends BaseKuwoAdapter {
    private List<SongListInfo> data = new ArrayList<>();
    /**
     * This may be null, in which case play taps are ignored.
     */
    private OnItemPlayClickListener onItemPlayClickListener;

    public void setData(List<SongListInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
        onItemPlayClickListener = listener;
    }

    /**
     * Drops the listeners, so the adapter no longer calls back into its page.
     */
    public void release() {
        // Once both listeners are cleared, a later tap on a tile or on its play button calls
        // nothing.
        onItemPlayClickListener = null;
        setOnItemClickListener(null);
    }

    @Override
    public SongListInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.CoverHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongListInfo item = getItem(position);
        ItemHolders.CoverHolder coverHolder = (ItemHolders.CoverHolder) holder;
        coverHolder.bind(item.getImageUrl(), item.getName(), null, isDeepMode);
        // The stored text is compared with the id turned into a string, so an id of 123 matches
        // only the stored value "123".
        boolean lastStarted = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "").equals("" + item.getId());
        coverHolder.playView.setVisibility(View.VISIBLE);
        // A list that was started last but is now paused or stopped shows an unselected button.
        coverHolder.playView.setSelected(lastStarted && ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
        coverHolder.playView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, so a tile that has
            // moved since then reports where it is now.
            int pos = holder.getAdapterPosition();
            // A negative position, such as RecyclerView's no-position value, is dropped.
            if (onItemPlayClickListener != null && pos >= 0) {
                onItemPlayClickListener.onPlayClick(pos);
            }
        });
    }

    /**
     * Receives the adapter position of the tile whose play button was tapped.
     */
    public interface OnItemPlayClickListener {
        void onPlayClick(int position);
    }
}
