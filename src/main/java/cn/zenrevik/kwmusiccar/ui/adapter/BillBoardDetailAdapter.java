/*
 * Adapter that shows a list of BillboardInfo as CoverHolder tiles, each with a picture and a name.
 * setData replaces the list and redraws every row. The current skin mode is read on each bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * All billboards as picture tiles with their names.
 */
public class BillBoardDetailAdapter extends BaseKuwoAdapter {
    private List<BillboardInfo> data = new ArrayList<>();

    public void setData(List<BillboardInfo> data) {
        // A null list becomes an empty one, so getItemCount never reads null. A non-null list is
        // kept as given, so later changes to it need another setData or a notify.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public BillboardInfo getItem(int position) {
        // The position must be below getItemCount(), or the list's get throws.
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
        ((ItemHolders.CoverHolder) holder).bind(item.getImageUrl(), item.getName(), null, SkinMgr.getInstance().isDeepMode());
    }
}
