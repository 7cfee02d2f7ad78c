/*
 * Drives a main window built and idled in the constructor, plus static helpers that call the
 * server directly. Fragments are found by a depth-first walk through each fragment's child
 * manager. List rows are read by forcing a 4000 by 4000 layout so that the row at each position is
 * bound. Clicks and item counts idle the main looper first, so posted work has run before any view
 * is read. signIn and play work on the app's shared state, not on a particular window.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.zenrevik.kwmusiccar.R;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives the main window in tests: the page on top, fragments by type, texts of list rows. */
public final class Ui {
    /**
     * The window every instance method reads; it is built and idled once, in the constructor.
     */
    public final MainActivity main;

    public Ui() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the Mine tab and returns its menu. */
    public RecyclerView openMine() {
        // click idles the looper, so the Mine fragment is attached by the time find looks for it;
        // if it is not, find returns null and getView throws.
        click(main.findViewById(R.id.tv_item_mine));
        return list(find(cn.zenrevik.kwmusiccar.ui.fragment.MineFragment.class).getView());
    }

    /**
     * Signs in as the login page's script does: asks the server for a code, logs in with it and
     * hands the answer to the page's bridge.
     */
    public static void signIn(cn.zenrevik.stubserver.StubServer server) {
        // The order matters: the code request must reach the server before lastCodeFor can return
        // a code for this number.
        String mobile = "13800001234";
        get(server, "/user/phoneCode?mobile=" + mobile);
        new cn.zenrevik.mod.scanlogin.JsInterface().jsCallNative(
                get(server, "/user/login?mobile=" + mobile + "&code=" + server.lastCodeFor(mobile)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the whole body as UTF-8. An IOException becomes an AssertionError, which fails the
     * test without callers declaring a checked exception.
     */
    public static String get(cn.zenrevik.stubserver.StubServer server, String path) {
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Fetches album 11 (林语's 晨光) from the server and plays the song of that name in it. */
    public static void play(cn.zenrevik.service.PlayerHost host, String name) {
        // Only the id is set; it is what the album request needs in this helper.
        cn.zenrevik.base.bean.quku.AlbumInfo album = new cn.zenrevik.base.bean.quku.AlbumInfo();
        album.setId("11");
        // The callback may run on another thread, so the result goes through an AtomicReference
        // that waitFor polls until it is non-null.
        java.util.concurrent.atomic.AtomicReference<cn.zenrevik.base.bean.KwList<cn.zenrevik.base.bean.Music>> got =
                new java.util.concurrent.atomic.AtomicReference<>();
        // Offset 0 and count 30 fetch only the first 30 songs, so a song further down the album is
        // never found.
        cn.zenrevik.open.KwApiV2.fetchAlbumMusic(album, 0, 30, result -> got.set(result.getData()));
        cn.zenrevik.kwmusiccar.Server.waitFor(() -> got.get() != null);
        List<cn.zenrevik.base.bean.Music> songs = got.get().getList();
        // The loop does not stop at a match: if two songs share the name, play is called for each,
        // and the last one wins.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).name.equals(name)) {
                cn.zenrevik.kwmusiccar.util.KwPlayController.getInstance().play(songs, i);
            }
        }
        // Waits until the player host reports the real track for the name, not just the
        // controller's request.
        cn.zenrevik.kwmusiccar.Server.waitFor(() -> host.has("real:" + name));
    }

    /**
     * The page on top is the primary navigation fragment of the nav host's child manager. This
     * throws if the host is missing and returns null if no page is primary.
     */
    public Fragment page() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The first fragment of the type anywhere in the window, or null. */
    public <T extends Fragment> T find(Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    /**
     * Pre-order search: a matching fragment is returned before its children are searched, and a
     * fragment's children are searched before its later siblings.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls to each row of the list in turn and returns its first text (tv_title or tv_name). */
    public static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // count is evaluated again on every pass and idles the looper, so rows appended during the
        // walk are included.
        for (int i = 0; i < count(list); i++) {
            texts.add(rowText(rowAt(list, i)));
        }
        return texts;
    }

    private static int count(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Scrolling alone does not bind the row. The exact 4000 by 4000 measure and layout make the
     * layout manager create it, so findViewByPosition can return it; if it still does not, rowText
     * gets null and throws.
     */
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the first row whose text matches. On failure the message lists every row's text,
     * collected through rows.
     */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View row = rowAt(list, i);
            if (text.equals(rowText(row))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /**
     * tv_title takes precedence over tv_name. A row with neither gives null, which never equals a
     * searched text.
     */
    private static String rowText(View row) {
        TextView title = row.findViewById(R.id.tv_title);
        if (title == null) {
            title = row.findViewById(R.id.tv_name);
        }
        return title == null ? null : title.getText().toString();
    }

    /** The first RecyclerView in the view's tree. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the list in the fragment's view to get rows, and returns their texts. */
    public static List<String> loadedRows(Fragment fragment) {
        // Each part is checked in turn because the fragment's view, its list and the adapter may
        // not exist yet when polling starts.
        cn.zenrevik.kwmusiccar.Server.waitFor(() -> fragment.getView() != null && list(fragment.getView()) != null
                && list(fragment.getView()).getAdapter() != null && list(fragment.getView()).getAdapter().getItemCount() > 0);
        return rows(list(fragment.getView()));
    }

    /**
     * Every direct child is cast to TextView, so a group holding any other kind of view throws
     * ClassCastException.
     */
    public static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
