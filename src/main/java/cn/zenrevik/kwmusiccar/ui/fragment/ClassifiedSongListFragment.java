/*
 * Shows song lists by category: one tab and one song list page per category, in a ViewPager with a
 * tab indicator. onViewCreated reads the categories from the navigation arguments, creates the
 * play controller and builds the pages and tabs. It then logs the first tab, and onPageSelected
 * logs each later tab change. Each page's arguments hold a statistics path, made of this page's
 * path plus the category name, and the page's index. The page adapter is made once per fragment
 * instance and reused when the view is created again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedSongListFragment extends BaseKuwoFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SimpleContainer indicatorContainer;
    private KwIndicator indicator;
    /**
     * Kept across view re-creation; initViews builds pages only while it is null.
     */
    private FragmentPageAdapter pageAdapter;
    //相关歌单的数据
    private SongListTypeDetailData detailData;
    /**
     * Read by createPages, the tab titles and onPageSelected; onViewCreated sets it before
     * initViews.
     */
    private List<KwList<CategoryListInfo>> categoryLists;
    private FragmentManager childFragmentManager;
    // 底部面包屑小播放条
    private PlayController playController;
    private View rootView3;

    public ClassifiedSongListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_song_list_type_detail);
    }

    /**
     * 删除碎片
     */
    public static void removeAllFragments(FragmentManager fragmentManager) {
        // Removes every non-null fragment the manager holds in one transaction; a null manager or
        // an empty fragment list does nothing.
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            final FragmentTransaction clear = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                clear.remove(fragment);
            }
            // Allowing state loss avoids an exception when state has already been saved, but the
            // removal is then missing from that saved state.
            clear.commitAllowingStateLoss();
        }
    }

    /**
     * 创建标签二级歌单fragment
     */
    private List<BaseKuwoFragment> createPages() {

        // Child fragments from before are removed, so only the pages built below remain.
        removeAllFragments(getChildFragmentManager());

        List<BaseKuwoFragment> pages = new ArrayList<>();
        for (int i = 0; i < categoryLists.size(); i++) {
            // One page per category in list order, so page i, tab i and categoryLists entry i
            // match; an empty list gives no pages.
            SongListFragment songListFragment = new SongListFragment(categoryLists.get(i));
            // The tag is the raw category name, while the path below uses its non-empty form.
            songListFragment.setPageTag(categoryLists.get(i).getName());

            String name = SourceType.makeNoEmptyStr(categoryLists.get(i).getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(this.getPageSourceType());
            sourceType.appendChild(name);
            Bundle bundle = BaseKuwoFragment.createArguments(name, sourceType);
            // The index is the page's position, for example 0 for the first category.
            bundle.putInt("index", i);
            // The arguments from the constructor are merged with the name, path and index, not
            // replaced.
            songListFragment.getArguments().putAll(bundle);
            pages.add(songListFragment);
        }

        return pages;

    }

    private void initViews(View view) {
        LinearLayout contentLayout = view.findViewById(R.id.ll_content);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        indicatorContainer = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int position) {
                //设置内容
                if (categoryLists != null && categoryLists.size() > 0) {
                    // Tab titles come from the categories by position; with no categories, the
                    // container's own title is used.
                    return categoryLists.get(position).getName();
                } else {
                    return super.getTitle(position);
                }
            }
        };
        indicatorContainer.setTextSizes(getResources().getDimension(R.dimen.x28),
                getResources().getDimension(R.dimen.x27));
        indicator.setContainer(indicatorContainer);
        indicator.setVisibility(View.VISIBLE);

        AutoSplitTextView textView = view.findViewById(R.id.text_title);
        textView.setText("分类歌单");

        //子fragment管理器
        childFragmentManager = getChildFragmentManager();
        if (pageAdapter == null) {
            pageAdapter = new FragmentPageAdapter(childFragmentManager, createPages());
        }

        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        // Up to two pages each side of the current one stay alive: with five categories and tab 2
        // selected, pages 0 to 4 are all kept.
        viewPager.setOffscreenPageLimit(2);

        indicator.bindViewPager(viewPager);

        // Applies the current mode once the indicator and its container exist.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * 适配深浅模式
     */
    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        if (isDarkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // Both null checks let this method run before initViews has built the indicator.
        if (indicatorContainer != null) {
            indicatorContainer.setTextColorRes(isDarkMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the controller from the last onViewCreated; the null check covers a view that
        // never built one.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView3 = getRootView();
        // The args class reads the detail data from this fragment's arguments; categoryLists must
        // be set here, before initViews builds the pages from it.
        ClassifiedSongListFragmentArgs args = ClassifiedSongListFragmentArgs.fromBundle(getArguments());
        detailData = args.getSongListTypeDetailData();
        categoryLists = detailData.getCategoryListInfoKwList();

        //底部面包屑小播放条
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());

        initViews(rootView3);
        // Logs the first tab's open as soon as the page is built; later tabs are logged as they
        // are selected.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * 写日志
     */
    @Override
    public void onPageSelected(int position) {
        // No categories, a position past the end (for example 3 with three categories) or a null
        // entry each end the call without logging.
        if (categoryLists == null || position >= categoryLists.size()) {
            return;
        }
        KwList<CategoryListInfo> categoryListInfoKwList = categoryLists.get(position);
        if (categoryListInfoKwList == null) {
            return;
        }
        //写日志
        final String xPathNodeName = SourceType.makeNoEmptyStr(categoryListInfoKwList.getName());
        // The logged path is this page's path plus the category name, sent as an OPEN_PAGE click.
        ServiceLogUtils.logClick(SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(xPathNodeName).generatePath(), "OPEN_PAGE");
    }
}
