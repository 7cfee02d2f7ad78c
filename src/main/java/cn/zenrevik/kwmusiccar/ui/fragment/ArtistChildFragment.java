/*
 * Hosts the letter index for one artist type: a horizontal index bar sits above a ViewPager
 * holding one ArtistChildDetailFragment per entry of letters. Every page gets the same typeId and
 * its own letter. The bar and the pager follow each other: a swipe moves the bar selection, and a
 * tap on the bar moves the pager. typeId travels through the arguments Bundle, so a recreated
 * instance gets it back in onCreate.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentPageAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

public class ArtistChildFragment extends LazyLoadFragment {
    private int typeId;
    private RecyclerView sliderBar;
    private ViewPager viewPager;
    private IndexAdapter indexAdapter;
    /**
     * Sets the index order: entry i of this array labels bar item i and pager page i, 27 entries
     * in all.
     */
    public String[] letters = new String[]{"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public ArtistChildFragment() {
        setContentLayoutRes(R.layout.fragment_child_artist);
    }

    /**
     * The type id is kept in the arguments as well as the field, so it survives re-creation
     * through the no-arg constructor.
     */
    public ArtistChildFragment(int typeId) {
        this.typeId = typeId;
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_child_artist);
    }

    /**
     * Each child already has typeId and letter in its arguments from its constructor. The Bundle
     * from createArguments, built from the letter and a source path ending in that letter, is
     * merged on top, so a shared key would take the merged value.
     */
    private List<BaseKuwoFragment> createChildFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        for (int i = 0; i < letters.length; i++) {
            ArtistChildDetailFragment fragment = new ArtistChildDetailFragment(typeId, letters[i]);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(letters[i]);
            fragment.getArguments().putAll(BaseKuwoFragment.createArguments(letters[i], sourceType));
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    protected void applyDarkMode(boolean isDeep) {
        super.applyDarkMode(isDeep);
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default is the field's current value, so a missing key leaves typeId unchanged.
            typeId = getArguments().getInt("typeId", typeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sliderBar = view.findViewById(R.id.sliderBar);
        sliderBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indexAdapter = new IndexAdapter(letters);
        sliderBar.setAdapter(indexAdapter);

        viewPager = view.findViewById(R.id.viewpager);
        // Child fragments go to getChildFragmentManager, which ties them to this fragment's
        // lifecycle.
        FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(), createChildFragments());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(2);
        // The bar starts on position 0, matching the pager's first page.
        indexAdapter.setSelectedPosition(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar highlight on the visible page after a swipe.
                indexAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indexAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int position) {
                 // A tap on bar item i shows page i. This relies on the bar and the pager both
                 // taking their order from letters.
                 viewPager.setCurrentItem(position);
            }
        });
    }


    @Override
    public void pausePage() {
        // As in the detail pages, pausing moves focus to this fragment's root view when it still
        // exists.
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        View v = getView();
        if (v != null) {
            v.requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }
}
