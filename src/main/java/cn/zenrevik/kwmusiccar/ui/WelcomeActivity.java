/*
 * Runs the splash screen that gates entry to MainActivity. onCreate either sends a repeat launch
 * straight on, or shows splash art matched to the skin and calls enterAppAfterDelay once the
 * privacy prompt is settled. That method checks the intent, starts an optional ad and schedules a
 * poll on MessageManager. The poll moves to MainActivity when the ad reports it is done or a time
 * cap passes. Ad callbacks and the poll share adFinished and splashDelay, while the clear-cache
 * dialog sets clearingCache to block any jump until the app exits.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.permission.Permission;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.OnlineSwitcher;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.kwmusiccar.ad.TencentAdController;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

public class WelcomeActivity extends AppCompatActivity {

        /**
         * Wall-clock start of the current entry attempt; the poll measures its timeout against it.
         */
        private long startTime;
        /**
         * Written by the ad callbacks and read by the poll runner, hence volatile.
         */
        private volatile boolean adFinished = false;
        /**
         * Static, so it outlives this activity: after the first jump to MainActivity, later
         * launches skip the splash.
         */
        public static volatile boolean launched;
        private boolean clearingCache = false;
        private ImageView backgroundView, logoView;
        private TencentAdController adController;

        /**
         * Initial poll delay in ms. It is static and public, so a value raised by onProgress
         * carries over to later launches unless close, event or error resets it to 1500.
         */
        public static int splashDelay = 1500;
        /**
         * Hard cap in ms on how long the poll waits for adFinished.
         */
        private static int maxWaitTime = 5000;

        /**
         * Returns true only when startup should continue. For the four listed external actions, a
         * kuwo_key extra that KwApp.isEnabled rejects finishes the activity, while an intent with
         * no extras skips the key check. If the app has already launched, it jumps to MainActivity
         * instead.
         */
        private boolean handleIntentAction() {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) &&
                    (action.equals("cn.zenrevik.kwmusicauto.action.STARTAPP") ||
                            action.equals("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC") ||
                            action.equals("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC") ||
                            action.equals("cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC"))) {
                Bundle extras = getIntent().getExtras();
                if (extras != null && !KwApp.isEnabled(extras.getString("kuwo_key"))) {
                    finish();
                    return false;
                }
            }
            if (launched) {
                jumpToActivity(MainActivity.class);
                return false;
            }
            return true;
        }

        private void exitApplication() {
            finish();
            KwApp.getApp().exitApp();
        }

        private void startAd() {
            // With ads off, or for car VIP users, adFinished is set at once so the poll jumps at
            // its first check.
            if (OnlineSwitcher.isAdEnabled() && !UserInfoHelper.isCarVipUser()) {
                adController = new TencentAdController(this, new TencentAdController.IAdCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Only progress values above the 1500 ms default raise splashDelay.
                        if (progress > 1500) {
                            splashDelay = progress;
                        }
                    }

                    @Override
                    public void onReady() {
                        adFinished = true;
                    }

                    @Override
                    public void onClose() {
                        AdAudioCtrl.getInstance().stopPlayback();
                        AdAudioCtrl.getInstance().reportProgress("skip");
                        splashDelay = 1500;
                        adFinished = true;
                    }

                    @Override
                    public void onEvent(String url, String imgUrl) {
                        // These extras travel on through jumpToActivity, which copies all intent
                        // extras to MainActivity.
                        getIntent().putExtra("web_url", url);
                        getIntent().putExtra("img_url", imgUrl);
                        AdAudioCtrl.getInstance().stopPlayback();
                        splashDelay = 1500;
                        adFinished = true;
                    }

                    @Override
                    public void error() {
                        splashDelay = 1500;
                        adFinished = true;
                    }
                });
                adController.start();
            } else {
                adFinished = true;
            }
        }

        private void enterAppAfterDelay() {
            startTime = System.currentTimeMillis();
            // Stops here when the intent was rejected or the jump already happened.
            if (!handleIntentAction()) return;
            ModMgr.getSuperSoundMgr().init();
            DeviceUtils.init(this);
            startAd();
            // The delay argument is read now, so a later change to splashDelay does not affect
            // this poll. Example with no ad response and splashDelay 1500: checks fall near 1500,
            // 1800 and so on up to 4800 ms. At about 5100 ms the interval reaches maxWaitTime and
            // the jump happens.
            MessageManager.getInstance().asyncRun(launched ? 0 : splashDelay, new MessageManager.Runner() {
                @Override
                public void call() {
                    // abs keeps the interval non-negative if the wall clock steps backwards.
                    long interval = Math.abs(System.currentTimeMillis() - startTime);
                    if (!adFinished && interval < maxWaitTime) {
                        // Reschedules this same runner to run again in 300 ms.
                        MessageManager.getInstance().asyncRun(300, this);
                    } else {
                        jumpToActivity(MainActivity.class);
                    }
                }
            });
        }

        private void jumpToActivity(Class<?> cls) {
            // Jumps, including those from the ad poll, are dropped while the clear-cache dialog is
            // open, and once the splash has finished: that dialog always ends by exiting the app.
            if (clearingCache || isFinishing()) {
                LogMgr.logDebug("kuwolog", "正在显示清除缓存弹框，不跳转主页");
                return;
            }
            KwCarPlay.onEnterMain();
            // Set before MainActivity starts, so any later onCreate or handleIntentAction call
            // sees the app as launched.
            launched = true;
            Intent intent = new Intent(this, cls);
            // Data, action and extras are forwarded so that MainActivity receives the original
            // launch request, including any ad URLs.
            intent.setData(getIntent().getData());
            intent.setAction(getIntent().getAction());
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            finish();
        }

        private void setFullscreenMode(boolean isKwCar) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (isKwCar) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // Lets content lay out behind the status and navigation bars with stable insets.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setAttributes(params);
            // Status bar styling runs in both modes, after the window flags are applied.
            ImmerseStatusBarUtils.applyStatusBar(this);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarded so Permission can handle the results of its own requests.
            Permission.onActivityResult(this, requestCode, resultCode, data);
        }

        /**
         * Both buttons end by exiting the app. Cancelling is disabled, so the dialog cannot close
         * and leave clearingCache set.
         */
        public void onClearCacheClick(View view) {
            DialogUtils.showTwoButtonDialog(this, getString(R.string.dialog_title), "是否要清除缓存?", "清除缓存", getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Toast.makeText(WelcomeActivity.this, "正在清理数据，清理完成后程序自动退出。", Toast.LENGTH_SHORT).show();
                            // The cleanup runs 300 ms later, after the toast is shown, and the
                            // dialog stays open until the work finishes.
                            MessageManager.getInstance().asyncRun(300, new MessageManager.Runner() {
                                @Override
                                public void call() {
                                    CacheMgr.getInstance().clearCategory("ARTISTPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("SMALLPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("MVPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("QUKU_CACHE");
                                    DirUtils.deleteFiles(17);
                                    DirUtils.deleteFiles(7);
                                    CacheMgr.getInstance().clearCategory("LYRICS_CACHE");
                                    SearchHistoryUtils.clearAll();
                                    GlideUtils.clearCache(App.getInstance());
                                    dialog.dismiss();
                                    clearingCache = false;
                                    exitApplication();
                                }
                            });
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            clearingCache = false;
                            exitApplication();
                            break;
                    }
                }
            }).setCancelable(false);
            // Set right after the dialog is shown, so a poll tick that lands while it is open
            // stays on the splash.
            clearingCache = true;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setFullscreenMode(ExDeviceUtils.isFullScreenDevice());
            // Checked before setContentView, so a repeat launch never inflates the splash layout.
            // A repeat launch still passes the kuwo_key check before it jumps.
            if (launched) {
                handleIntentAction();
                return;
            }
            setContentView(R.layout.welcome_ad);
            // 设置停留界面背景
            backgroundView = findViewById(R.id.welcome_bg);
            logoView = findViewById(R.id.welcome_logo);
            // Both the memory cache and the disk cache are bypassed for the splash images.
            KwRequestOptions options = GlideUtils.createOptions(1);
            options.setSkipMemoryCache(true);
            options.disableDiskCache();
            // Deep skin mode picks the deep background and logo; otherwise the shallow pair is
            // used.
            if (SkinMgr.getInstance().isDeepMode()) {
                KwRequestBuilder iconBuilder = GlideUtils.with(this)
                        .load(R.drawable.start_diagram_icon_deep);
                iconBuilder.apply(options);
                iconBuilder.into(backgroundView);
                KwRequestBuilder logoBuilder = GlideUtils.with(this)
                        .load(R.drawable.start_logo_deep);
                logoBuilder.apply(options);
                logoBuilder.into(logoView);
            } else {
                KwRequestBuilder iconBuilder = GlideUtils.with(this)
                        .load(R.drawable.start_diagram_icon_shallow);
                iconBuilder.apply(options);
                iconBuilder.into(backgroundView);
                KwRequestBuilder logoBuilder = GlideUtils.with(this)
                        .load(R.drawable.start_logo_shallow);
                logoBuilder.apply(options);
                logoBuilder.into(logoView);
            }

            // When showIfNeeded returns false, startup continues at once. Otherwise it continues
            // from onAgree, which first initialises the SDK, or from onSkip, which does not.
            if (!AppPrivacyPolicy.showIfNeeded(this, new AppPrivacyPolicy.OnInitPrivacyPolicyAgreeListener() {
                @Override
                public void onAgree() {
                    KwApp.getApp().initAppSdk(true);
                    enterAppAfterDelay();
                }

                @Override
                public void onSkip() {
                    enterAppAfterDelay();
                }
            })) {
                enterAppAfterDelay();
            }
            // Logs the startup time only when App recorded a start time and the elapsed value is
            // strictly between 0 and 10 000 ms.
            if (App.getStartTime() > 0) {
                long startTm = System.currentTimeMillis() - App.getStartTime();
                if (startTm > 0 && startTm < 10 * 1000) {
                    LogMgr.logSearchEvent(LogDef.LogType.APP_START.name(), "STARTTM:" + startTm, 0);
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            Permission.release(this);
            AppPrivacyPolicy.release();
            // Releases the ad controller if one was created; it stays null when ads were skipped.
            if (adController != null) {
                adController.release();
                adController = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Permission results go to both Permission and KwApp.
            Permission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            KwApp.getApp().onRequestPermissionResult(permissions, grantResults);
        }

    }
