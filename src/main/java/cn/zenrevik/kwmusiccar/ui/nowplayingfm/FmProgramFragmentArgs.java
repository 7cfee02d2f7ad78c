/*
 * Rebuilds the programme page's navigation argument from its Bundle: fromBundle first checks that
 * the "fmContent" key is present, then reads it back as a Serializable FMContent, which
 * getFmContent returns.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.fm.FMContent;

/**
 * Arguments of FmProgramFragment: the "fmContent" station put by NowPlayingFmFragmentDirections.
 */
public class FmProgramFragmentArgs implements NavArgs {
    private final FMContent fmContent;

    private FmProgramFragmentArgs(FMContent fmContent) {
        this.fmContent = fmContent;
    }

    @NonNull
    public static FmProgramFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set before reading so that the FMContent class can be resolved when
        // the value is deserialized.
        bundle.setClassLoader(FmProgramFragmentArgs.class.getClassLoader());
        // Only the key is checked, so a key stored with a null value passes and yields a null
        // fmContent.
        if (!bundle.containsKey("fmContent")) {
            throw new IllegalArgumentException("Required argument \"fmContent\" is missing and does not have an android:defaultValue");
        }
        return new FmProgramFragmentArgs((FMContent) bundle.getSerializable("fmContent"));
    }

    public FMContent getFmContent() {
        return fmContent;
    }
}
