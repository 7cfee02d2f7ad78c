package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Arguments of the batch operation page: the list type and the list's index, read from the
 * navigation Bundle (keys "type", "pos").
 */
public class BatchOperationFragmentArgs {
    private final Bundle bundle;

    private BatchOperationFragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public static BatchOperationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new BatchOperationFragmentArgs(bundle);
    }

    public int getType() {
        return bundle.getInt("type");
    }

    public int getPosition() {
        return bundle.getInt("pos");
    }
}
