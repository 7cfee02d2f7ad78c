/*
 * Builds a vertical column with a hidden spinner above one-em-wide text, and the horizontal layout
 * drives the text through pull start, release, ready, refreshing, cancel and complete. Unlike the
 * footer, the enabled flag here touches only the spinner: startLoading shows it only when enabled,
 * and the text follows the pull either way.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default refresh header of HorizontalRefreshLayout, at the left of a sideways list: a spinner
 * above a column of text that follows the pull.
 */
public class HorizontalRefreshHeaderView extends LinearLayout implements HorizontalRefreshLayout.HeaderListener {
    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean enabled = true;

    public HorizontalRefreshHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 60 dp in pixels sets the minimum width, and the spinner is half that on each side; at a
        // density of 2.0 the column is 120 px wide with a 60 px spinner.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumWidth(width);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(width / 2, width / 2));
        textView = new TextView(context);
        textView.setEms(1);
        textView.setText("右拉刷新");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void startLoading() {
        progressBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    /**
     * A disabled header shows no spinner.
     */
    public void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onPullStart(int scrollX, int headerWidth) {
        // Each new pull resets the text to the idle prompt, including after a completion.
        textView.setText("右拉刷新");
    }

    @Override
    public void onReleaseToRefresh(int scrollX, int headerWidth) {
        textView.setText("释放刷新");
    }

    @Override
    public int getRefreshHeight() {
        return 0;
    }

    @Override
    public void onReadyToRefresh(int scrollX, int headerWidth) {
        textView.setText("正在刷新");
    }

    @Override
    public void onRefreshing(int scrollX, int headerWidth) {
        textView.setText("正在刷新");
    }

    @Override
    public void onRefreshCancel(int scrollX, int headerWidth) {
        textView.setText("右拉刷新");
    }

    @Override
    public void onRefreshComplete(int scrollX, int headerWidth, HorizontalRefreshLayout.ILoadCompleteInfo completeInfo) {
        // The completion info is not read, so every completion shows the same done text whatever
        // its result.
        textView.setText("刷新完成");
    }
}
