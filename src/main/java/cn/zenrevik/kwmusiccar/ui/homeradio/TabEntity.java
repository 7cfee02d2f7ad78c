/*
 * A home-page section view that inflates a header layout, shows a titled grid of library items
 * that does not scroll, and overlays empty, network-error and server-error states. A Builder
 * collects settings into a TabParams object. Its build() creates the view and runs applyParams,
 * which inflates the layout, looks up child views, wires a TabAdapter and registers a player-state
 * listener. Callers then feed items through setData or report failures through showState, and may
 * call applyTheme to switch between the normal and the highlighted look. Every player-state change
 * redraws the whole grid until unregisterListener removes the listener, so the owner must call it
 * when the section is discarded.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.glide.KwBitmapTransFormation;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.itemdecoration.TabItemDecoration;

import java.util.List;

/**
 * T bounds the items accepted by setData, which passes the list straight to the adapter.
 */
public class TabEntity<T extends BaseQukuItem> extends LinearLayout {
    private final Context context;

    private RecyclerView recyclerView;
    private TabAdapter adapter;

    private TextView titleText, moreText, moreIcon;

    private View titleBar;
    private LinearLayout backgroundLayout;
    private View moreLayout;
    /**
     * Drawable resource copied from the params; applyTheme uses it as the light-theme background
     * when called with true.
     */
    private int selectedBackground;

    /**
     * Created in applyParams and null before build(), which is why showContent, showState and
     * setData check it.
     */
    private StateUtils stateUtils;

    private View rootView;

    private TabParams params;

    /**
     * Kept in a field so unregisterListener can remove the same instance that applyParams added.
     */
    private PlayerStateManager.PlayerStateChangeListener playerStateListener;


    /**
     * 当前播放状态变化回调 刷新上下文状态
     *
     * @param playerState 播放状态
     */
    private void onPlayerStateChanged(PlayerState playerState) {
        // The state value is ignored; any change, whatever it is, rebinds all rows.
        refreshAdapter();
    }

    public void refreshAdapter(){
        // adapter is null until build() has run, so earlier calls do nothing.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public TabEntity(@NonNull Context context) {
        this(context, null);
    }

