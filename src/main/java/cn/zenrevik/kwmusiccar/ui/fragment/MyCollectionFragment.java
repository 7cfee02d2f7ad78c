/*
 * Shows the favorites page as five tabs in a ViewPager under an indicator: songs, song lists,
 * vinyl, artists and albums. onViewCreated creates the play controller and builds the base tab
 * titles, then calls initViews. initViews copies the titles into displayTitles for the indicator,
 * builds the tab fragments after clearing old child fragments, and binds the pager. Each tab gets
 * arguments carrying its title and a child source type, plus a listener that appends a count to
 * its title. navigateToCollection opens this page by content URI only for a logged-in user. The
 * play controller is released when the view is destroyed.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.ISearchResultView;
import cn.zenrevik.mvp.presenter.SearchResultPresnter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseMvpFragment<ISearchResultView, SearchResultPresnter>
        implements ISearchResultView {
    private PlayController playController;
    /**
     * Base tab names in tab order. displayTitles has the same order with counts appended and is
     * what the indicator shows, so the base names stay unchanged for later updates.
     */
    private List<String> titles;
    private List<String> displayTitles;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private SimpleContainer indicatorContainer;

    public MyCollectionFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_mycollection);
    }

    /**
     * Removes every non-null fragment in one transaction. commitAllowingStateLoss does not throw
     * if state has already been saved. A null manager or an empty list does nothing.
     */
    public static void removeAllFragments(FragmentManager manager) {
        if (manager != null) {
            List<Fragment> flist = manager.getFragments();
            if (flist != null && flist.size() != 0) {
                FragmentTransaction ft = manager.beginTransaction();
                for (Fragment f : flist) {
                    if (f != null) {
                        ft.remove(f);
                    }
                }
                ft.commitAllowingStateLoss();
            }
        }
    }

    private List<BaseKuwoFragment> buildTabFragments() {
        // The child fragment manager outlives the view, so fragments from an earlier view are
        // cleared first. Otherwise they would remain next to the new tabs.
        removeAllFragments(getChildFragmentManager());
        List<BaseKuwoFragment> tabFragments = new ArrayList<>();
        // Songs
        tabFragments.add(new MusicListFragment(16));
        // Song lists
        tabFragments.add(new SearchSongListResultFragment(16));
        // Vinyl
        tabFragments.add(new LocalVinylAlbumFragment());
        // Artists
        tabFragments.add(new SearchArtistResultFragment(16));
        // Albums
        tabFragments.add(new SearchAlbumResultFragment(16));

        for (int i = 0; i < tabFragments.size(); i++) {
            // Every tab class must extend LazyLoadFragment, or this cast throws
            // ClassCastException.
            LazyLoadFragment fragment = (LazyLoadFragment) tabFragments.get(i);
            final int index = i;
            fragment.setMusicListUpdateListener(new LazyLoadFragment.MusicListUpdateListener() {
                @Override
                public void onUpdate(int musicCount) {
                    // Needs displayTitles and indicator, which initViews sets before it calls
                    // buildTabFragments. Example: a count of 8 for index 0 sets displayTitles[0]
                    // to titles[0] + " 8" and redraws the indicator.
                    displayTitles.set(index, titles.get(index) + " " + musicCount);
                    indicator.refresh();
                }
            });
            String titleAtPosition = titles.get(i);
            // Each tab's source type is this page's source type with the tab title appended as a
            // child. A tab whose constructor set arguments (its inputs) gets them added there.
            Bundle arguments = BaseKuwoFragment.createArguments(titleAtPosition,
                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(titleAtPosition));
            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(arguments);
            } else {
                fragment.setArguments(arguments);
            }
        }
        return tabFragments;
    }

    private void initViews(View rootView) {
        TextView title = rootView.findViewById(R.id.text_title);
        RelativeLayout contentLayout = rootView.findViewById(R.id.rl_content);
        title.setText(getString(R.string.mine_collect));

        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);

        // Must run before buildTabFragments, since both the indicator titles and the count
        // listeners write into this copy.
        displayTitles = new ArrayList<>(titles);

        indicatorContainer = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int position) {
                // Falls back to the container's own title while displayTitles is null or empty.
                if (displayTitles != null && displayTitles.size() > 0) {
                    return displayTitles.get(position);
                }
                return super.getTitle(position);
            }
        };
        indicatorContainer.setTextSizes(getResources().getDimension(R.dimen.x28), getResources().getDimension(R.dimen.x27));
        indicator.setContainer(indicatorContainer);
        indicator.setVisibility(View.VISIBLE);

        FragmentPageAdapter pageAdapter = new FragmentPageAdapter(getChildFragmentManager(), buildTabFragments());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With the limit equal to the tab count (five), pages are not destroyed when they scroll
        // out of view. The default limit keeps only one neighbour on each side.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        indicator.bindViewPager(viewPager);

        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is built on this view and reports this page's source type as its parent
        // path.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
        // Titles must exist before initViews, which copies them and reads them per tab. Their
        // order must match the order of the fragments in buildTabFragments.
        titles = new ArrayList<>();
        titles.add(getString(R.string.single));
        titles.add(getString(R.string.songlist));
        titles.add(getString(R.string.text_item_name_vinyl));
        titles.add(getString(R.string.singer));
        titles.add(getString(R.string.album));
        initViews(view);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    /**
     * A logged-in user is sent to this page through a content URI with the source path appended.
     * Anyone else sees the mobile login dialog instead, and no navigation happens.
     */
    public static void navigateToCollection(View anchor, SourceType sourceType) {
        boolean isUserLogon = UserInfoHelper.isUserLogon();
        if (isUserLogon) {
            Uri uri = Uri.parse(BaseKuwoFragment.appendSourcePath("content://cn.zenrevik.kwmusiccar.myCollectionFragment",
                    sourceType));
            Navigation.findNavController(anchor).navigate(uri);
        } else {
            DialogUtils.showMobileLoginDialog(MainActivity.getInstance());
        }
    }

    @Override
    protected void applyDarkMode(boolean applyDarkMode) {
        super.applyDarkMode(applyDarkMode);
        if (applyDarkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (indicatorContainer != null) {
            indicatorContainer.setTextColorRes(applyDarkMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    protected SearchResultPresnter createPresenter() {
        return new SearchResultPresnter();
    }

    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.text_favorite);
        }
        return pageName;
    }

    @Override
    protected SourceType getPageSourceType() {
        if (sourceType == null) {
            sourceType = getFullSourceType();
        }
        return sourceType;
    }

    @Override
    public void onResultsLoaded(List<String> data) {

    }

    @Override
    public void onSuggestionsLoaded(List<String> data) {

    }

    @Override
    public void onResultCountChanged(int count) {

    }

    @Override
    public void onSearchFinished() {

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
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }
}
