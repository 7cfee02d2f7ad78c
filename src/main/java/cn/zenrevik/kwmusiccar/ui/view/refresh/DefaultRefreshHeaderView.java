/*
 * Builds a centred row holding a hidden spinner and a line of text. The refresh layout drives the
 * text through the pull stages, from the idle prompt to the release prompt, the refreshing text
 * and the result. The spinner is shown or hidden only by startRefreshAnimation and
 * stopRefreshAnimation, and the animating flag can keep it hidden.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default pull-to-refresh header of CommonRefreshLayout: a spinner and a line of text that follow
 * the pull.
 */
public class DefaultRefreshHeaderView extends LinearLayout implements CommonRefreshLayout.HeaderListener {
    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean animating = true;

    public DefaultRefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The minimum height is 60 dp in pixels, and the spinner is a square half that size; for
        // example, 90 px and 45 px at a density of 1.5.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = height / 2;
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setText("下拉刷新");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void startRefreshAnimation() {
        // The flag is read each time a refresh starts, so after setAnimating(false) has hidden the
        // spinner, later refreshes keep it hidden.
        progressBar.setVisibility(animating ? VISIBLE : GONE);
    }

    public void stopRefreshAnimation() {
        progressBar.setVisibility(GONE);
    }

    /**
     * With animating off, the spinner is not shown during a refresh.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (!animating) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onRefreshBefore(int scrollY, int maxHeight) {
        textView.setText("下拉刷新");
    }

    @Override
    public void onRefreshAfter(int scrollY, int maxHeight) {
        textView.setText("释放立即刷新");
    }

    @Override
    public void onRefreshReady(int scrollY, int maxHeight) {
        textView.setText("正在刷新...");
    }

    @Override
    public void onRefreshing(int scrollY, int maxHeight) {
        textView.setText("正在刷新...");
    }

    @Override
    public void onRefreshComplete(int scrollY, int maxHeight, CommonRefreshLayout.ILoadCompleteInfo loadCompleteInfo) {
        // A message from the info takes priority. With no info, or no message, the text reports
        // success unless the info says the refresh failed.
        if (loadCompleteInfo != null && loadCompleteInfo.getMessage() != null) {
            textView.setText(loadCompleteInfo.getMessage());
        } else {
            textView.setText(loadCompleteInfo == null || loadCompleteInfo.isSuccess() ? "刷新完成" : "刷新失败");
        }
    }

    @Override
    public void onRefreshCancel(int scrollY, int maxHeight) {
        textView.setText("下拉刷新");
    }

    @Override
    public int getTriggerHeight() {
        return 0;
    }
}
