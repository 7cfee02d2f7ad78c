/*
 * Draws song list category tiles in a RecyclerView from a list the page sets. Each bind draws the
 * tile's image, name and skin mode. In style 2 it also shows a play button whose selected state
 * comes from playingPosition and whose click is sent to the child-click listener. Both setItems
 * and setPlayingPosition redraw every row.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list categories on the music library page as picture tiles. In style 2 each tile has a play
 * button: a tap on it goes to the child-click listener, a tap elsewhere to the item listener. The
 * button of the song list that is playing is shown selected.
 */
public class MusicLibListAdapter extends BaseKuwoAdapter {
    /**
     * setItems stores the caller's list itself, and a null list becomes an empty one.
     */
    private List<CategoryListInfo> data = new ArrayList<>();
    /**
     * Only the value 2 changes binding: it shows the play button. Set it before items are bound.
     */
    private int styleType;
    /**
     * -1 means that no tile's play button is selected.
     */
    private int playingPosition = -1;
    private OnItemChildClickListener onItemChildClickListener;

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setItems(List<CategoryListInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Only one tile can be marked; passing -1 clears the mark.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public CategoryListInfo getItem(int position) {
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
        CategoryListInfo item = getItem(position);
        ItemHolders.CoverHolder coverHolder = (ItemHolders.CoverHolder) holder;
        // The third argument is null, and the tile style follows whether the skin is in deep mode.
        coverHolder.bind(item.getImageUrl(), item.getName(), null, SkinMgr.getInstance().isDeepMode());
        // Only style 2 touches the play button here; in other styles it is left as the holder has
        // it.
        if (styleType == 2) {
            coverHolder.playView.setVisibility(View.VISIBLE);
            coverHolder.playView.setSelected(position == playingPosition);
            coverHolder.playView.setOnClickListener(v -> {
                // The position is read at click time, so it is correct even after rows have moved.
                // The NO_POSITION value of -1 for a detached row is skipped.
                int pos = holder.getAdapterPosition();
                if (onItemChildClickListener != null && pos >= 0) {
                    onItemChildClickListener.onItemChildClick(this, v, pos);
                }
            });
        }
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(MusicLibListAdapter adapter, View view, int position);
    }
}
