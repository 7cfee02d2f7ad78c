package cn.zenrevik.kwmusiccar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.service.PlayerHost;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.rules.RuleChain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): the host's part. Starts the replacement server, launches the app from
 * its MAIN/LAUNCHER intent as Android would, then runs the steps of -Dsteps (separated by ';':
 * tap:TEXT (waits for it), type:TEXT (into the first field), back, wait:SECONDS; default: agree to
 * the privacy dialog and wait 3 s), printing the screen's texts after each and writing
 * target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The replacement server, and the player's service bound as Android binds it. */
    @Rule
    public RuleChain host = RuleChain.outerRule(new Server()).around(new PlayerHost());

    private Activity current;

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(KwApp.getApp().getPackageName());
        launcher.setComponent(KwApp.getApp().getPackageManager().resolveActivity(launcher, 0).getComponentInfo().getComponentName());
        current = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        settle(1000);
        print("start");
        for (String step : System.getProperty("steps", "tap:同意;wait:3").split(";")) {
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                long end = System.currentTimeMillis() + 10000;
                while (!tap(screen(), arg)) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("nothing to tap shows " + arg);
                    }
                    settle(100);
                }
            } else if (step.startsWith("type:")) {
                EditText field = field(screen());
                field.setText(arg);
                field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
            } else if (step.equals("back")) {
                current.onBackPressed();
            }
            settle(step.startsWith("wait:") ? Integer.parseInt(arg) * 1000 : 1000);
            print(step);
        }
        View root = screen();
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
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
        }
    }

    /** The dialog on top, if one shows, else the current activity's window. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private void print(String step) {
        System.out.println("== " + step + " → " + current.getClass().getSimpleName());
        printTexts(screen());
    }

    /** Taps the first shown view with the text that reacts to a tap, itself or a parent. */
    private static boolean tap(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.hasOnClickListeners()) {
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

    /** The first field on screen. */
    private static EditText field(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts on screen, in tree order: shown and inside the window. */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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
