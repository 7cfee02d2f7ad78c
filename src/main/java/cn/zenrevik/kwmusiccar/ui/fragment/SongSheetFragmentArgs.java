package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.CategoryListInfo;

/**
 * Arguments of the song sheet page of one category, read from the navigation Bundle (keys
 * "categoryListInfo").
 */
public class SongSheetFragmentArgs {
    private final Bundle bundle;

    private SongSheetFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static SongSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new SongSheetFragmentArgs(bundle);
    }

    public CategoryListInfo getCategoryListInfo() {
        return (CategoryListInfo) bundle.getSerializable("categoryListInfo");
    }
}
