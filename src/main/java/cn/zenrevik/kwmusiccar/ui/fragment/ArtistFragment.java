/*
 * Top-level artist screen: it asks CategoryArtistPresenter for the artist categories, then builds
 * one tab and one ArtistChildFragment per category in a ViewPager under a KwIndicator. The
 * category passed in through ArtistFragmentArgs decides which tab is opened first. Load failures
 * arrive through onStateChanged and show a StateUtils error view, and tapping that view reloads
 * the categories. The title bar buttons go home, to search, to the relax screen or back. A
 * PlayController bound to the view is released when the view is destroyed.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ICategoryArtistView;
import cn.zenrevik.mvp.presenter.CategoryArtistPresenter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseMvpFragment<ICategoryArtistView, CategoryArtistPresenter> implements View.OnClickListener, ICategoryArtistView, StateUtils.OnScreenClickListener {

    private ViewPager viewPager;
    /**
     * Replaced wholesale by showCategories. Tab titles, pages and the start tab are all derived
     * from it by position.
     */
    private List<ArtistCategoryInfo> categories = new ArrayList<>();
    private SimpleContainer tabContainer;
    private KwIndicator indicator;
    /**
     * The category to open first. It is read from the navigation arguments in onViewCreated and
     * compared by id in setupTabs.
     */
    private ArtistCategoryInfo category;
    private PlayController playController;
    private StateUtils stateUtils;

    public ArtistFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_artist);
    }


    /**
     * Page i gets the type id of category i and a source path ending in its type name, which is
     * first passed through SourceType.makeNoEmptyStr.
     */
    private List<BaseKuwoFragment> createChildFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            ArtistChildFragment childFragment = new ArtistChildFragment(categories.get(i).getTypeId());
            String curtagname = SourceType.makeNoEmptyStr(categories.get(i).getTypeName());
            childFragment.getArguments().putAll(BaseKuwoFragment.createArguments(curtagname, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(curtagname)));
            fragments.add(childFragment);
        }
        return fragments;
    }

    private void initViews(View view) {
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        stateUtils = new StateUtils(view, this);
        // A new PlayController is made for each view, then released and cleared in onDestroyView.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
        view.findViewById(R.id.iv_top_home).setOnClickListener(this);
        indicator = view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.iv_top_relax).setOnClickListener(this);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(this);
        AutoSplitTextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(getString(R.string.text_artist));

        // tabContainer is still null at this point, so only the background, state texts and
        // indicator take the current skin here.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void setupTabs() {
        tabContainer = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int position) {
                // With no categories, the container's own default title is used.
                if (categories != null && categories.size() > 0) {
                    return categories.get(position).getTypeName();
                }
                return super.getTitle(position);
            }
        };
        tabContainer.setTextSizes(getResources().getDimension(R.dimen.x28), getResources().getDimension(R.dimen.x27));
        indicator.setContainer(tabContainer);
        indicator.setVisibility(View.VISIBLE);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(), createChildFragments());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check skips positions past the current category list. The logged path
                // is the page root plus the category's type name.
                if (categories != null && position < categories.size()) {
                    String curtagname = SourceType.makeNoEmptyStr(categories.get(position).getTypeName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(curtagname);
                    ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The offscreen limit equals the page count, so every category page stays loaded once
        // created; for example, 6 categories keep all 6 pages alive.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        indicator.bindViewPager(viewPager);

        //跳转到指定的tab页
        for (int i = 0; i < categories.size(); i++) {
            // Selects the page whose category id matches the requested one. If several match, the
            // last one wins, and if none match, the pager stays on its first page.
            if (categories.get(i).getId() == category.getId()) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    protected void applyDarkMode(boolean isDeep) {
        super.applyDarkMode(isDeep);
        if (isDeep) {
            // The background follows the mode: deep_background in deep mode, main_background_color
            // otherwise.
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        // The null checks are needed because initViews calls this method before setupTabs has
        // built tabContainer.
        if (tabContainer != null) {
            tabContainer.setTextColorRes(isDeep ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void showCategories(KwList<ArtistCategoryInfo> list) {
        // Each successful load replaces the category list and rebuilds the tabs and pages from it.
        stateUtils.hideStateViews();
        categories = list.getList();
        setupTabs();
    }

    @Override
    public void onScreenClick() {

    }

    @Override//再次点击
    public void onScreenClicked() {
        stateUtils.showLoading();
        presenter.loadArtistCategories();
    }

    @Override
    protected CategoryArtistPresenter createPresenter() {
        return new CategoryArtistPresenter();
    }

    /**
     * Load errors are shown through onStateChanged; this callback leaves the view unchanged.
     */
    @Override
    public void onLoadError(int state) {

    }

    @Override
    public void onStateChanged(int state) {
        // State 2 shows the network error view, 3 the empty view, and any other value the server
        // error view.
        if (state == 2) {
            stateUtils.showNetworkError();
        } else if (state == 3) {
            stateUtils.showEmpty();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    public void onClick(View v) {
        Intent simpleIntent;
        switch (v.getId()) {
            case R.id.iv_top_home:
                // Home starts the launcher's home activity in a new task instead of navigating
                // within the app.
                simpleIntent = new Intent(Intent.ACTION_MAIN, null);
                simpleIntent.addCategory(Intent.CATEGORY_HOME);
                simpleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(simpleIntent);
                break;
            case R.id.iv_search:
                SearchFragment.navigateToSearch(v);
                break;
            case R.id.iv_top_relax:
                RelaxFragment.navigateToRelax(v, getPageSourceType());
                break;
            case R.id.tv_icon_back:
                // Back pops this screen off the navigation back stack.
                Navigation.findNavController(v)
                        .popBackStack();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after release, so the next initViews creates a fresh controller and a second
        // onDestroyView does not release it twice.
        if (playController != null) {
            playController.release();
            playController = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // category is read before loading starts because setupTabs, run from showCategories,
        // compares against it. The presenter is attached before the request so its answer reaches
        // this fragment.
        category = ArtistFragmentArgs.fromBundle(getArguments()).getArtistCategoryInfo();
        presenter.attachView(this);
        presenter.loadArtistCategories();
        initViews(view);
    }
}
