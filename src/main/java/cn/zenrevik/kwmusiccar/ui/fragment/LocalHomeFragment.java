/*
 * Builds the local-music home page: a title, a three-tab pager, and an indicator whose labels come
 * from tabTitles. initViews creates the three pages in tab order. It gives each page arguments
 * holding its title and a source type extended by that title, then binds the indicator to the
 * pager. A PlayController lives from onViewCreated to onDestroyView, and applyDarkMode recolours
 * the root background and the tab text.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class LocalHomeFragment extends BaseKuwoFragment {
    /**
     * Tab labels in page order. initViews reads fragments by these indices, so a new tab needs
     * both a title here and a page at the same position.
     */
    private String[] tabTitles = new String[]{"全部", "歌手", "来源"};
    private ViewPager viewPager;
    private KwIndicator indicator;
    private FragmentPageAdapter pageAdapter = null;
    private TextView titleView;
    private PlayController playController;
    private SimpleContainer tabContainer;

    public LocalHomeFragment() {
        this.setTopLayoutRes(R.layout.fragment_title);
        this.setContentLayoutRes(R.layout.layout_local_content);
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.ll_content);
        playController = new PlayController(rootView);
        viewPager = rootView.findViewById(R.id.vp_local_page);
        indicator = rootView.findViewById(R.id.indicator);
        // Each tab label is read from tabTitles by its index.
        tabContainer = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int index) {
                return tabTitles[index];
            }
        };
        indicator.setContainer(tabContainer);
        indicator.setVisibility(View.VISIBLE);
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        MusicListFragment localMusicFragment = new MusicListFragment(15);

        titleView = rootView.findViewById(R.id.text_title);
        titleView.setText("本地音乐");
        fragments.add(localMusicFragment);
        // Pages are added in tabTitles order, one per title.
        fragments.add(new SearchArtistResultFragment(19));
        fragments.add(new LocalFragment());
        // Runs over tabTitles.length, so fragments must hold at least as many pages as there are
        // titles.
        for (int i = 0; i < tabTitles.length; i++) {
            BaseKuwoFragment fragment = fragments.get(i);
            if (fragment != null) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(tabTitles[i]);
                // A page whose constructor set arguments (its inputs) gets these added there.
                Bundle arguments = BaseKuwoFragment.createArguments(tabTitles[i], sourceType);
                if (fragment.getArguments() != null) {
                    // putAll keeps the constructor's keys, but any key that createArguments also
                    // sets is overwritten.
                    fragment.getArguments().putAll(arguments);
                } else {
                    fragment.setArguments(arguments);
                }
            }
        }
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        pageAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        indicator.bindViewPager(viewPager);
        boolean deepMode = SkinMgr.getInstance().isDeepMode();
        // Applied after tabContainer and indicator exist, so their null checks in applyDarkMode
        // pass.
        applyDarkMode(deepMode);
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);

        if (isDarkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        if (tabContainer != null) {
            tabContainer.setTextColorRes(isDarkMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            // Refreshed after the colour change so the tab titles are redrawn in the new colour.
            indicator.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            // Released along with the view; the next initViews creates a new controller.
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
