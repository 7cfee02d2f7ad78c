package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Arguments of a local song list page: title, list type and the list's index, read from the
 * navigation Bundle (keys "title", "type", "pos").
 */
public class LocalMusicListFragmentArgs {
    private final Bundle bundle;

    private LocalMusicListFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static LocalMusicListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new LocalMusicListFragmentArgs(bundle);
    }

    public String getTitle() {
        return bundle.getString("title");
    }

    public int getType() {
        return bundle.getInt("type");
    }

    public int getPos() {
        return bundle.getInt("pos");
    }
}
