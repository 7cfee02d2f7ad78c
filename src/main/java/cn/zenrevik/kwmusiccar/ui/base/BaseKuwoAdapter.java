package cn.zenrevik.kwmusiccar.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.mod.skin.SkinMgr;

/**
 * Base of the app's list adapters. A bound item passes clicks and long clicks to the listeners
 * with its current adapter position. Subclasses that override onBindViewHolder call super.
 */
public abstract class BaseKuwoAdapter extends RecyclerView.Adapter<BaseKuwoAdapter.BaseKuwoViewHolder> {
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onItemLongClickListener;
    protected boolean isDeepMode = SkinMgr.getInstance().isDeepMode();

    public abstract Object getItem(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Rebinds every item so it picks the deep or the light colours.
     */
    public void setDeepMode(boolean deepMode) {
        isDeepMode = deepMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemLongClickListener == null || pos == RecyclerView.NO_POSITION) {
                return false;
            }
            onItemLongClickListener.onItemClick(this, pos);
            return true;
        });
    }

    public interface OnItemClickListener {
        void onItemClick(BaseKuwoAdapter adapter, int position);
    }

    public static class BaseKuwoViewHolder extends RecyclerView.ViewHolder {
        public BaseKuwoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
