/*
 * Wraps the navigation Bundle of the classified song list page and reads its
 * SongListTypeDetailData.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;

/**
 * Arguments of the classified song list page, read from the navigation Bundle (keys
 * "categoryList").
 */
public class ClassifiedSongListFragmentArgs {
    private final Bundle bundle;

    private ClassifiedSongListFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static ClassifiedSongListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new ClassifiedSongListFragmentArgs(bundle);
    }

    /**
     * A missing key yields null. A non-matching value under this key fails the cast with
     * ClassCastException.
     */
    public SongListTypeDetailData getSongListTypeDetailData() {
        return (SongListTypeDetailData) bundle.getSerializable("categoryList");
    }
}
