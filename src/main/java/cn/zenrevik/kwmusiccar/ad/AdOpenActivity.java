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
    private WebSettings webSettings = null;
    private TextView titleView;
    private String url = "";

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
        TextView backBtn = (TextView) findViewById(R.id.iv_back);
        backBtn.setTextColor(SkinMgr.getInstance().getColor(R.color.top_back_icon_color));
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

            webView.addJavascriptInterface(this, "jsObj");

            initWebViewClient(webView);

            webView.setWebChromeClient(new MyWebChromeClient());
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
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
                titleView.setText(webview.getTitle());
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
            {
                webview.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                        null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                WebView.HitTestResult result = webview.getHitTestResult();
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
        public void onCloseWindow(WebView paramWebView) {
            super.onCloseWindow(paramWebView);
        }

        // 开启新webview
        @Override
        public boolean onCreateWindow(WebView paramWebView, boolean paramBoolean1, boolean paramBoolean2, Message paramMessage)
        {
            return super.onCreateWindow(paramWebView, paramBoolean1, paramBoolean2, paramMessage);
        }

        @Override
        public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramWebView.getContext());
            localBuilder.setTitle("对话框").setMessage(paramString2).setPositiveButton("确定", null);
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            localBuilder.setCancelable(false);
            localBuilder.create().show();

            paramJsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
        {
            return super.onJsBeforeUnload(paramWebView, paramString1, paramString2, paramJsResult);
        }

        @Override
        public boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, final JsResult paramJsResult)
        {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramWebView.getContext());
            localBuilder.setTitle("对话框").setMessage(paramString2)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt)
                        {
                            paramJsResult.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt)
                        {
                            paramJsResult.cancel();
                        }
                    });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface paramDialogInterface)
                {
                    paramJsResult.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;

                }

            });
            localBuilder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, final JsPromptResult paramJsPromptResult)
        {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramWebView.getContext());
            localBuilder.setTitle("对话框").setMessage(paramString2);
            final EditText localEditText = new EditText(paramWebView.getContext());
            localEditText.setSingleLine();
            localEditText.setText(paramString3);
            localBuilder.setView(localEditText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt)
                        {
                            paramJsPromptResult.confirm(localEditText.getText().toString());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramJsPromptResult.cancel();
                        }
                    });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface paramDialogInterface)
                {
                    paramJsPromptResult.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
            localBuilder.create().show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView paramWebView, int paramInt) {
            super.onProgressChanged(paramWebView, paramInt);
        }

        @Override
        public void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap)
        {
            super.onReceivedIcon(paramWebView, paramBitmap);
        }

        @Override
        public void onReceivedTitle(WebView paramWebView, String paramString)
        {
            super.onReceivedTitle(paramWebView, paramString);
        }

        @Override
        public void onRequestFocus(WebView paramWebView)
        {
            super.onRequestFocus(paramWebView);
        }

    }

    /**
     * 返回提交结果并关闭页面
     */
    @JavascriptInterface
    public void submitResult(){
        Intent intent = new Intent();
        intent.putExtra("sa_result", "提交成功");
        setResult(10068, intent);
        finish();
    }


    /**
     * 在finish之前,隐藏键盘
     */
    @Override
    public void finish() {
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
        if(getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initViews();
        initWebView();
    }
}
