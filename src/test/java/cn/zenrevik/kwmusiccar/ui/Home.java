package cn.zenrevik.kwmusiccar.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.stubserver.StubServer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen as the launcher leaves it (consent given), and what a user reads on it. */
public final class Home {
    private Home() {
    }

    /** Consent on record, then the main window as the splash forwards to it (after loading the effect list). */
    public static MainActivity start() {
        runPlayerService();
        KwApp.getApp().initAppSdk(true);
        ModMgr.getSuperSoundMgr().init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layout(main.getWindow().getDecorView());
        return main;
    }

    /** As Android would, the manifest's player service answers the app's bind. */
    private static void runPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RemoteService.class);
        IBinder binder = Robolectric.buildService(RemoteService.class, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class), binder);
    }

    /** The car's network goes down (or comes back), as the system reports it to the app. */
    public static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) KwApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = Shadows.shadowOf(cm);
        shadow.setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Each test has a new Application: the app registers its network listener again, as at a process start.
        NetworkStateUtil.release();
        Server.waitFor(() -> NetworkStateUtil.isConnected() == up);
    }

    public static NavController nav(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getNavController();
    }

    /** The page on top of the navigation stack. */
    public static Fragment page(MainActivity main) {
        ShadowLooper.idleMainLooper();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        layout(main.getWindow().getDecorView());
        return page;
    }

    /** Lays the window out at the car screen's size, so lists bind their rows. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 720);
    }

    /** The visible, non-empty texts under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Waits until the page (laid out again as answers arrive) shows the text; says what it shows if not. */
    public static View waitText(View root, String... text) {
        try {
            Server.waitFor(() -> {
                layout(root.getRootView());
                return texts(root).containsAll(Arrays.asList(text));
            });
        } catch (AssertionError e) {
            throw new AssertionError("not all of " + Arrays.toString(text) + " in " + texts(root));
        }
        return root;
    }

    /** Taps the text as a user does: the nearest view under the finger that reacts to a tap. */
    public static void tap(View root, String text) {
        waitText(root, text);
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drags the list up past its end and lets go, as for "load more". */
    public static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list.getRootView());
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, from - i * 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, from - 600, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /** Signs in from the Mine tab as a user does: the login page's script asks for a code and hands the answer to the app. */
    public static void signIn(MainActivity main, StubServer server, String mobile) throws Exception {
        main.findViewById(R.id.tv_item_mine).performClick();
        tap(current(main.findViewById(R.id.viewpager)), "登录");
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        get(server, "/user/phoneCode?mobile=" + mobile);
        String answer = get(server, "/user/login?mobile=" + mobile + "&code=" + server.lastCodeFor(mobile));
        ((JsInterface) Shadows.shadowOf(page).getJavascriptInterface("KuwoInterface")).jsCallNative(answer);
        Server.waitFor(UserInfoHelper::isUserLogon);
    }

    private static String get(StubServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page a ViewPager shows now. */
    public static View current(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The list row (a RecyclerView's child) that shows the given text. */
    public static View row(View root, String text) {
        View view = withText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first visible view under root whose text is the given one. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
