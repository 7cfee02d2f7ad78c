/*
 * A RecyclerView adapter that always has exactly one row, inflated from item_vinyl_header, with no
 * data item behind it.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

/**
 * The single header cell above the vinyl albums; tapping it opens the vinyl description.
 */
public class VinylHeaderAdapter extends BaseKuwoAdapter {

    @Override
    public Object getItem(int position) {
        // There is no backing data, so every position yields null.
        return null;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vinyl_header, parent, false));
    }
}
