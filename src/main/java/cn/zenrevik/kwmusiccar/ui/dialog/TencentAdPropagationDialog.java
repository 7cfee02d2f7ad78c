/*
 * Shows a web page in a fixed-size dialog. The caller sets the URL, and onCreate then builds a
 * WebView and loads that URL. dismiss destroys the WebView before closing.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.kwmusiccar.R;

/**
 * Shows an ad's landing page in a dialog.
 */
public class TencentAdPropagationDialog extends Dialog {
    private String url;
    private KwWebView webView;

    public TencentAdPropagationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This must be called before the dialog is first shown, because onCreate reads url then.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new KwWebView(getContext());
        // Links open inside the dialog rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.y940);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.y600);
        setContentView(webView, new ViewGroup.LayoutParams(width, height));
        webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // The WebView is destroyed first; setting it to null makes a repeated dismiss skip the
        // destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }
}
