/*
 * A base list dialog sized at construction and filled in onCreate with a title and a vertical
 * RecyclerView. Callers create it, usually build a ListDialogAdapter with createAdapter, hand it
 * over through setAdapter, and then show it; onCreate reads the adapter field only once, so the
 * adapter must be set before the first show. The background follows the skin's deep mode.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

public class ListDialog extends Dialog {
    private String title;
    private RecyclerView recyclerView;
    private TextView titleView;
    private BaseKuwoAdapter adapter;
    private View contentView;

    /**
     * Uses the default x570 by y550 size; the content view is inflated here, so it exists before
     * onCreate runs.
     */
    public ListDialog(Context context,String title) {
        super(context);
        this.title = title;
        initSize();
    }

    private void initSize() {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.x570);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.y550);
        initView(width, height);
    }

    private void initView(int width, int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        contentView = View.inflate(getContext(), R.layout.dialog_list, null);
        if (SkinMgr.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(getContext().getDrawable(R.drawable.shap_white_dialog));
        }
        setContentView(contentView, layoutParams);
        // Makes the window background transparent so only the rounded dialog shape drawable shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns the index of the first item whose id matches, or 0 when data is null or nothing
     * matches, so a missing id cannot be told apart from the first item.
     */
    protected int findPosition(List<ListDialogAdapter.ListDialogItem> data, int itemId) {
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == itemId) {
                return i;
            }
        }
        return 0;

    }

    /**
     * Same as the two-argument constructor but with caller-chosen pixel width and height.
     */
    public ListDialog(Context context, String title, int width, int height) {
        super(context);
        this.title = title;
        initView(width, height);
    }

    /**
     * The selected id is set on the adapter before its data, so the matching row is marked when
     * the items are bound.
     */
    public static ListDialogAdapter createAdapter(Context context, List<ListDialogAdapter.ListDialogItem> datas, int itemId, BaseKuwoAdapter.OnItemClickListener listener) {
        ListDialogAdapter adapter = new ListDialogAdapter(context);
        adapter.setSelectedId(itemId);
        adapter.setData(datas);
        adapter.setOnItemClickListener(listener);
        return adapter;
    }

    public void setAdapter(BaseKuwoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Runs on the first show. A null or empty adapter leaves the list GONE and only the title
     * appears; an adapter set after this point is never attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = contentView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(title);
        if (SkinMgr.getInstance().isDeepMode()) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.deep_text));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.shallow_text));
        }
        if (adapter == null || adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }
}
