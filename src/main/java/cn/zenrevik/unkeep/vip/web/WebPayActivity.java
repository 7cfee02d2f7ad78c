/*
 * Hosts a payment web page in a WebView, with a title bar, a loading view and an optional link to
 * a common-questions page. onCreate reads the URL, title, questions flag and page path from intent
 * extras, registers login and account-binding observers, then calls initView. initView wires the
 * views, configures the WebView and installs a JavaScript bridge before the first load.
 * MyWebViewClient keeps same-host navigation inside the WebView, sends other hosts to the system,
 * toggles the loading view and logs init and load timings. The bridge calls back through the
 * window interface methods to change the title, hide loading or show the error state, and login
 * changes are pushed to the page through it.
 */
package cn.zenrevik.unkeep.vip.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IBindAccountObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.out.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;

public class WebPayActivity extends Activity implements KwWebWindowInterface, ShowLoadObserver {
    private static final String TAG = "WebPayActivity";
    /**
     * Start URL from the key_url extra. It is the fallback for loadUrl(), its host decides in
     * shouldOverrideUrlLoading which links stay inside the WebView, and doRefresh(String) replaces
     * it.
     */
    private String url = null;
    /**
     * Default title, replaced only when the key_title extra is non-empty.
     */
    private String title = "车载VIP";
    private boolean showQuestions = false;
    private WebView webView = null;
    private View loadingView = null;
    private TextView tvTitleView;
    private KwJavaScriptInterfaceEx jsInterface;
    private View btn_back;
    /**
     * Set by createCameraIntent to a DCIM/browser-photos path named by the current time in
     * milliseconds, e.g. .../browser-photos/123456789.jpg.
     */
    private String mCameraFilePath;
    private String pagePath;

    /**
     * Millisecond timestamps for the load-time log. mCreateTime is set in onCreate and cleared by
     * the first onPageStarted. mStartTime is set on each page start and cleared when its finish is
     * logged, so each start yields at most one log.
     */
    private long mCreateTime = 0;
    private long mStartTime = 0;
    private long mFinishTime = 0;
    private long mInitTime = 0;
    private long mLoadTime = 0;

    /**
     * Pushes login state to the page as "1" for logged in and "0" for logged out; nothing is sent
     * while jsInterface is null, i.e. before initView or after onDestroy.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String userId, String userName) {
            if (jsInterface != null) {
                if (isLogin) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };
    /**
     * A successful binding is reported to the page as logged in; a failed one leaves the page
     * unchanged.
     */
    private IBindAccountObserver bindAccountObserver = new IBindAccountObserver() {
        @Override
        public void onBindSucc() {
            if (jsInterface != null) {
                jsInterface.refreshWebLoginMsg("1");
            }
        }

        @Override
        public void onBindFail() {
        }
    };

    /**
     * Shared by the back button and both question views: back finishes the activity, either
     * question view opens the questions page.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_back) { //返回
                close();
            } else if (id == R.id.btn_common_question || id == R.id.iv_common_questions) { //常见问题
                jumpTothis();
            }
        }
    };

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @SuppressLint("NewApi")
    private Intent createCameraIntent() {
        // The photo path is chosen before the intent is returned so EXTRA_OUTPUT tells the camera
        // app where to write the image; mkdirs makes sure the browser-photos folder exists under
        // the public DCIM directory.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * The given intents become extra entries beside the chooser's main EXTRA_INTENT, which the
     * caller must add.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
        return chooser;
    }

    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and camcorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Building the chooser also picks a fresh mCameraFilePath, because createCameraIntent runs
        // here.
        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Reloads the current page, or the start URL if there is none, only when connected; offline,
     * only a toast is shown and the page keeps its state.
     */
    private void doRefresh(){
        if(NetworkStateUtil.isConnected()){
            loadUrl();
        }else{
            ToastUtil.showDefault("网络不可得");
        }
    }

    private void initView(){
        if(webView != null)
        {
            // A WebView left from an earlier call is torn down before the layout's view is looked
            // up again; any Throwable from setLayerType is ignored so teardown still reaches
            // destroy().
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView.destroy();
            webView = null;
        }
        //返回
        btn_back = findViewById(R.id.iv_back);
        if(btn_back != null){
            btn_back.setOnClickListener(mOnClickListener);
        }
        tvTitleView = (TextView)findViewById(R.id.tv_title_name);
        if(tvTitleView != null){
            tvTitleView.setText(this.title);
        }

        // The question entry points keep their layout-default visibility and get no click listener
        // unless the key_show_quesytion extra was true.
        if (showQuestions){
            TextView tv_common_question = (TextView)findViewById(R.id.btn_common_question);
            ImageView iv_common_questions = (ImageView) findViewById(R.id.iv_common_questions);
            if(tv_common_question != null){
                tv_common_question.setVisibility(View.VISIBLE);
                tv_common_question.setOnClickListener(mOnClickListener);
            }

            if(iv_common_questions != null){
                iv_common_questions.setVisibility(View.VISIBLE);
                iv_common_questions.setOnClickListener(mOnClickListener);
            }
        }

        //请求网络地址
        webView = (WebView)findViewById(R.id.webView);
        // Transparent background, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new MyWebViewClient());
        String oldUserAgent = webView.getSettings().getUserAgentString();
        // The suffix is appended to the WebView's default user agent rather than replacing it; the
        // combined string is also written into the load-time log.
        webView.getSettings().setUserAgentString(oldUserAgent + "/ kuwopage");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Downloads are not handled in the WebView: the URL is handed to whatever app views it,
        // and a failure such as no matching app is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                LogMgr.logInfo(TAG, "onDownloadStart:" + url);
                try{
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        });

