/*
 * Lists the choices of a dialog as text rows and highlights the choice whose id equals the
 * selected id. The match is on the id, not the position, so the highlight follows a choice when
 * the list is replaced or reordered. setSelectedId and setData each redraw every row.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of a list dialog; the choice whose id is selected is highlighted.
 */
public class ListDialogAdapter extends BaseKuwoAdapter {
    private List<ListDialogItem> data = new ArrayList<>();
    /**
     * This starts at 0, so a choice with id 0 shows as selected until another id is set.
     */
    private int selectedId;

    public ListDialogAdapter(Context context) {
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setData(List<ListDialogItem> data) {
        // A null list becomes an empty one, so getItemCount and getItem never see null.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public ListDialogItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // This lets the base class wire the row's click and long-click listeners.
        super.onBindViewHolder(holder, position);
        ListDialogItem item = getItem(position);
        ((ItemHolders.TextHolder) holder).bind(item.getName(), null, SkinMgr.getInstance().isDeepMode(),
                item.getId() == selectedId);
    }

    /**
     * Holds a fixed pair of id and label. The id is the value that setSelectedId is compared
     * against.
     */
    public static class ListDialogItem {
        private final int id;
        private final String name;

        public ListDialogItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
