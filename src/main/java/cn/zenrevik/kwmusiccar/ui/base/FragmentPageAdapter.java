/*
 * Hands a pager a fixed list of page fragments: getCount gives the list size and getItem the
 * fragment at each index.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages. Only the current page is resumed.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private final List<BaseKuwoFragment> fragments;

    public FragmentPageAdapter(FragmentManager fm, List<BaseKuwoFragment> fragments) {
        // This mode reports page visibility to fragments through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The caller's list is kept by reference, not copied.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
