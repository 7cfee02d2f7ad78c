/*
 * Hosts five child pages in a ViewPager under a row of five text tabs, and keeps the tab styling,
 * the pager position and the colour theme in step. Tab clicks and page swipes both end in
 * selectTab. It restyles every tab, moves the pager only for clicks, records whether index 2 is
 * showing, and then reapplies the theme. applyDarkMode switches to the deep theme when the skin is
 * in deep mode or when index 2 is selected. Each child page gets arguments carrying its name and a
 * SourceType path built from this fragment's page name.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseKuwoFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG2 = MainFragment.class.getSimpleName();

    /**
     * Holds only the tab's TextView; a tab's pager index is its position in the tabs list.
     */
    static class Tab {
        public TextView view;

        public Tab(int index, TextView textView, String name, boolean isFullUrl) {
            view = textView;
        }
    }

    private ViewPager viewPager;

    private TextView TvItemRecomment, TvItemRadio, TvItemZhenxuan, TvItemMusicLib, TvItemMine, searchIcon, searchText, relaxIcon, homeIcon;
    private LinearLayout searchLayout;
    private ImageView ivLogo, ivSoundEfftct;

    /**
     * Filled by addTab in pager order, so the list position equals the page index that selectTab
     * uses.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * Set by selectTab and read by applyDarkMode; it is true only while index 2 is selected.
     */
    private boolean zhenxuanSelected;
    /**
     * Every addTab call overwrites these two values, so resetTab restores all tabs to the values
     * read from the last tab added.
     */
    private Typeface defaultTypeface;
    private float defaultTextSize;

    public MainFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG2, "onCreate: ");
        // The layout resources are set before calling super.onCreate, so they are already in place
        // when the base class's onCreate runs.
        setTopLayoutRes(R.layout.fragment_main_top);
        setContentLayoutRes(R.layout.fragment_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG2, "onViewCreated: ");
        view.findViewById(R.id.rl_home_layout);
        view.findViewById(R.id.home_layout_top);
        TvItemRecomment = view.findViewById(R.id.tv_item_recomment);
        TvItemRadio = view.findViewById(R.id.tv_item_radio);
        TvItemZhenxuan = view.findViewById(R.id.tv_item_zhenxuan);
        TvItemMusicLib = view.findViewById(R.id.tv_item_music_lib);
        TvItemMine = view.findViewById(R.id.tv_item_mine);

        searchIcon = view.findViewById(R.id.tv_icon_search);
        searchText = view.findViewById(R.id.tv_search);

        relaxIcon = view.findViewById(R.id.iv_top_relax);
        homeIcon = view.findViewById(R.id.iv_top_home);

        ivLogo = view.findViewById(R.id.iv_logo);
        ivSoundEfftct = view.findViewById(R.id.iv_sound_efftct);
        searchLayout = view.findViewById(R.id.iv_search);

        viewPager = view.findViewById(R.id.viewpager);
        // The order of createFragments defines page indices 0 to 4, which the tab indices and
        // click ids below must match.
        FragmentPageAdapter fragmentAdapter = new FragmentPageAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        // Setting the offscreen limit to the page count (5) keeps every child page alive while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());

        // Tabs are added in the same order as the fragments, so tab index n styles page n.
        addTab(0, R.id.tv_item_recomment, null, false);
        addTab(1, R.id.tv_item_radio, null, false);
        addTab(2, R.id.tv_item_zhenxuan, null, false);
        addTab(3, R.id.tv_item_music_lib, null, false);
        addTab(4, R.id.tv_item_mine, null, false);
        // Passing true here also moves the pager to page 0 and applies the first theme.
        selectTab(0, true);
    }

    /**
     * Looks the tab up in the fragment's root view, records its typeface and size as defaults, and
     * routes its clicks to onClick.
     */
    private void addTab(int index, int resId, String content, boolean isFullUrl) {
        TextView textView = getView().findViewById(resId);
        defaultTypeface = textView.getTypeface();
        defaultTextSize = textView.getTextSize();
        textView.setOnClickListener(this);
        tabs.add(new Tab(index, textView, null, isFullUrl));
    }

    /**
     * Out-of-range indices return without changing anything. Swipes pass isClicked false because
     * the pager is already on that page. For example, a swipe to page 2 calls selectTab(2, false):
     * tab 2 is highlighted, zhenxuanSelected becomes true, and the deep theme is applied.
     */
    private void selectTab(int index, boolean isClicked) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (i == index) {
                highlightTab(tab);
            } else {
                resetTab(tab);
            }
        }
        if (viewPager != null && isClicked) {
            viewPager.setCurrentItem(index, false);
        }
        boolean isDeep = index == 2;
        zhenxuanSelected = isDeep;

        // The theme is reapplied on every selection because zhenxuanSelected may have just
        // changed.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * The selected look is a pixel size from the dimen resource, bold style and the top_navi_line
     * drawable.
     */
    private void highlightTab(Tab tab) {
        if (tab != null && tab.view != null) {
            tab.view.setSelected(true);
            tab.view
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.text_size_selected_title));
            tab.view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Utils.setDrawable(tab.view, R.drawable.top_navi_line);
        }
    }

    /**
     * Colours come from SkinMgr each time, so a skin change is picked up on the next call. Unlike
     * the NullableViewUtil calls, the search layout and the two images are set directly.
     */
    private void applyLightTheme() {
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.kw_common_cl_black_alpha_80),
                TvItemRecomment, TvItemRadio, TvItemZhenxuan, TvItemMusicLib, TvItemMine);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.icon_top_color), relaxIcon, homeIcon);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.module_search_text), searchIcon, searchText);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        searchLayout.setBackground(KwApp.getApp().getResources().getDrawable(R.drawable.top_search_shape));
        ivLogo.setImageResource(R.mipmap.top_logo);
        ivSoundEfftct.setImageResource(R.mipmap.top_sound_effect);
    }

    /**
     * In the deep theme the five tabs and the two top icons share one colour.
     */
    private void applyDeepTheme() {
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.icon_top_color_deep),
                TvItemRecomment, TvItemRadio, TvItemZhenxuan, TvItemMusicLib, TvItemMine, relaxIcon, homeIcon);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.module_search_text_deep), searchIcon, searchText);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        searchLayout.setBackground(KwApp.getApp().getResources().getDrawable(R.drawable.top_search_deep_shape));
        ivLogo.setImageResource(R.mipmap.top_logo_deep);
        ivSoundEfftct.setImageResource(R.mipmap.top_sound_effect_deep);
    }

    /**
     * Restores the defaults recorded in addTab and passes -1 where highlightTab passes the
     * underline drawable.
     */
    private void resetTab(Tab tab) {
        if (tab != null && tab.view != null) {
            tab.view.setSelected(false);
            tab.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            tab.view.setTypeface(defaultTypeface);
            Utils.setDrawable(tab.view, -1);
        }
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        // The zhenxuan tab always uses the deep theme
        isDarkMode = isDarkMode || zhenxuanSelected;
        // For example, with the skin in light mode but index 2 selected, isDarkMode is true here
        // and the deep theme is applied.
        if (isDarkMode) {
            applyDeepTheme();
        } else {
            applyLightTheme();
        }
    }

    @Override
    protected String getPageName() {
        // The page name is computed once from SourceType.ROOT and cached in the inherited field.
        if (pageName == null) {
            pageName = SourceType.ROOT.getTypeName();
        }
        return pageName;
    }

    @Override
    protected SourceType getPageSourceType() {
        // Built lazily from getPageName, so it always carries the same root name.
        if (sourceType == null) {
            sourceType = new SourceType(getPageName());
        }
        return sourceType;
    }

    /**
     * Each child gets its arguments before it is added to the list; the adapter receives them in
     * this order.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        BaseKuwoFragment fragment;
        fragment = new HomeRecommendFragment();
        fragment.setArguments(createArguments(R.string.text_item_name_music_recommend));
        fragments.add(fragment);
        fragment = new HomeRadioFragment();
        fragment.setArguments(createArguments(R.string.text_item_name_radio));
        fragments.add(fragment);
        fragment = new HomeZhenxuanFragment();
        fragment.setArguments(createArguments(R.string.text_item_name_zhenxuan));
        fragments.add(fragment);
        fragment = new MusicLibFragment();
        fragment.setArguments(createArguments(R.string.text_item_name_music_lib));
        fragments.add(fragment);
        fragment = new MineFragment();
        fragment.setArguments(createArguments(R.string.text_item_name_mine));
        fragments.add(fragment);
        return fragments;
    }

    private Bundle createArguments(int resId) {
        // Each child gets its own SourceType: the root page name with the child's display name
        // appended as a child, stored under "keyPagePath".
        String name = getString(resId);
        SourceType srcType = new SourceType(getPageName());
        srcType.appendChild(name);
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", name);
        bundle.putSerializable("keyPagePath", srcType);
        return bundle;
    }

    @Override
    public void onClick(View view) {
        // Maps each tab id to its page index; clicks from any other view fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.tv_item_recomment: {
                selectTab(0, true);
                break;
            }
            case R.id.tv_item_radio: {
                selectTab(1, true);
                break;
            }
            case R.id.tv_item_zhenxuan: {
                selectTab(2, true);
                break;
            }
            case R.id.tv_item_music_lib: {
                selectTab(3, true);
                break;
            }
            case R.id.tv_item_mine: {
                selectTab(4, true);
                break;
            }
        }
    }

    /**
     * Scroll progress is ignored; tabs are restyled only once a page is settled, in
     * onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Passing false avoids moving the pager again to the page it has just selected.
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
