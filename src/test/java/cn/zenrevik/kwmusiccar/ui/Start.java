package cn.zenrevik.kwmusiccar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.IBinder;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.service.PlayerHost;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.rules.RuleChain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The start command (README): the host's part. Starts the replacement server, launches the app from
 * its MAIN/LAUNCHER intent as Android would, then runs the steps of -Dsteps (separated by ';':
 * tap:TEXT (waits for it), type:TEXT (into the first field), sms:MOBILE (types the latest code the
 * server sent to that number), back, wait:SECONDS; default: agree to the privacy dialog and wait 3 s),
 * printing the texts of the window on top (the activity's, or a dialog or popup over it) and the step's
 * latest toast after each, and writing target/screen.png at the end. Like a browser it shows the page a
 * WebView on top loaded (WebPage): its texts are printed, type fills its first empty field and tap
 * presses its buttons. Like Android's renderer it draws the windows as time passes (pagers and
 * scrollers move on) and hands each TextureView on screen its surface; like Android, back goes to the
 * window on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = Start.ShownPopupWindow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Server server = new Server();

    /** The replacement server, and the player's service bound as Android binds it. */
    @Rule
    public RuleChain host = RuleChain.outerRule(server).around(new PlayerHost());

    private Activity current;
    private Bitmap frame;
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;
    private WebPage page;

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(KwApp.getApp().getPackageName());
        launcher.setComponent(KwApp.getApp().getPackageManager().resolveActivity(launcher, 0).getComponentInfo().getComponentName());
        // The head unit's USB disk, with two songs in its music folder.
        File music = new File("target/usb/Music");
        music.mkdirs();
        Files.copy(Paths.get("stubs/server/data/media/silence.mp3"), new File(music, "Morning.mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/server/data/media/ambient.wav"), new File(music, "Rain.wav").toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(KwApp.getApp().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("usb",
                music.getParentFile().getAbsoluteFile(), "USB", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        current = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        settle(1000);
        print("start");
        for (String step : System.getProperty("steps", "tap:同意;wait:3").split(";")) {
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                long end = System.currentTimeMillis() + 10000;
                while (!tap(screen(), arg) && (page() == null || !page().tap(arg))) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("nothing to tap shows " + arg);
                    }
                    settle(100);
                }
            } else if (step.startsWith("type:") || step.startsWith("sms:")) {
                String text = step.startsWith("sms:") ? server.server.lastCodeFor(arg) : arg;
                if (text == null) {
                    throw new AssertionError("no code was sent to " + arg);
                }
                if (page() != null) {
                    page().type(text);
                } else {
                    EditText field = first(screen(), EditText.class);
                    field.setText(text);
                    settle(1000); // a person's pause before the action key
                    field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                }
            } else if (step.equals("back")) {
                // As Android: the back key goes to the focusable window on top, a dialog or popup first.
                View focused = null;
                for (View window : windows()) {
                    if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        focused = window;
                    }
                }
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            settle(step.startsWith("wait:") ? Integer.parseInt(arg) * 1000 : 1000);
            print(step);
        }
        draw();
        frame.setHasAlpha(false); // the screen shows no alpha
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Android's window manager adds a shown popup window to the screen (Robolectric's only records it). */
    @Implements(PopupWindow.class)
    public static class ShownPopupWindow extends ShadowPopupWindow {
        @RealObject
        private PopupWindow popup;

        @Implementation
        @Override
        protected void invokePopup(WindowManager.LayoutParams params) {
            super.invokePopup(params);
            Reflector.reflector(PopupWindowReflector.class, popup).invokePopup(params);
        }
    }

    @ForType(PopupWindow.class)
    interface PopupWindowReflector {
        @Direct
        void invokePopup(WindowManager.LayoutParams params);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app and the server work for a while, following the activity the app starts. */
    private void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100); // the looper's clock keeps pace with the real one
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            // Android asks the user for a permission the app requests; the user allows it.
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(current.getApplication()).grantPermissions(asked.requestedPermissions);
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                System.out.println("  permission allowed: " + String.join(", ", asked.requestedPermissions));
            }
            draw();
        }
    }

    /** The windows on screen, bottom first: the current activity's and the dialogs and popups over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>(List.of(current.getWindow().getDecorView()));
        Set<IBinder> tokens = new HashSet<>(Arrays.asList(current.getActivityToken(), windows.get(0).getWindowToken()));
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != windows.get(0) && window.getVisibility() == View.VISIBLE && tokens.contains(((WindowManager.LayoutParams) window.getLayoutParams()).token)) {
                windows.add(window);
                tokens.add(window.getWindowToken());
            }
        }
        return windows;
    }

    /** The window on top. */
    private View screen() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /**
     * A frame, as Android's renderer draws it: each window at its place (dimming what is behind a
     * dialog), which moves scrolls and pagers on; a TextureView on screen without a surface gets one.
     */
    private void draw() {
        if (frame == null) {
            DisplayMetrics display = current.getResources().getDisplayMetrics();
            frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        }
        frame.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(frame);
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != current.getWindow().getDecorView() && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(params.dimAmount, 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, frame.getWidth(), frame.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
            giveSurfaces(window);
        }
    }

    private static void giveSurfaces(View view) {
        if (view instanceof TextureView && shown(view) && ((TextureView) view).getSurfaceTexture() == null) {
            TextureView texture = (TextureView) view;
            texture.setSurfaceTexture(new SurfaceTexture(false));
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private void print(String step) {
        // A finished activity's window leaves the screen, as on Android.
        System.out.println("== " + step + " → " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finished)" : ""));
        if (!current.isFinishing()) {
            printTexts(screen());
            if (page() != null) {
                page().texts().forEach(text -> System.out.println("  " + text));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + (text == null && toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText() : text));
        }
    }

    /** Shown and, as drawn, inside the window. */
    private static boolean shown(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Taps the first shown view with the text: the tap goes to it or the nearest parent that takes taps. */
    private static boolean tap(View view, String text) {
        if (!shown(view)) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isClickable()) {
                    return at.performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The page a WebView shows as the top window's content, as a browser reads it; null without one. */
    private WebPage page() {
        WebView view = first(screen(), WebView.class);
        String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
        if (url != null && (page == null || page.view != view || !page.url.equals(url))) {
            try {
                page = new WebPage(view);
            } catch (IOException e) {
                return null; // no page to show
            }
        }
        return url == null ? null : page;
    }

    /** The first view of the type on screen (a field; a web view, which Robolectric leaves unmeasured, once shown). */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && (shown(view) || view instanceof WebView && view.isShown())) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts on screen, in tree order. */
    private static void printTexts(View view) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
