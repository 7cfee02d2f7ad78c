/*
 * Reads the required localFmBean argument from the navigation Bundle once, failing at once when
 * the key is absent, and keeps it for the fragment to read.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;

/**
 * Arguments of RadioFmListFragment: the "localFmBean" entry that was tapped on the home radio tab.
 */
public class RadioFmListFragmentArgs implements NavArgs {
    private final LocalFmBean localFmBean;

    private RadioFmListFragmentArgs(LocalFmBean localFmBean) {
        this.localFmBean = localFmBean;
    }

    @NonNull
    public static RadioFmListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set first so the Serializable value can be resolved to the app's
        // LocalFmBean class.
        bundle.setClassLoader(RadioFmListFragmentArgs.class.getClassLoader());
        // A key that is present but holds null passes this check and gives a null bean.
        if (!bundle.containsKey("localFmBean")) {
            throw new IllegalArgumentException("Required argument \"localFmBean\" is missing and does not have an android:defaultValue");
        }
        return new RadioFmListFragmentArgs((LocalFmBean) bundle.getSerializable("localFmBean"));
    }

    public LocalFmBean getLocalFmBean() {
        return localFmBean;
    }
}
