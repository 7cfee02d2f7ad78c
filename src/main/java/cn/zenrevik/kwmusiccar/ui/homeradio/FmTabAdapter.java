/*
 * Supplies the home FM block with four fixed entries, built once in the constructor from string
 * resources, and draws each as a title cell coloured for deep or shallow mode. The list is final
 * and nothing adds to it after construction, so positions 0 to 3 stay collect, national, category
 * and city in that order. A caller can read the tapped entry's type through getItem.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The four fixed entries of the home FM block: collected, national, category and city stations.
 */
public class FmTabAdapter extends BaseKuwoAdapter {
    private final List<LocalFmBean> items = new ArrayList<>();

    /**
     * The number passed to each entry equals its position in the list, so the two agree as long as
     * this order is kept.
     */
    public FmTabAdapter() {
        items.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_collect), 0, LocalFmBean.LocalFmType.FM_COLLECT));
        items.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_national), 1, LocalFmBean.LocalFmType.FM_NATIONAL));
        items.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_category), 2, LocalFmBean.LocalFmType.FM_CATEGORY));
        items.add(new LocalFmBean(KwApp.getApp().getString(R.string.fm_city), 3, LocalFmBean.LocalFmType.FM_CITY));
    }

    @Override
    public LocalFmBean getItem(int position) {
        // Positions outside 0 to 3 throw IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_fm_tab, parent, false);
        return new BaseKuwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // isDeepMode is inherited from the base adapter; colour and background are both chosen on
        // every bind, so rebinding after a skin mode change repaints the cell.
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        nameText.setText(getItem(position).getTitle());
        nameText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        holder.itemView.setBackground(SkinMgr.getInstance().getDrawable(isDeepMode ? R.drawable.home_radio_tab_background_deep : R.drawable.home_background_tab));
    }
}
