package cn.zenrevik.kwmusiccar.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.fragment.NavHostFragment;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.Server;
import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.service.remote.RemoteService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

/** The home screen as the launcher leaves it (consent given), and what a user reads on it. */
public final class Home {
    private Home() {
    }

    /** Consent on record, then the main window as the splash forwards to it. */
    public static MainActivity start() {
        runPlayerService();
        KwApp.getApp().initAppSdk(true);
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
        // A new Application per test: the app registers its network listener again, as at a process start.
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
    public static View waitText(View root, String text) {
        try {
            Server.waitFor(() -> {
                layout(root.getRootView());
                return withText(root, text) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        return root;
    }

    /** Taps the text as a user does: the nearest view under the finger that reacts to a tap. */
    public static void tap(View root, String text) {
        View view = waitText(root, text) == null ? null : withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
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
