/*
 * Shows a web page whose URL arrives as the "url" intent extra and returns a fixed result when the
 * user leaves. onCreate reads the URL, initViews binds the title, back button and web settings,
 * and initWebView configures the view, installs the clients and loads the page. The back button
 * and page script calling jsObj.submitResult() both set result code 10068 and finish; finish hides
 * the soft keyboard first. The page title fills the header once loading ends, load errors swap in
 * a blank page, JavaScript alert, confirm and prompt show as native dialogs, and downloads go to
 * an ACTION_VIEW intent.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class AdOpenActivity extends AppCompatActivity {

    private KwWebView webView;
    /**
     * Stays null when the layout has no web_view, and then initWebView does nothing, so no page is
     * loaded.
     */
    private WebSettings webSettings = null;
    private TextView titleView;
    /**
     * getStringExtra may replace this with null; loadPageUrl treats null and "" alike and loads
     * nothing.
     */
    private String url = "";

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
        TextView backBtn = (TextView) findViewById(R.id.iv_back);
        backBtn.setTextColor(SkinMgr.getInstance().getColor(R.color.top_back_icon_color));
        // Back goes through the same path as the page's own submit, so leaving this way also
        // returns the success result.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResult();
            }
        });

        webView = (KwWebView) findViewById(R.id.web_view);
        if(webView != null) {
            webSettings = webView.getSettings();
        }
    }

    private void initWebView() {
        // Every setup step, the page load included, sits inside this check.
        if (null != webSettings) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setLightTouchEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setNeedInitialFocus(false);
            webSettings.setSupportMultipleWindows(false);// 默认未开启多窗口
            webSettings.setAppCacheEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setDomStorageEnabled(false);
            webSettings.setGeolocationEnabled(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setBlockNetworkImage(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 启用能够打开新窗口的javascript函数如： windows.open
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);

            // Exposes this activity to page script as "jsObj"; only methods marked
            // @JavascriptInterface, here submitResult, can be called from the page.
            webView.addJavascriptInterface(this, "jsObj");

            initWebViewClient(webView);

            webView.setWebChromeClient(new MyWebChromeClient());
            // Downloads are not handled inside the web view: the URL is passed to whatever app
            // handles ACTION_VIEW, and a failure such as no matching app is only logged.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // The load comes last so that the settings, clients and JavaScript bridge are in place
            // before the first request.
            loadPageUrl();
        }
    }

    private void loadPageUrl() {
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 设置页面标题,加载出错时显示空白页
     */
    private void initWebViewClient(KwWebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webview, String url) {
                super.onLoadResource(webview, url);
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                // The header shows the page's own title, set when loading finishes.
                titleView.setText(webview.getTitle());
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
            {
                // A failed load is replaced with empty HTML, so no built-in error page is shown.
                webview.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                        null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                WebView.HitTestResult result = webview.getHitTestResult();
                // With an empty URL or a hit-test result, default handling applies; otherwise the
                // URL is loaded in this same view and true is returned, so it stays in the
                // activity.
                if(TextUtils.isEmpty(url) || result != null)
                {
                    return super.shouldOverrideUrlLoading(webview, url);
                }
                else
                {
                    webview.loadUrl(url);
                    return  true;
                }
            }
        });
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);
        }

        // 开启新webview
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            // Multiple windows are disabled in the settings, so the default handling is kept here.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert dialog takes all key events and cannot be cancelled, so only its OK button
            // closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();

            // The result is confirmed right away rather than from the button, so page script
            // carries on while the dialog is still showing.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            result.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            result.cancel();
                        }
                    });
            // The cancel listener settles the result as cancelled if the dialog closes without a
            // button press.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            });
            // Returning true for every key stops the back key from closing the dialog, so one of
            // the two buttons must be pressed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;

                }

            });
            builder.create().show();
            // Returning true tells the web view that this dialog settles the JsResult.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message);
            // The prompt's input starts with the page's default value and is limited to a single
            // line.
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            builder.setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            // OK sends the typed text back to the page as the prompt's return
                            // value.
                            result.confirm(input.getText().toString());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
            builder.create().show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon)
        {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view)
        {
            super.onRequestFocus(view);
        }

    }

    /**
     * 返回提交结果并关闭页面
     */
    @JavascriptInterface
    public void submitResult(){
        Intent intent = new Intent();
        intent.putExtra("sa_result", "提交成功");
        // Result code 10068 with the "sa_result" extra is what the calling activity receives,
        // whichever way this runs.
        setResult(10068, intent);
        finish();
    }


    /**
     * 在finish之前,隐藏键盘
     */
    @Override
    public void finish() {
        // Hides the soft keyboard from the web view's window before the activity closes, skipped
        // when there is no web view.
        if (null != webView) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_layout);
        // The URL must be read before initWebView, because the page is loaded during that setup.
        if(getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        // initViews must run first: it fetches the settings that initWebView checks and uses.
        initViews();
        initWebView();
    }
}
