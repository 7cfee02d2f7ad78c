/*
 * Shows search suggestions as text rows and colours the first occurrence of the typed keyword in
 * each one. setData takes the list and the keyword together and redraws, so the highlight is
 * computed against the keyword that came with the list. The match is an exact, case-sensitive
 * substring search.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions under the search box. The part of each suggestion that matches the typed
 * keyword is highlighted.
 */
public class SearchAssociationAdapter extends BaseKuwoAdapter {
    private List<String> data = new ArrayList<>();
    /**
     * This may be null or empty, in which case no suggestion is highlighted.
     */
    private String keyword;

    public void setData(List<String> data, String keyword) {
        this.data = data == null ? new ArrayList<>() : data;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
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
        super.onBindViewHolder(holder, position);
        String text = getItem(position);
        SpannableString title = new SpannableString(text);
        // indexOf finds only the first match. For "hello world" with the keyword "o", start is 4.
        // A missing keyword gives -1.
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            // The span runs from start to start plus the keyword's length, with the end exclusive,
            // so the example covers just the "o" of "hello". The colour comes from the skin's
            // highlight colour.
            title.setSpan(new ForegroundColorSpan(SkinMgr.getInstance().getColor(R.color.text_color_highlight)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((ItemHolders.TextHolder) holder).bind(title, null, SkinMgr.getInstance().isDeepMode(), false);
    }
}
