package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Arguments of a folder page: title, list type and folder path, read from the navigation Bundle
 * (keys "title", "type", "path").
 */
public class PathListFragmentArgs {
    private final Bundle bundle;

    private PathListFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static PathListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new PathListFragmentArgs(bundle);
    }

    public String getTitle() {
        return bundle.getString("title");
    }

    public int getType() {
        return bundle.getInt("type");
    }

    public String getPath() {
        return bundle.getString("path");
    }
}
