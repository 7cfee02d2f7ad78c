package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, used in layouts by class name.
 */
public class KwWebView extends WebView {

    public KwWebView(Context context) {
        super(context);
    }

    public KwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
