/*
 * Builds a centred row holding a hidden spinner and a line of text. The refresh layout then
 * rewrites the text at each load stage: idle, past the release point, ready, loading, complete and
 * cancelled. The spinner is handled apart from the text: startRefreshAnimation and
 * stopRefreshAnimation show or hide it, and the animating flag can keep it hidden.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default load-more footer of CommonRefreshLayout: a spinner and a line of text that follow the
 * pull.
 */
public class DefaultRefreshFooterView extends LinearLayout implements CommonRefreshLayout.FooterListener {
    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean animating = true;

    public DefaultRefreshFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 60 dp converted to pixels becomes the row's minimum height; at a density of 2.0 that is
        // 120 px, which makes the spinner 60 px square.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int size = height / 2;
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setText("上拉加载更多");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void startRefreshAnimation() {
        // Shows the spinner only while animating is on, so calling this after setAnimating(false)
        // leaves it hidden.
        progressBar.setVisibility(animating ? VISIBLE : GONE);
    }

    public void stopRefreshAnimation() {
        progressBar.setVisibility(GONE);
    }

    /**
     * With animating off, the spinner is not shown while loading.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (!animating) {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onLoadBefore(int scrollY) {
        textView.setText("上拉加载更多");
    }

    @Override
    public void onLoadAfter(int scrollY) {
        textView.setText("释放加载更多");
    }

    @Override
    public void onLoadReady(int scrollY) {
        textView.setText("正在加载...");
    }

    @Override
    public void onLoading(int scrollY) {
        textView.setText("正在加载...");
    }

    @Override
    public void onLoadComplete(int scrollY, CommonRefreshLayout.ILoadCompleteInfo loadCompleteInfo) {
        // A completion message takes priority when present. Otherwise a null info counts as
        // success, and only an info that reports failure shows the failure text.
        if (loadCompleteInfo != null && loadCompleteInfo.getMessage() != null) {
            textView.setText(loadCompleteInfo.getMessage());
        } else {
            textView.setText(loadCompleteInfo == null || loadCompleteInfo.isSuccess() ? "加载完成" : "加载失败");
        }
    }

    @Override
    public void onLoadCancel(int scrollY) {
        textView.setText("上拉加载更多");
    }
}
