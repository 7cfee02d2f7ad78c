package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Billboards on the music library page as picture tiles. In style 2 each tile carries a play
 * button: a tap on it goes to the child-click listener, a tap elsewhere to the item listener. The
 * button of the billboard that is playing is shown selected.
 */
public class BillBoardAdapter extends BaseKuwoAdapter {
    private List<BillboardInfo> data = new ArrayList<>();
    private int styleType;
    private int playingPosition = -1;
    private OnItemChildClickListener onItemChildClickListener;

    /**
     * @param type the kind of list the billboards are shown in; every kind looks alike
     */
    public BillBoardAdapter(int type) {
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setItems(List<BillboardInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public BillboardInfo getItem(int position) {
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
        BillboardInfo item = getItem(position);
        ItemHolders.CoverHolder coverHolder = (ItemHolders.CoverHolder) holder;
        coverHolder.bind(item.getImageUrl(), item.getName(), null, SkinMgr.getInstance().isDeepMode());
        if (styleType == 2) {
            coverHolder.playView.setVisibility(View.VISIBLE);
            coverHolder.playView.setSelected(position == playingPosition);
            coverHolder.playView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (onItemChildClickListener != null && pos >= 0) {
                    onItemChildClickListener.onItemChildClick(this, v, pos);
                }
            });
        }
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BillBoardAdapter adapter, View view, int position);
    }
}
