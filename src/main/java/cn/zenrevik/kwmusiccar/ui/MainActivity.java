package cn.zenrevik.kwmusiccar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.net.URLEncoder;

/**
 * The main window. It hosts the navigation graph, whose start page is MainFragment, and carries
 * out the request WelcomeActivity forwards: play, search, play all VIP music, or an ad's landing
 * page. Key events go to the page on top first.
 */
public class MainActivity extends AppCompatActivity {
    private static MainActivity instance;

    /**
     * Media keys for music (the video page has its own receiver): from the wired keys
     * (Hardware_MediaButton) or a sender whose kuwo_key KwApp accepts, once the main screen has
     * been entered.
     */
    private final BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("Hardware_MediaButton", false) && !KwApp.isEnabled(intent.getStringExtra("kuwo_key"))
                    || !KwApp.getBootFlag() || getCurrentPage() instanceof MvFragment) {
                return;
            }
            String command = intent.getStringExtra("EXTRA");
            KwPlayController player = KwPlayController.getInstance();
            if ("MEDIA_PRE".equals(command)) {
                player.playPre();
            } else if ("MEDIA_NEXT".equals(command)) {
                player.playNext();
            } else if ("MEDIA_PLAY".equals(command)) {
                player.play();
            } else if ("MEDIA_PAUSE".equals(command)) {
                player.pause();
            } else if ("MEDIA_PLAY_PAUSE".equals(command)) {
                player.togglePlay();
            }
        }
    };

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Tells the app it is exiting, stops the services and closes the window.
     */
    public static void exitApp() {
        KwApp.getApp().exitApp();
        MainService.disconnect();
        MainService.release();
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Window window = getWindow();
        if (ExDeviceUtils.isFullScreenDevice()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ImmerseStatusBarUtils.applyStatusBar(this);
        setContentView(R.layout.activity_main);
        registerReceiver(mediaButtonReceiver, new IntentFilter("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON"));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A restored window already shows the pages the request led to.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mediaButtonReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * A key press goes to the page on top first; a page that consumes it, e.g. back closing a
     * list, keeps it from the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseKuwoFragment page = getCurrentPage();
        if (event.getAction() == KeyEvent.ACTION_DOWN && page != null && page.dispatchKeyEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String adUrl = intent.getStringExtra("web_url");
        if (!TextUtils.isEmpty(adUrl)) {
            intent.removeExtra("web_url");
            Intent adIntent = new Intent(this, AdOpenActivity.class);
            adIntent.putExtra("url", adUrl);
            startActivity(adIntent);
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "cn.zenrevik.kwmusicauto.action.PLAY_MUSIC":
                KwPlayController.getInstance().continuePlay(1);
                break;
            case "cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC": {
                // The keyword reaches the search page as its "params" argument, which makes it
                // search at once and play the first hit.
                Bundle args = new Bundle();
                String keyword = intent.getStringExtra("keyword");
                if (!TextUtils.isEmpty(keyword)) {
                    args.putString("params", URLEncoder.encode(keyword));
                }
                getNavController().navigate(R.id.searchFragment, args);
                break;
            }
            case "cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC":
                getNavController().navigate(R.id.vipSongListFragment);
                break;
            default:
                break;
        }
    }

    private NavController getNavController() {
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getNavController();
    }

    @Nullable
    private BaseKuwoFragment getCurrentPage() {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        if (host == null) {
            return null;
        }
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return page instanceof BaseKuwoFragment ? (BaseKuwoFragment) page : null;
    }

    /**
     * Shows the launcher's home screen; the app keeps running behind it.
     */
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openCarEffect() {
        getNavController().navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.soundEffectFragment"));
    }

    /**
     * The set-up panel's "sound effect setting" (android:onClick): the sliders of the car effect in use.
     */
    public void openCarEffectSetting(View view) {
        CarEffect effect = ModMgr.getCarEffectMgr().getCurrentEffect();
        if (effect != null) {
            Bundle args = new Bundle();
            args.putInt("curCarEffectId", effect.getId());
            getNavController().navigate(R.id.carEffectSettingDetailFragment, args);
        }
    }

    /**
     * Opens the VIP store page of the app's server.
     */
    public void openVipCenter() {
        Intent intent = new Intent(this, WebPayActivity.class);
        intent.putExtra("key_url", HttpModule.getBaseUrl() + "/vip/center");
        intent.putExtra("key_title", getString(R.string.vip_center_page_name));
        intent.putExtra("key_page_path", getString(R.string.vip_center_page_name));
        startActivity(intent);
    }

    public void showVipPage() {
        openVipCenter();
    }

    /**
     * The track now playing is only a trial: offer the VIP purchase that unlocks it.
     */
    public void handleTryListening() {
        DialogUtils.showVipPayDialog(this, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
    }
}