        // The bridge gets the page path and this activity as its load observer before it is
        // exposed to page scripts, so the activity's showLoad and cancelLoad, which drive the
        // loading view, are available to the bridge from the first load.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePath);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface , "KuwoInterface");

        loadingView = findViewById(R.id.web_loading);

        // Offline at start, the WebView and loading view are hidden and nothing is loaded; a later
        // doRefresh can load once connected.
        if(!NetworkStateUtil.isConnected()){
            showError();
        }else{
            loadUrl();
        }
    }

    /**
     * Opens another instance of this activity on the common-questions URL with the questions flag
     * false, so that page shows no further question link.
     */
    private void jumpTothis(){
        Intent intent = new Intent(this , getClass());
        intent.putExtra("key_url", UrlManagerUtils.COMMON_QUESTION_URL);
        intent.putExtra("key_title", "常见问题");
        intent.putExtra("key_show_quesytion", false);
        startActivity(intent);
    }

    /**
     * Prefers the WebView's current URL so a refresh stays where the user navigated: started at
     * /pay and now on /pay/result, it loads /pay/result again. Only an empty current URL falls
     * back to the start URL.
     */
    private void loadUrl(){
        String url = null;
        if(webView != null){
            url = webView.getUrl();
        }
        if(TextUtils.isEmpty(url)){
            url = this.url;
        }
        if(webView != null){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }


    private void setTitleEx(String title){
        this.title = title;
    }

    /**
     * Routes navigation and page-lifecycle events of the WebView into this activity's loading
     * view, error state and timing log.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Pages of the site this page was opened with stay in the WebView; any other host gets
            // no bridge and is handed to the system instead.
            Uri target = Uri.parse(url);
            if (!TextUtils.equals(target.getHost(), Uri.parse(WebPayActivity.this.url).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            LogMgr.logInfo(TAG, "onPageFinished:" + url);
            mFinishTime = System.currentTimeMillis();
            // Worked example: created at 1000, started at 1300 and finished at 2100 gives
            // INIT_TIME:300|LOAD_TIME:800. Clearing mStartTime means a second finish without a new
            // start sends no log.
            if (mStartTime > 0) {
                mLoadTime = mFinishTime - mStartTime;
                mStartTime = 0;

                StringBuilder builder = new StringBuilder();
                builder.append("INIT_TIME:" + mInitTime + "|LOAD_TIME:" + mLoadTime);
                builder.append("|URL:" + url);
                if (webView!=null && webView.getSettings()!=null)
                    builder.append("|UA:" + webView.getSettings().getUserAgentString());
                builder.append("|1:1");

                ServiceLevelLogger.sendLog(LogDef.LogType.H5_START.name(), builder.toString(), 0);
            }

            // Loading is hidden before the API 16 check so the spinner clears even when the base
            // call is skipped.
            showLoading(false);
            boolean isUnSupportUrl = false;
            // On API 16 an unparsable query makes the default handling fail, so it is skipped
            if(Build.VERSION.SDK_INT== android.os.Build.VERSION_CODES.JELLY_BEAN){
                try{
                    URLEncodedUtils.parse(new URI(url) , (String) null);
                }catch(URISyntaxException e){
                    e.printStackTrace();
                }catch(java.lang.IllegalArgumentException illegel){
                    isUnSupportUrl = true;
                }
            }
            // A URISyntaxException is only printed; an IllegalArgumentException from the query
            // parser is the only case that marks the URL unsupported and skips the base call.
            if(isUnSupportUrl == false){
                super.onPageFinished(view, url);
            }
            // Sends the inner HTML of the page's first h1 to the bridge's webSource; the
            // script-side try/catch quietly skips pages without an h1 or without the bridge.
            if (view != null) {
                view.loadUrl("javascript:try{window.KuwoInterface.webSource"
                        + "(document.getElementsByTagName('h1')[0].innerHTML);"
                        + "}catch(e){}");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showLoading(false);
            // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME: such a URL is offered to other apps,
            // and on success the method returns without the error state or the log. If
            // startActivity throws, the page is not switched to the error state and only the log
            // line runs.
            if(errorCode == -10)
            {
                try {
                    Intent itent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(failingUrl));
                    startActivity(itent);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            else
                showError();
            LogMgr.logInfo(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            LogMgr.logInfo(TAG, "onPageStarted:" + url);
            // mInitTime is computed only on the first start after onCreate, because mCreateTime is
            // cleared then; later starts only reset mStartTime.
            mStartTime = System.currentTimeMillis();
            if (mCreateTime > 0) {
                mInitTime = mStartTime - mCreateTime;
                mCreateTime = 0;
            }
            showLoading(true);
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The error state is just both views hidden; the title bar stays usable.
     */
    private void showError(){
        if(webView != null){
            webView.setVisibility(View.GONE);
        }

        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading(boolean show){
        if(loadingView == null)
            return;
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until the WebView has a URL, unlike loadUrl(), which falls back to the start
     * URL.
     */
    private void webViewReload(){
        if(webView !=null && !TextUtils.isEmpty(webView.getUrl())){
            webView.setVisibility(View.VISIBLE);
            webView.reload();
            webView.requestFocus();
        }
    }

    /**
     * Load-observer callbacks map straight onto the loading view.
     */
    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    public int getLayoutContentId()
    {
        return R.layout.activity_web_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContentId());

        mCreateTime = System.currentTimeMillis();
        // Missing extras leave url null, the default title, questions off and pagePath null.
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra("key_url");
            String title = intent.getStringExtra("key_title");
            if(!TextUtils.isEmpty(title)){
                this.title = title;
            }
            showQuestions = intent.getBooleanExtra("key_show_quesytion", false);
            pagePath = intent.getStringExtra("key_page_path");
        }

        // Observers are attached before initView, and both callbacks check jsInterface for null,
        // so an event arriving before the bridge exists is dropped; they must be detached in
        // onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_BIND_ACCOUNT, bindAccountObserver);
        initView();
    }

    public String getUrl(){
        return url;
    }

    @Override
    public void onDestroy(){
        // Observers are detached first so no login event reaches a bridge that is being released;
        // the bridge's references back to this activity are cleared before the WebView is
        // destroyed.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_BIND_ACCOUNT, bindAccountObserver);

        loadingView = null;
        if(jsInterface != null){
            jsInterface.Releace();
            jsInterface.setLoadObserver(null);
            jsInterface.setWebWindow(null);
            jsInterface = null;
        }
        if(webView != null)
        {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        try{
            // The WebView's onPause is called by reflection. Any failure, including a null
            // webView, is caught and printed so the lifecycle callback does not crash; onResume
            // below does the same.
            webView.getClass().getMethod("onPause").invoke(webView);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            webView.getClass().getMethod("onResume").invoke(webView);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void close(){
        finish();
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    @Override
    public Activity getActivity_WebWindow() {
        return this;
    }

    @Override
    public void showDialogEx(String title, String message) {
    }

    @Override
    public void setResume_Reload(boolean resume) {
    }

    @Override
    public void onWebError_WebWindow() {
        // Bridge requests to show the error state, change the title or hide loading are each
        // wrapped in a MessageManager.syncRun runner rather than touching views directly.
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            public void call() {
                showError();
            }
        });
    }

    @Override
    public void setTitle_WebWindow(final String title) {
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            public void call() {
                // The new title is stored as well as shown, so this.title stays in step with the
                // bar.
                setTitleEx(title);
                if(tvTitleView != null){
                    tvTitleView.setText(title);
                }
            }
        });
    }

    @Override
    public void webCommand_WebWindow(String commandName) {
        if(TextUtils.isEmpty(commandName)){
            return;
        }

        // Only the hideloading command is recognised; other names are ignored.
        if ("hideloading".equals(commandName)) {
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                public void call() {
                    showLoading(false);
                }
            });
        }
    }

    public void setOnJsCallback(OnJsCallback onJsCallback) {
        if(jsInterface != null){
            jsInterface.setOnJsCallback(onJsCallback);
        }
    }

    /**
     * Unlike doRefresh(), this replaces the start URL, which also changes the host that
     * shouldOverrideUrlLoading treats as in-site.
     */
    public void doRefresh(String url){
        if(NetworkStateUtil.isConnected()){
            loadUrl(url);
        }else{
            ToastUtil.showDefault("网络不可得");
        }
    }

    private void loadUrl(String url){
        if(webView != null){
            webView.setVisibility(View.VISIBLE);
            this.url=url;
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // The menu key is consumed and does nothing.
            case KeyEvent.KEYCODE_MENU:
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back walks the WebView history only while the bridge reports the payment as not
                // finished. Once it is finished, or when there is no history, the key falls
                // through to the activity's default back handling.
                if(jsInterface!=null && !jsInterface.isVipPayFinished())
                {
                    if(webView != null
                            && webView.canGoBack())
                    {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            webView.goBack();
                            return true;
                        }
                    }
                }
                handled = false;
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            return  handled;
        }

        return super.onKeyDown(keyCode, event);
    }
}
