/*
 * Feeds a ViewPager2 pages that are supplied after construction. setFragments swaps in a whole
 * list and refreshes the pager, which then reads getItemCount and createFragment from it.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter over a list of pages set after creation.
 */
public class ViewPaper2FragmentAdapter extends FragmentStateAdapter {
    /**
     * Starts empty, so the pager shows no pages until setFragments is called.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public ViewPaper2FragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // The whole list may have changed, so every page is refreshed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
