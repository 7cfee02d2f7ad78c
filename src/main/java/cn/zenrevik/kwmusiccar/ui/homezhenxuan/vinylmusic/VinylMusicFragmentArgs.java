/*
 * Reads the vinyl album argument of the vinyl track page from a Bundle under the key vinylItem,
 * following the Navigation safe-args pattern.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

/**
 * Arguments of VinylMusicFragment: the "vinylItem" album put by the vinyl and collection pages.
 */
public class VinylMusicFragmentArgs implements NavArgs {
    private final VinylAlbumInfo albumInfo;

    private VinylMusicFragmentArgs(VinylAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @NonNull
    public static VinylMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader must be set before getSerializable so that VinylAlbumInfo can be
        // resolved.
        bundle.setClassLoader(VinylMusicFragmentArgs.class.getClassLoader());
        // A missing key throws; a key present with null yields a null album.
        if (!bundle.containsKey("vinylItem")) {
            throw new IllegalArgumentException("Required argument \"vinylItem\" is missing and does not have an android:defaultValue");
        }
        return new VinylMusicFragmentArgs((VinylAlbumInfo) bundle.getSerializable("vinylItem"));
    }

    public VinylAlbumInfo getAlbumInfo() {
        return albumInfo;
    }
}
