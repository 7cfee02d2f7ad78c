/*
 * Hosts two pages in a ViewPager with a titled indicator: page 0 holds downloaded songs
 * (MusicListFragment with 12) and page 1 holds in-progress downloads. Search and back buttons are
 * handled in onClick, and the background and indicator colours follow the skin mode. onViewCreated
 * fills titles before initViews, because the container's getTitle reads it. It calls applyDarkMode
 * last, so the container and indicator already exist.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.indicator.simple.SimpleContainer;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageFragment extends BaseKuwoFragment implements View.OnClickListener{

    private PlayController playController;
    private ViewPager viewPager;
    private SimpleContainer container;
    private KwIndicator indicator;
    private List<String> titles;

    public DownloadManageFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_download);
    }


    /**
     * The page order must match the titles order built in onViewCreated: downloaded songs first,
     * then downloading.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new MusicListFragment(12));
        fragments.add(new DownloadingMusicFragment());
        return fragments;
    }

    private void initViews(View root) {
        root.findViewById(R.id.ll_content);
        TextView titleTv = root.findViewById(R.id.text_title);
        titleTv.setText(getString(R.string.mine_download_manager));
        root.findViewById(R.id.iv_search).setOnClickListener(this);
        root.findViewById(R.id.tv_icon_back).setOnClickListener(this);
        indicator = root.findViewById(R.id.indicator);
        viewPager = root.findViewById(R.id.viewpager);
        // Titles come from the titles list. If it is null or empty, the container's default title
        // is used.
        container = new SimpleContainer(getContext()) {
            @Override
            protected CharSequence getTitle(int position) {
                if (titles != null && titles.size() > 0) {
                    return titles.get(position);
                }
                return super.getTitle(position);
            }
        };
        indicator.setContainer(container);
        indicator.setVisibility(View.VISIBLE);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (2), so both pages stay alive and switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        indicator.bindViewPager(viewPager);

    }

    /**
     * Sets the root background and indicator text colour for the skin mode. The null checks cover
     * calls made before initViews has built the container and indicator.
     */
    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        if (darkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (container != null) {
            container.setTextColorRes(darkMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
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
            playController.release();
            playController = null;

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playController = new PlayController(view);
        // Passes this page's source type to the controller as its parent page path.
        playController.setParentPagePath(getPageSourceType());
        this.titles = new ArrayList<>();
        titles.add(getString(R.string.mine_downloaded));
        titles.add(getString(R.string.mine_downloading));
        initViews(view);
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * The search button opens the search screen, and the back button pops the navigation back
     * stack. Other ids fall through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search:
                SearchFragment.navigateToSearch(view);
                break;
            case R.id.tv_icon_back:
                Navigation.findNavController(view).popBackStack();
                break;
        }
    }
}
