/*
 * Daily recommendation screen: a two-tab pager of DailyRecommendListFragment pages under a skinned
 * title bar, with a background image, a looping Lottie animation and a play control bar. Setup
 * runs from onViewCreated through initViews into setupViewPager, which applies the current skin,
 * builds the pages once, and wires the adapter and tab mediator. The mediator then calls
 * configureTab for each tab. updateTabView draws each tab, and the tab selection callbacks and
 * applyDarkMode call it again with the selection state. The request options and the page list are
 * shared fields reused across these calls, and onDestroyView releases the player, pager, mediator
 * and animation.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.KwTabLayoutMediator;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.ViewPaper2FragmentAdapter;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IDailyRecommendView;
import cn.zenrevik.mvp.presenter.DailyRecommendPresenter;
import cn.zenrevik.statistics.SourceType;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日推荐页面
 */
public class DailyRecommendFragment extends BaseMvpFragment<IDailyRecommendView, DailyRecommendPresenter>
        implements IDailyRecommendView, TabLayout.OnTabSelectedListener {
    private ViewPager2 viewPager;
    private LottieAnimationView lottieView;
    private ImageView bgImageView;
    private TextView titleView;
    private TabLayout tabLayout;
    private KwTabLayoutMediator tabLayoutMediator;
    /**
     * Built lazily by getFragments and kept for the fragment's life so applyDarkMode can reach the
     * same page instances.
     */
    private List<Fragment> fragments;
    /**
     * Background image options, set once in initViews and reused for both skins.
     */
    private KwRequestOptions bgRequestOptions;
    /**
     * Shared options for tab images; updateTabView overwrites its override size on each call
     * before loading, so the size matches the tab state being drawn.
     */
    private KwRequestOptions tabRequestOptions;
    private PlayController playController;
    private View bgView;
    /**
     * Tab labels; their count sets how many pages are built, and each index is also passed to its
     * page.
     */
    private String[] tabTitles = new String[]{"发现", "新热"};

    public DailyRecommendFragment() {
        setContentLayoutRes(R.layout.fragment_daily_recommend);
    }

    @Override
    protected DailyRecommendPresenter createPresenter() {
        return new DailyRecommendPresenter();
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // The presenter gets this view only when the lazy load fires, not at creation.
        presenter.attachView(this);
    }

    private List<Fragment> getFragments() {
        // Pages are created only on the first call; later calls return the same list even if the
        // views are rebuilt.
        if (null == fragments) {
            fragments = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                Fragment fragment = new DailyRecommendListFragment(i);
                String tabItemSrc = SourceType.makeNoEmptyStr(tabTitles[i]);
                // Each page gets a source label from its tab title and a source path that starts
                // at this page's source type with that label appended as a child.
                fragment.setArguments(BaseKuwoFragment.createArguments(tabItemSrc,
                        SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(tabItemSrc)));
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        RelativeLayout rlDailyTitleParent = view.findViewById(R.id.rl_title_parent);
        RelativeLayout rlDailyTitle = view.findViewById(R.id.rl_title);
        ImmerseStatusBarUtils.fitStatusBar(rlDailyTitle, rlDailyTitleParent);
        bgView = view.findViewById(R.id.rl_daily_recommend);
        // In deep mode the layout's background stays as is; otherwise a fixed light blue is
        // painted behind the page.
        if (!SkinMgr.getInstance().isDeepMode()) {
            bgView.setBackgroundColor(Color.parseColor("#9CEBFF"));
        }
        RelativeLayout rlTitle = view.findViewById(R.id.rl_title);
        titleView = view.findViewById(R.id.text_title);
        titleView.setText(getResources().getText(R.string.daily_recommend_title));
        tabLayout = view.findViewById(R.id.tl_title);
        viewPager = view.findViewById(R.id.vp_list);
        bgImageView = view.findViewById(R.id.iv_daily_bg);
        // Background options: full-quality WEBP sized to 1920x1080 and kept out of the memory
        // cache.
        KwRequestOptions requestOptions = new KwRequestOptions();
        requestOptions.setCompressQuality(100);
        requestOptions.setOverrideSize(1920, 1080);
        requestOptions.setCompressFormat(KwRequestOptions.CompressFormat.WEBP);
        requestOptions.setSkipMemoryCache(true);
        bgRequestOptions = requestOptions;
        // Tab options start from the common defaults, sized to the unselected tab height y68 with
        // disk caching off.
        KwRequestOptions tabRequestOptions = GlideUtils.createRequestOptions();
        tabRequestOptions.setOverrideSize(getResources().getDimensionPixelOffset(R.dimen.x190), getResources().getDimensionPixelOffset(R.dimen.y68));
        tabRequestOptions.disableDiskCache();
        this.tabRequestOptions = tabRequestOptions;
        // Visibility 8 is View.GONE, hiding the search, relax and home icons of the title layout.
        NullableViewUtil.setVisibility(8, view.findViewById(R.id.iv_search), view.findViewById(R.id.iv_top_relax), view.findViewById(R.id.iv_top_home));
        lottieView = (LottieAnimationView) view.findViewById(R.id.lav_daily_bg_anim);
        // Must run after lottieView and bgImageView are found, because setupViewPager calls
        // applyDarkMode, which does nothing while either is null.
        setupViewPager();
        playController = new PlayController(view, false, R.drawable.background_tab_deep_daily);
        playController.setParentPagePath(getPageSourceType());
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // A transparent tab background lets the image in the custom view act as the tab's look.
        tab.view.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_transparent));
        // The custom view must be set before updateTabView, which looks up tv_tab_item and
        // iv_tab_item inside it.
        tab.setCustomView(R.layout.item_daily_tab);
        updateTabView(tab, position, false);
    }

    private void updateTabView(@NonNull TabLayout.Tab tab, int position, boolean isSelect) {
        TextView textView = tab.view.findViewById(R.id.tv_tab_item);
        textView.setText(tabTitles[position]);
        textView.setTextColor(getResources().getColor(SkinMgr.getInstance().isDeepMode() ? R.color.deep_text : R.color.shallow_daily_tab_text));
        ImageView iv_tab_item = tab.view.findViewById(R.id.iv_tab_item);
        ViewGroup.LayoutParams lps = iv_tab_item.getLayoutParams();
        // Position 0 picks the new images, 1 the hot images and any other position the review
        // images; with the two titles here only the first two are used.
        int imageRes = 0;
        if (isSelect) {
            lps.height = getResources().getDimensionPixelOffset(R.dimen.y80);
            // Selected tabs grow to height y80 and the shared options are resized to match before
            // the load below.
            tabRequestOptions.setOverrideSize(lps.width, getResources().getDimensionPixelOffset(R.dimen.y80));
            if (SkinMgr.getInstance().isDeepMode()) {
                imageRes = ((position == 0) ? R.drawable.daily_new_tab_bg_select_night :
                        ((position == 1) ? R.drawable.daily_hot_tab_bg_select_night : R.drawable.daily_review_tab_bg_select_night));
            } else {
                imageRes = ((position == 0) ? R.drawable.daily_new_tab_bg_select_light :
                        ((position == 1) ? R.drawable.daily_hot_tab_bg_select_light : R.drawable.daily_review_tab_bg_select_light));
            }
        } else {
            lps.height = getResources().getDimensionPixelOffset(R.dimen.y68);
            tabRequestOptions.setOverrideSize(lps.width, getResources().getDimensionPixelOffset(R.dimen.y68));
            if (SkinMgr.getInstance().isDeepMode()) {
                imageRes = ((position == 0) ? R.drawable.daily_new_tab_bg_unselect_night :
                        ((position == 1) ? R.drawable.daily_hot_tab_bg_unselect_night : R.drawable.daily_review_tab_bg_unselect_night));
            } else {
                imageRes = ((position == 0) ? R.drawable.daily_new_tab_bg_unselect_light :
                        ((position == 1) ? R.drawable.daily_hot_tab_bg_unselect_light : R.drawable.daily_review_tab_bg_unselect_light));
            }
        }
        // Layout params are written back before the image load so the view has its new height.
        iv_tab_item.setLayoutParams(lps);
        KwRequestBuilder builder = GlideUtils.with(this).load(SkinMgr.getInstance().getDrawable(imageRes));
        builder.apply(tabRequestOptions);
        builder.into(iv_tab_item);
    }

    private void setupViewPager() {
        if (tabTitles == null) return;
        // On first setup the page list is still null, so applyDarkMode sets the background and
        // animation but skips the page loop.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
        List<Fragment> fragments = getFragments();
        ViewPaper2FragmentAdapter adapter = new ViewPaper2FragmentAdapter(this);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // The selection listener redraws a tab in its selected or unselected form whenever
        // selection changes.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // A limit of 2 keeps both pages alive off screen.
        viewPager.setOffscreenPageLimit(2);
        // The mediator creates the tabs and hands each to configureTab with its position.
        tabLayoutMediator = new KwTabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            configureTab(tab, position);
        });
        tabLayoutMediator.attach();
    }

    @Override
    public void onLoadResult(int result) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void showMusicList(List<Music> musicList) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Redraws with the taller selected image; onTabUnselected below restores the shorter one.
        updateTabView(tab, tab.getPosition(), true);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabView(tab, tab.getPosition(), false);
    }

    /**
     * Registered in setupViewPager and removed in onDestroyView; both methods only pass through to
     * the base callback.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

    @Override
    public void applyDarkMode(boolean isDark) {
        super.applyDarkMode(isDark);
        // Does nothing until initViews has found both views.
        if (lottieView != null && bgImageView != null) {
            // The running animation is stopped before its asset folder and file are swapped, then
            // restarted below with looping on.
            lottieView.cancelAnimation();
            if (isDark) {
                KwRequestBuilder builder = GlideUtils.with(this).load(SkinMgr.getInstance().getDrawable(R.drawable.daily_bg_night));
                builder.apply(bgRequestOptions);
                builder.into(bgImageView);
                lottieView.loop(true);
                lottieView.setImageAssetsFolder("lottie/daily/nightimg/images/");
                lottieView.setAnimation("lottie/daily/daliy_recommend_bg_anim_night.json");

            } else {
                KwRequestBuilder builder = GlideUtils.with(this).load(SkinMgr.getInstance().getDrawable(R.drawable.daily_bg_light));
                builder.apply(bgRequestOptions);
                builder.into(bgImageView);
                lottieView.loop(true);
                lottieView.setImageAssetsFolder("lottie/daily/lightimg/images/");
                lottieView.setAnimation("lottie/daily/daliy_recommend_bg_anim_light.json");

            }
            lottieView.playAnimation();
            if (fragments != null) {
                // Every entry comes from getFragments, so each cast to DailyRecommendListFragment
                // holds.
                for (Fragment fragment : fragments) {
                    ((DailyRecommendListFragment) fragment).applyDarkMode(isDark);
                }
            }
            if (tabLayout == null) return;
            // Each tab is redrawn in its current selection state so its image matches the new
            // skin.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                updateTabView(tab, i, tabLayout.getSelectedTabPosition() == i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play controller is released and dropped so it does not outlive the view it was built
        // on.
        if (playController != null) {
            playController.release();
            playController = null;
        }
        // The callback is removed and the adapter cleared before the pager reference is dropped;
        // the page list itself is kept for a rebuilt view.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }

        // The animation is stopped, hidden and stripped of listeners, while the view reference is
        // kept.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.INVISIBLE);
            lottieView.removeAllAnimatorListeners();
            lottieView.clearAnimation();

        }
    }
}
