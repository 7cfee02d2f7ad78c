/*
 * Wraps the navigation Bundle of the artist page and reads its ArtistInfo.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * Arguments of the artist page, read from the navigation Bundle (keys "artistInfo").
 */
public class ArtistMusicFragmentArgs {
    private final Bundle bundle;

    private ArtistMusicFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static ArtistMusicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new ArtistMusicFragmentArgs(bundle);
    }

    /**
     * A missing key gives null. A value of another type under this key makes the cast throw.
     */
    public ArtistInfo getArtistInfo() {
        return (ArtistInfo) bundle.getSerializable("artistInfo");
    }
}
