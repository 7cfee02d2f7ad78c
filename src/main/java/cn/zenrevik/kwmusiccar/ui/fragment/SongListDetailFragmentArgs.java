package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Arguments of the song list page, read from the navigation Bundle (keys "songlist").
 */
public class SongListDetailFragmentArgs {
    private final Bundle bundle;

    private SongListDetailFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static SongListDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new SongListDetailFragmentArgs(bundle);
    }

    public SongListInfo getSongListInfo() {
        return (SongListInfo) bundle.getSerializable("songlist");
    }
}
