package cn.zenrevik.kwmusiccar.util;

import android.os.Environment;
import cn.zenrevik.base.util.SDCardUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() {
        System.out.println("DBG dirs=" + SDCardUtils.getExternalStorageDirs());
        System.out.println("DBG env=" + Environment.getExternalStorageDirectory());
        System.out.println("DBG files=" + Arrays.toString(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)));
        System.out.println("DBG infos=" + SDCardUtils.getSdCardInfos(RuntimeEnvironment.getApplication()));
    }
}
