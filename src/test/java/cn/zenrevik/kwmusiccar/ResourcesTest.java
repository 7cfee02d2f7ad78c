/*
 * Guards the hand-kept ids in cn.zenrevik.out.R against the ids the build generates. Each field
 * must equal the same-named field of the generated R and must resolve back to its own type and
 * entry name. The pay page layout must also inflate with the views out.R names.
 */
package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: the ids that the committed cn.zenrevik.out.R names are the generated ones and resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsOfOutRAgreeWithGeneratedRAndResolve() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : cn.zenrevik.out.R.class.getDeclaredClasses()) {
            // Nested classes are found by binary name: the nested class layout of out.R maps to
            // the generated R$layout.
            Class<?> generated = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            for (Field f : type.getDeclaredFields()) {
                int id = f.getInt(null);
                assertEquals(f.getName(), generated.getField(f.getName()).getInt(null), id);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(f.getName(), res.getResourceEntryName(id));
                checked++;
            }
        }
        // The total across all nested classes, so adding or removing a field in out.R changes this
        // count.
        assertEquals(17, checked);
    }

    @Test
    public void webPayLayoutInflatesWithTheViewsOutRNames() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(cn.zenrevik.out.R.layout.activity_web_pay, null);
        assertNotNull(root.findViewById(cn.zenrevik.out.R.id.iv_back));
        assertNotNull(root.findViewById(cn.zenrevik.out.R.id.web_loading));
        // The exact class is compared, so a WebView subclass in the layout would fail this check.
        assertEquals(WebView.class, root.findViewById(cn.zenrevik.out.R.id.webView).getClass());
    }
}
