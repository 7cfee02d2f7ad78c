/*
 * Reads the song list that navigation passed to the VIP song list detail page out of the argument
 * Bundle, under the key "songlist".
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Arguments of VipSongListDetailFragment: the "songlist" put by VipSongListFragmentDirections.
 */
public class VipSongListDetailFragmentArgs implements NavArgs {
    private final SongListInfo songListInfo;

    private VipSongListDetailFragmentArgs(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
    }

    @NonNull
    public static VipSongListDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        // The Bundle is given the app's class loader before the Serializable SongListInfo is read
        // back.
        bundle.setClassLoader(VipSongListDetailFragmentArgs.class.getClassLoader());
        // The check is only for the key: a key that is present with a null value passes, and
        // getSongListInfo then returns null.
        if (!bundle.containsKey("songlist")) {
            throw new IllegalArgumentException("Required argument \"songlist\" is missing and does not have an android:defaultValue");
        }
        return new VipSongListDetailFragmentArgs((SongListInfo) bundle.getSerializable("songlist"));
    }

    public SongListInfo getSongListInfo() {
        return songListInfo;
    }
}
