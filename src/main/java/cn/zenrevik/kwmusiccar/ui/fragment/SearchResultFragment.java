/*
 * Hosts the search results for one keyword as five tabs in a ViewPager with an indicator: songs,
 * MV, artists, albums and song lists. tabTitles, searchModes and the list from createFragments are
 * filled in the same order, so index i in each one refers to the same tab. On lazy load, initView
 * reads the auto-play flag and the search origin, builds the child pages with their arguments, and
 * binds the indicator to the pager. Each tab selection, plus the first tab once at setup, is
 * logged with that tab's search mode and the origin.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.mvp.iview.ISearchResultView;
import cn.zenrevik.mvp.presenter.SearchResultPresnter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMvpFragment<ISearchResultView, SearchResultPresnter> implements ISearchResultView {
    private KwIndicator indicator;
    private SimpleContainer indicatorContainer;
    private ViewPager viewPager;
    private String keyword;
    /**
     * Filled in the constructor. These titles label the tabs and also name each child's source
     * path.
     */
    private List<String> tabTitles;
    private String[] searchModes;
    private SearchConvertLog.From from = SearchConvertLog.From.active;
    private boolean autoPlay;

    /**
     * Sets up the page as the keyword constructor does; onCreate reads keyword back from the
     * arguments.
     */
    public SearchResultFragment() {
        // The keyword is null here until onCreate restores it from the arguments. While it is
        // null, reportPageSelected logs nothing.
        this(null);
    }

    public SearchResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_searchresult);
        tabTitles = new ArrayList<>();
        tabTitles.add("单曲");
        tabTitles.add("MV");
        tabTitles.add("歌手");
        tabTitles.add("专辑");
        tabTitles.add("歌单");
        // Same order as tabTitles: index 0 is ALL for the song tab, and index 4 is PLAYLIST.
        searchModes = new String[]{SearchMode.ALL.toString(), SearchMode.MV.toString(), SearchMode.ARTIST.toString(), SearchMode.ALBUM.toString(), SearchMode.PLAYLIST.toString()};
    }

    /**
     * Children must be added in tabTitles order, because each one takes its title by the same
     * index.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new SearchMusicResultFragment(keyword));
        fragments.add(new SearchMVResultFragment(keyword));
        fragments.add(new SearchArtistResultFragment(keyword));
        fragments.add(new SearchAlbumResultFragment(keyword));
        fragments.add(new SearchSongListResultFragment(keyword));
        for (int i = 0; i < fragments.size(); i++) {
            setFragmentArguments(tabTitles.get(i), fragments.get(i));
        }
        return fragments;
    }

    /**
     * The flags must be read before createFragments, since setFragmentArguments copies autoPlay
     * into every child.
     */
    private void initView(View rootView) {
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_auto_play");
            // A missing "key_from" gives null; reportPageSelected then falls back to active.
            from = (SearchConvertLog.From) getArguments().getSerializable("key_from");
        }
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        indicatorContainer = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int position) {
                // Uses the title at the same index as the page; the superclass title is used only
                // when the list is empty.
                if (tabTitles != null && tabTitles.size() > 0) {
                    return tabTitles.get(position);
                }
                return super.getTitle(position);
            }
        };
        indicatorContainer.setTextSizes(getResources().getDimension(R.dimen.x28),
                getResources().getDimension(R.dimen.x27));
        indicator.setContainer(indicatorContainer);
        indicator.setVisibility(View.VISIBLE);
        List<BaseKuwoFragment> fragments = createFragments();
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to two pages on each side of the current one alive, so near tabs are not
        // rebuilt and reloaded when the user swipes back.
        viewPager.setOffscreenPageLimit(2);
        indicator.bindViewPager(viewPager);
        // ViewPager does not call onPageSelected for the page shown when the adapter is set, so
        // the first tab is reported here.
        reportPageSelected(0);
    }

    /**
     * The bounds check skips positions beyond the five modes. For example, position 3 logs the
     * ALBUM mode.
     */
    private void reportPageSelected(int position) {
        if (keyword != null && position < searchModes.length) {
            String searchMode = searchModes[position];
            if (from == null) {
                from = SearchConvertLog.From.active;
            }
            SearchConvertLog.getInstance().logSearch(keyword, searchMode, from);
        }
    }

    /**
     * Builds the source path from this page's root plus the tab title. The new arguments are
     * merged into the bundle the child's constructor already created, so that bundle is never null
     * here.
     */
    private void setFragmentArguments(String title, BaseKuwoFragment fragment) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
        Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
        bundle.putBoolean("key_auto_play", autoPlay);
        // Added to the arguments the child's constructor set, which hold its keyword.
        fragment.getArguments().putAll(bundle);
    }

    /**
     * The null checks allow a skin change before the lazy load has built the indicator.
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (indicatorContainer != null) {
            indicatorContainer.setTextColorRes(isDeepMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    /**
     * Restores the keyword that the constructor stored in the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View rootView = getRootView();
        initView(rootView);
    }

    @Override
    protected SearchResultPresnter createPresenter() {
        return new SearchResultPresnter();
    }

    @Override
    public void onLoadError(int errorCode) {

    }

    @Override
    public void onEmptyState() {

    }

    @Override
    public void onHotKeywordsLoaded(List<String> hotkeys) {

    }

    @Override
    public void onSearchKeysLoaded(List<String> searhchKeys) {

    }
}
