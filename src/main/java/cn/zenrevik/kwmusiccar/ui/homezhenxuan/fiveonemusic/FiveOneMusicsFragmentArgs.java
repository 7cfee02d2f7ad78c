/*
 * Reads the album argument of the 5.1 album song page from a Bundle, following the Navigation
 * safe-args pattern.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Arguments of FiveOneMusicsFragment: the "album" put by FiveOneAlbumFragmentDirections.
 */
public class FiveOneMusicsFragmentArgs implements NavArgs {
    private final AlbumInfo albumInfo;

    private FiveOneMusicsFragmentArgs(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @NonNull
    public static FiveOneMusicsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set before getSerializable so that the album class can be resolved
        // when the Bundle is unparcelled.
        bundle.setClassLoader(FiveOneMusicsFragmentArgs.class.getClassLoader());
        // The key must be present, but a key that holds null still yields a null album.
        if (!bundle.containsKey("album")) {
            throw new IllegalArgumentException("Required argument \"album\" is missing and does not have an android:defaultValue");
        }
        return new FiveOneMusicsFragmentArgs((AlbumInfo) bundle.getSerializable("album"));
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }
}
