/*
 * Hosts a two-tab sound effect screen built from a ViewPager2 page adapter and a TabLayout whose
 * tabs are styled TextViews. tabTitles sets both the page count and the tab labels, so initTitles
 * runs before super.onViewCreated. Each child fragment gets a page name and a source path derived
 * from this page's lazily resolved source type. Every selection restyles all tabs: the chosen one
 * gets larger text and an underline drawable in place of the stock indicator.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.TabViewPaperFragment;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectFragment extends TabViewPaperFragment {
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Builds this screen's content URI, adds the caller's source path to it, and navigates with
     * the controller found from the given view, so from must sit inside a navigation host.
     */
    public static void navigate2(View from, SourceType pathBy) {
        String uri = "content://cn.zenrevik.kwmusiccar.soundEffectFragment";
        uri = BaseKuwoFragment.appendSourcePath(uri, pathBy);

        Navigation.findNavController(from).navigate(Uri.parse(uri));
    }

    @Override
    protected FragmentStateAdapter createPageAdapter() {
        return new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // The page count follows tabTitles, which holds two titles after initTitles, so
                // only positions 0 and 1 are requested.
                return tabTitles.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        GalaxySoundEffectFragment galaxyFragment = new GalaxySoundEffectFragment();
                        // Resolves and caches the page source type here; position 1 below reads
                        // the same field without resolving it again.
                        sourceType = getPageSourceType();
                        if (sourceType != null) {
                            String subPageName = getString(R.string.galaxy_sound_effect);
                            // Each sub-page gets its own SourceType built from the parent's with
                            // the tab title appended as a child, and that title as its page name.
                            SourceType subPath = new SourceType(sourceType);
                            subPath.appendChild(subPageName);
                            Bundle args = new Bundle();
                            args.putSerializable("keyPageName", subPageName);
                            args.putSerializable("keyPagePath", subPath);
                            galaxyFragment.setArguments(args);
                        }
                        return galaxyFragment;
                    case 1:
                        CarSoundEffectFragment carFragment = new CarSoundEffectFragment();
                        // When sourceType is still null at this point, the fragment is returned
                        // without arguments.
                        if (sourceType != null) {
                            String subPageName = getString(R.string.car_sound_effect);
                            SourceType subPath = new SourceType(sourceType);
                            subPath.appendChild(subPageName);
                            Bundle args = new Bundle();
                            args.putSerializable("keyPageName", subPageName);
                            args.putSerializable("keyPagePath", subPath);
                            carFragment.setArguments(args);
                        }
                        return carFragment;
                    default:
                        break;
                }
                return null;
            }
        };
    }

    @Override
    protected void onConfigureTab2(@NonNull TabLayout.Tab tab, int position) {
        // onTabPageSelected casts each custom view back to TextView, so this view must stay a
        // TextView. The color state list switches the text color with the tab's state, and the
        // size is applied in raw pixels from the dimension resource.
        TextView customView = new TextView(getActivity());
        customView.setText(tabTitles.get(position));
        ColorStateList btnTab = ContextCompat.getColorStateList(getContext(), R.color.sound_effect_tab_selector);
        customView.setTextColor(btnTab);
        customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_txt));
        tab.setCustomView(customView);
    }

    @Override
    protected void onTabPageSelected(TabLayout tabLayout, int position) {
        int count = tabLayout.getTabCount();
        // All tabs are restyled on every selection, not just the old and new ones, so the previous
        // selection never needs to be remembered.
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView customView = (TextView) tab.getCustomView();
            if (i == position) {
                // 选中，大字体
                customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_selected_txt));
                Utils.setDrawableRes(customView, R.drawable.top_navi_line);
            } else {
                // 未选择，小字体
                customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sound_effect_tab_txt));
                Utils.setDrawableRes(customView, -1);
            }
        }
    }

    /**
     * Replaces the list on each call; the order must match the switch in createFragment, where
     * position 0 is the galaxy page and position 1 the car page.
     */
    protected List<String> initTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.galaxy_sound_effect));
        tabTitles.add(getString(R.string.car_sound_effect));
        return tabTitles;
    }

    @Override
    protected String getPageName() {
        // Also stores the name in the inherited pageName field before returning it.
        pageName = "音效";
        return pageName;
    }

    @Override
    protected SourceType getPageSourceType() {
        // Resolved once from getFullSourceType and then reused, including by the page adapter.
        if (sourceType == null) {
            sourceType = getFullSourceType();
        }
        return sourceType;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Titles are filled before the superclass setup because the adapter count and the tab
        // labels both read tabTitles.
        initTitles();
        super.onViewCreated(view, savedInstanceState);
        ImmerseStatusBarUtils.setImmerseMargin(view.findViewById(R.id.immerse_margin_view), getRootView());
        // The stock indicator is removed because the selected tab draws its own underline in
        // onTabPageSelected.
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabIndicatorFullWidth(false);
        viewPager.setCurrentItem(0);
    }
}
