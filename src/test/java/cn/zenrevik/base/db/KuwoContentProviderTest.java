/*
 * Drives the app's content provider only through a ContentResolver and URIs, as an outside program
 * would. One row's insert, query, update and delete cross between two table paths, which must
 * serve the same rows. Each listed table path must answer a query, while an unlisted path returns
 * null and deletes nothing. A song rated inside the app must then appear in a provider table.
 */
package cn.zenrevik.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another program reads and writes the app's tables through the provider's URI. */
@RunWith(RobolectricTestRunner.class)
public class KuwoContentProviderTest {
    private final ContentResolver resolver = KwApp.getApp().getContentResolver();
    private final Uri base = Uri.parse("content://cn.zenrevik.kwmusiccar.KuwoContentProvider");

    /**
     * Returns the name column of the first row whose rid matches, or null when none does;
     * try-with-resources closes the cursor.
     */
    private String nameOf(Uri uri, String rid) {
        try (Cursor c = resolver.query(uri, new String[]{"name"}, "rid = ?", new String[]{rid}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void rowInsertedThroughUriIsReadUpdatedAndDeleted() {
        // Rows written through the _remote path are read back through the plain path and the other
        // way round, so both paths must reach the same rows.
        Uri remote = Uri.withAppendedPath(base, "download_when_play_list_remote");
        Uri local = Uri.withAppendedPath(base, "download_when_play_list");
        ContentValues song = new ContentValues();
        song.put("rid", 101L);
        song.put("name", "晴天");
        song.put("artist", "歌手");
        resolver.insert(remote, song);
        assertEquals("晴天", nameOf(local, "101"));

        ContentValues rename = new ContentValues();
        rename.put("name", "雨天");
        // Only the one inserted row has rid 101, so both the update and the delete below report a
        // count of 1.
        assertEquals(1, resolver.update(local, rename, "rid = ?", new String[]{"101"}));
        assertEquals("雨天", nameOf(remote, "101"));

        assertEquals(1, resolver.delete(local, "rid = ?", new String[]{"101"}));
        assertNull(nameOf(local, "101"));
    }

    @Test
    public void everyTableIsServedAndAnUnknownPathIsNot() {
        for (String table : new String[]{"kwhd_list", "kwhd_music", "kwhd_downpathmusicfiles", "mvdown",
                "kwhd_radio", "download_when_play_list", "car_effect"}) {
            try (Cursor c = resolver.query(Uri.withAppendedPath(base, table), null, null, null, null)) {
                // Each listed table must expose an id column when queried with a null projection,
                // which asks for all columns.
                assertTrue(table, c.getColumnIndex("id") >= 0);
            }
        }
        Uri unknown = Uri.withAppendedPath(base, "users");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    @Test
    public void songTheAppLikedIsReadByAnotherProgram() {
        Music music = new Music();
        music.rid = 4711;
        music.name = "喜欢的歌";
        MusicListUtils.rateMusic(music, 1);
        // The rating is stored asynchronously, so the test waits for the row with rid 4711 to
        // carry the song's name.
        Server.waitFor(() -> "喜欢的歌".equals(nameOf(Uri.withAppendedPath(base, "kwhd_music"), "4711")));
    }
}