    public TabEntity(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabEntity(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Context is kept for inflating the header in applyParams; the view has no children until
        // applyParams runs.
        this.context = context;
    }

    /*
        展示content模式
     */
    public void showContent() {
        // Hides the state overlays so the grid underneath shows; does nothing before build().
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
    }

    /*
        展示对应状态
     */
    public void showState(int state) {
        if (stateUtils != null) {
            // The previous overlay is cleared first so only one state view is visible. 3 selects
            // the empty view and 2 the network-error view; any other value, for example 1 or 0,
            // falls through to the server-error view.
            stateUtils.hideStateViews();
            if (state == 3) {
                stateUtils.showEmpty();
            } else if (state == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        }
    }

    public void unregisterListener(){
        // Removes the listener registered in applyParams; until this runs, the player-state
        // manager keeps a reference to this view.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    private TabEntity<T> applyParams(TabEntity.TabParams tabParams) {
        // Without a parent in the params the header is inflated into this view itself; with one,
        // it is attached to that parent instead.
        ViewGroup parent = tabParams.parent == null ? this : tabParams.parent;
        params = tabParams;
        // 加载布局
        rootView = LayoutInflater.from(context).inflate(params.headerLayoutRes, parent, true);
        backgroundLayout = rootView.findViewById(R.id.ll_tab_background);

        titleBar = rootView.findViewById(R.id.fl_title);
        titleText = rootView.findViewById(R.id.tv_tab_title);
        moreText = rootView.findViewById(R.id.tv_tab_more);
        moreLayout = rootView.findViewById(R.id.rl_more);
        moreIcon = rootView.findViewById(R.id.itv_more);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // The built-in title bar stays hidden unless the builder turned titleVisible on, since it
        // defaults to false.
        titleBar.setVisibility(params.titleVisible ? VISIBLE : GONE);
        titleText.setText(params.title);
        selectedBackground = params.selectedBackgroundRes;

        // State overlays are built from rootView and receive the screen click listener from the
        // params.
        stateUtils = new StateUtils(rootView, params.screenClickListener);

        // The title bar is made clickable only when a listener is supplied; otherwise it keeps the
        // layout's own clickability.
        if (params.titleClickListener != null) {
            titleBar.setClickable(true);
            titleBar.setOnClickListener(params.titleClickListener);
        }


        // 不可纵向滚动的网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), params.spanCount) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is disabled so the grid never scrolls by itself; any
                // scrolling must come from a container around the section.
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // Adapter settings are applied before setAdapter so the first binding already uses the
        // chosen item layout, row count, transformation, indicator and spacing.
        adapter = new TabAdapter();
        adapter.setItemLayoutRes(params.itemLayoutRes);

        adapter.setRowCount(params.rowCount);
        adapter.setTransformation(params.transformation);
        adapter.setShowIndicator(params.showIndicator);
        adapter.setItemSpacing(params.itemSpacing);
        adapter.setOnItemClickListener(params.itemClickListener);
        adapter.setOnItemLongClickListener(params.itemLongClickListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // By default the decoration is the TabItemDecoration each TabParams creates from the x15
        // and y6 dimensions.
        recyclerView.addItemDecoration(params.itemDecoration);

        // applyTheme reads params and adapter, so it must come after both are set up here; the
        // initial look follows selectedBackgroundEnabled, which is false unless changed.
        applyTheme(params.selectedBackgroundEnabled);

        // 监听播放状态以刷新列表
        playerStateListener = playerState -> onPlayerStateChanged(playerState);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);

        return this;
    }

    /**
     * 注入数据
     */
    public void setData(List<T> data) {
        // Showing data clears any state overlay first; before build() both steps are skipped and
        // the list is dropped.
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        if (adapter != null) {
            adapter.setItems(data);
        }
    }

    /**
     * 应用主题
     *
     */
    public void applyTheme(boolean isSelected) {
        // The light theme paints the whole section background, using the selected drawable when
        // isSelected is true, and keeps the more area transparent. The other theme does the
        // reverse and paints only the more area, with the deep or the normal tab drawable. Must
        // only run after build(), because params and adapter are read without null checks.
        if (params.lightTheme) {
            NullableViewUtil.setBackgroundDrawable(SkinMgr.getInstance().getDrawable(isSelected ? selectedBackground : R.drawable.home_background_tab), backgroundLayout);
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.kw_common_cl_transparent), moreLayout);
        }else{
            NullableViewUtil.setBackgroundDrawable(SkinMgr.getInstance().getDrawable(isSelected ? R.drawable.background_tab_deep : R.drawable.home_background_tab),  moreLayout);
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.kw_common_cl_transparent),backgroundLayout);
        }
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(isSelected ? R.color.deep_text : R.color.shallow_text_c1), titleText);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(isSelected ? R.color.deep_text_c2 : R.color.shallow_text_c1),moreText, moreIcon);
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        // The adapter's deep mode follows isSelected here, not the global skin mode.
        adapter.setDeepMode(isSelected);
    }

    /**
     * Mutable settings bag filled by Builder and read by applyParams; the built view keeps this
     * same object, so applyTheme later reads lightTheme from it.
     */
    static class TabParams {
        String title;
        @StringRes
        private int moreTextRes;

        private View.OnClickListener titleClickListener;

        public StateUtils.OnScreenClickListener screenClickListener;

        public BaseKuwoAdapter.OnItemClickListener itemClickListener, itemLongClickListener;

        /**
         * Column count handed to GridLayoutManager; 2 unless set.
         */
        public int spanCount = 2;
        /**
         * Passed to the adapter as its row count; 1 unless set.
         */
        public int rowCount = 1;

        private int itemSpacing = 4;

        private KwBitmapTransFormation transformation;
        /**
         * 使用内置默认标题样式
         */
        private boolean titleVisible = false;

        private boolean showIndicator = true;
        /**
         * 为 true 时背景绘制在整个标签布局上，否则绘制在更多区域上
         */
        private boolean lightTheme = true;
        /**
         * 初始是否使用高亮样式
         */
        private boolean selectedBackgroundEnabled = false;
        /**
         * 内容布局模板
         * {@link cn.zenrevik.kwmusiccar.R.layout#item_tab_entity}
         */
        private int itemLayoutRes = R.layout.item_tab_entity;
        /**
         * 标题布局模板
         * {@link cn.zenrevik.kwmusiccar.R.layout#layout_tab_entity}
         */
        private int headerLayoutRes = R.layout.layout_tab_entity;
        /**
         * The default decoration is built when TabParams is created; the x15 and y6 dimensions are
         * converted to pixels and truncated to int.
         */
        private RecyclerView.ItemDecoration itemDecoration = new TabItemDecoration((int) (KwApp.getApp().getResources().getDimension(R.dimen.x15)),
                (int) (KwApp.getApp().getResources().getDimension(R.dimen.y6)));
        /**
         * Optional inflation target for the header; null means the TabEntity itself.
         */
        public ViewGroup parent;
        /**
         * 高亮背景样式
         */
        @DrawableRes
        private int selectedBackgroundRes;

        /**
         * Each TabParams gets its own GlideRoundTransform built from the x12 dimension in pixels;
         * setTransformation replaces it.
         */
        TabParams() {
            transformation = new GlideRoundTransform(KwApp.getApp(), KwApp.getApp().getResources()
                    .getDimensionPixelOffset(R.dimen.x12));
        }
    }

    /**
     * Setters write straight into one TabParams and return the builder for chaining; no value is
     * checked before build().
     */
    public static class Builder<T extends BaseQukuItem> {
        private final TabParams params;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            params = new TabParams();
        }

        public TabEntity<T> build() {
            // Each call makes a new view but hands it the same TabParams object. Views built from
            // one builder share settings, and later setter calls change what their applyTheme
            // reads.
            TabEntity<T> view = new TabEntity<>(context);
            return view.applyParams(params);
        }

        /**
         * 设置更多文本
         *
         * @param moreTextRes {@link StringRes String资源}
         */
        public Builder<T> setMoreTextRes(@StringRes int moreTextRes) {
            params.moreTextRes = moreTextRes;
            return this;
        }

        /**
         * 设置列表项装饰
         */
        public Builder<T> setItemDecoration(RecyclerView.ItemDecoration decoration) {
            params.itemDecoration = decoration;
            return this;
        }

        /**
         * 设置内容布局模板
         * {@link cn.zenrevik.kwmusiccar.R.layout#item_tab_entity}
         */
        public Builder<T> setItemLayoutRes(@LayoutRes int itemLayoutRes) {
            params.itemLayoutRes = itemLayoutRes;
            return this;
        }

        /**
         * 设置标题布局模板
         * {@link cn.zenrevik.kwmusiccar.R.layout#layout_tab_entity}
         */
        public Builder<T> setHeaderLayoutRes(@LayoutRes int headerLayoutRes) {
            params.headerLayoutRes = headerLayoutRes;
            return this;
        }

        /**
         * 设置选中的资源
         */
        public Builder<T> setSelectedBackgroundRes(@DrawableRes int selectedBackgroundRes) {
            params.selectedBackgroundRes = selectedBackgroundRes;
            return this;
        }

        /**
         * 设置图片变换器
         */
        public Builder<T> setTransformation(KwBitmapTransFormation transformation) {
            params.transformation = transformation;
            return this;
        }

        /**
         * 设置每行项个数
         */
        public Builder<T> setSpanCount(int spanCount) {
            params.spanCount = spanCount;
            return this;
        }

        /**
         * 设置列表项间距
         */
        public Builder<T> setItemSpacing(int itemSpacing) {
            params.itemSpacing = itemSpacing;
            return this;
        }

        /**
         * 设置列表项点击监听
         */
        public Builder<T> setItemClickListener(BaseKuwoAdapter.OnItemClickListener listener) {
            params.itemClickListener = listener;
            return this;
        }

        /**
         * 设置列表项长按监听
         */
        public Builder<T> setItemLongClickListener(BaseKuwoAdapter.OnItemClickListener listener) {
            params.itemLongClickListener = listener;
            return this;
        }

        /**
         * 设置标题点击监听➤更多点击
         */
        public Builder<T> setTitleClickListener(View.OnClickListener titleClickListener) {
            params.titleClickListener = titleClickListener;
            return this;
        }

        public Builder<T> setParent(ViewGroup parent) {
            params.parent = parent;
            return this;
        }

        /**
         * 为 true 时背景绘制在整个标签布局上，否则绘制在更多区域上
         */
        public Builder<T> setLightTheme(boolean lightTheme) {
            params.lightTheme = lightTheme;
            return this;
        }

        public Builder<T> setShowIndicator(boolean showIndicator) {
            params.showIndicator = showIndicator;
            return this;
        }

        public Builder<T> setRowCount(int rowCount) {
            params.rowCount = rowCount;
            return this;
        }

        /**
         * 设置是否展示内置标题样式
         */
        public Builder<T> setTitleVisible(boolean titleVisible) {
            params.titleVisible = titleVisible;
            return this;
        }

        /**
         * 设置全屏点击事件
         */
        public Builder<T> setScreenClickListener(StateUtils.OnScreenClickListener screenClickListener) {
            params.screenClickListener = screenClickListener;
            return this;
        }

        /**
         * 设置默认的标题
         */
        public Builder<T> setTitle(String title) {
            params.title = title;
            return this;
        }
    }
}
