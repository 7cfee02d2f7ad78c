package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Arguments of the album page, read from the navigation Bundle (keys "album").
 */
public class AlbumMusicFragmentArgs {
    private final Bundle bundle;

    private AlbumMusicFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static AlbumMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new AlbumMusicFragmentArgs(bundle);
    }

    public AlbumInfo getAlbumInfo() {
        return (AlbumInfo) bundle.getSerializable("album");
    }
}
