/*
 * Wraps the billboard page's navigation Bundle and reads its BillboardInfo.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.BillboardInfo;

/**
 * Arguments of the billboard page, read from the navigation Bundle (keys "billboardInfo").
 */
public class BillBoardDetailFragmentArgs {
    private final Bundle bundle;

    private BillBoardDetailFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static BillBoardDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new BillBoardDetailFragmentArgs(bundle);
    }

    /**
     * A missing key gives null. A value of another type under this key makes the cast throw.
     */
    public BillboardInfo getBillboardInfo() {
        return (BillboardInfo) bundle.getSerializable("billboardInfo");
    }
}
