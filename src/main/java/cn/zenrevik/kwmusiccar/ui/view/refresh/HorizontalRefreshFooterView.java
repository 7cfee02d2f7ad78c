/*
 * Builds a vertical column with a hidden spinner above text one em wide, so the characters stack
 * downwards, and updates the text as the horizontal layout calls each load stage. The enabled flag
 * drives both parts: while it is off, the idle, release, complete and cancel stages all show the
 * no-more text, and startLoading keeps the spinner hidden.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default load-more footer of HorizontalRefreshLayout, at the right of a sideways list. When
 * loading is disabled (no more data) it says so instead of offering to load.
 */
public class HorizontalRefreshFooterView extends LinearLayout implements HorizontalRefreshLayout.FooterListener {
    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean enabled = true;

    public HorizontalRefreshFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumWidth(width);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(width / 2, width / 2));
        textView = new TextView(context);
        // A width of one em fits about one character per line, so the label reads top to bottom in
        // the narrow column.
        textView.setEms(1);
        textView.setText("左拉加载");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void startLoading() {
        progressBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }

    public void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            progressBar.setVisibility(GONE);
        }
        // The text is reset here as well, so disabling takes effect at once rather than at the
        // next pull stage.
        textView.setText(enabled ? "左拉加载" : "没有更多");
    }

    @Override
    public void onLoadBefore(int scrollX) {
        textView.setText(enabled ? "左拉加载" : "没有更多");
    }

    @Override
    public void onLoadAfter(int scrollX) {
        textView.setText(enabled ? "释放加载" : "没有更多");
    }

    @Override
    public void onLoadReady(int scrollX) {
        // The ready and loading stages ignore the enabled flag and always show the loading text.
        textView.setText("正在加载");
    }

    @Override
    public void onLoading(int scrollX) {
        textView.setText("正在加载");
    }

    @Override
    public void onLoadComplete(int scrollX, HorizontalRefreshLayout.ILoadCompleteInfo completeInfo) {
        textView.setText(enabled ? "左拉加载" : "没有更多");
    }

    @Override
    public void onLoadCancel(int scrollX) {
        textView.setText(enabled ? "左拉加载" : "没有更多");
    }
}
