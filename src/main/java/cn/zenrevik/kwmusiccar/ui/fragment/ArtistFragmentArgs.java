package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

/**
 * Arguments of the artist category page, read from the navigation Bundle (keys "artistcategory").
 */
public class ArtistFragmentArgs {
    private final Bundle bundle;

    private ArtistFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static ArtistFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new ArtistFragmentArgs(bundle);
    }

    public ArtistCategoryInfo getArtistCategoryInfo() {
        return (ArtistCategoryInfo) bundle.getSerializable("artistcategory");
    }
}
