/*
 * Creates the tab TextViews for KwIndicator and restyles them when the selection changes.
 * createTabView sets only the layout and the title. All styling is done in updateTabView, which
 * KwIndicator calls for every tab after building them and on each page change. Sizes and colour
 * can be changed with the setters, and they take effect on the next updateTabView.
 */
package cn.zenrevik.kwmusiccar.ui.indicator.simple;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * Builds and styles the tabs of a KwIndicator: plain text tabs, the selected one larger, bold and
 * underlined. Pages override getTitle to name the tabs; by default a tab shows the pager
 * adapter's page title.
 */
public class SimpleContainer {
    private final Context context;
    private ViewPager viewPager;
    /**
     * Pixel sizes, with defaults from the resources and replaceable by setTextSizes.
     */
    private float selectedTextSize;
    private float normalTextSize;
    /**
     * A colour resource, resolved through the skin manager on every update.
     */
    private int textColorRes = R.color.shallow_text;

    public SimpleContainer(Context context) {
        this.context = context;
        // getDimension returns pixels, which matches the pixel unit used in updateTabView.
        selectedTextSize = context.getResources().getDimension(R.dimen.x28);
        normalTextSize = context.getResources().getDimension(R.dimen.x27);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Returns an empty string when there is no pager, no adapter or no page title, so tabs never
     * show null.
     */
    protected CharSequence getTitle(int position) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        CharSequence title = adapter == null ? null : adapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    /**
     * Sizes in pixels for the selected tab and the other tabs.
     */
    public void setTextSizes(float selectedSize, float normalSize) {
        selectedTextSize = selectedSize;
        normalTextSize = normalSize;
    }

    public void setTextColorRes(int colorRes) {
        textColorRes = colorRes;
    }

    public TextView createTabView(int position) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.x20);
        tab.setPadding(padding, 0, padding, 0);
        tab.setText(getTitle(position));
        return tab;
    }

    public void updateTabView(TextView tab, int position, boolean selected) {
        // The text is set again here, so titles that changed since the tab was built show up.
        tab.setText(getTitle(position));
        tab.setSelected(selected);
        tab.setTextColor(SkinMgr.getInstance().getColor(textColorRes));
        // The unit is set to pixels because both sizes are already in pixels.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
        tab.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
        // The underline drawable sits below the text of the selected tab; 0 removes it from the
        // others.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, selected ? R.drawable.top_navi_line : 0);
    }
}
