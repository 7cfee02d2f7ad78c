/*
 * Builds the navigation action from the vinyl list to the vinyl music page. The factory creates an
 * action object that validates and stores three arguments in a map keyed by name. getArguments
 * copies them into a Bundle under the same keys, and equals and hashCode compare the stored
 * arguments together with the action id. The receiving page reads the keys "vinylItem",
 * "keyPageName" and "keyPagePath".
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Not instantiable; actions are obtained only through the static factory.
 */
public class VinylFragmentDirections {
    private VinylFragmentDirections() {
    }

    @NonNull
    public static ActionHomeVinylFragmentToVinylMusicFragment toVinylMusicFragment(@NonNull VinylAlbumInfo vinylItem, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        return new ActionHomeVinylFragmentToVinylMusicFragment(vinylItem, keyPageName, keyPagePath);
    }

    /**
     * Carries the action id and the three arguments for one navigation call.
     */
    public static class ActionHomeVinylFragmentToVinylMusicFragment implements NavDirections {
        /**
         * Raw map keyed by argument name. It is filled only in the constructor, so every key is
         * present on each instance.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Arguments are checked in order, and the first null one throws IllegalArgumentException
         * before any later argument is stored.
         */
        private ActionHomeVinylFragmentToVinylMusicFragment(@NonNull VinylAlbumInfo vinylItem, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            if (vinylItem == null) {
                throw new IllegalArgumentException("Argument \"vinylItem\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("vinylItem", vinylItem);
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("keyPageName", keyPageName);
            if (keyPagePath == null) {
                throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("keyPagePath", keyPagePath);
        }

        @Override
        public int getActionId() {
            // The id of this action in the navigation graph.
            return R.id.action_homeVinylFragment_to_vinylMusicFragment;
        }

        @NonNull
        public VinylAlbumInfo getVinylItem() {
            return (VinylAlbumInfo) arguments.get("vinylItem");
        }

        @NonNull
        public String getKeyPageName() {
            return (String) arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) arguments.get("keyPagePath");
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ActionHomeVinylFragmentToVinylMusicFragment that = (ActionHomeVinylFragmentToVinylMusicFragment) o;

            if (arguments.containsKey("vinylItem") != that.arguments.containsKey("vinylItem")) {
                return false;
            }
            if (getVinylItem() != null ? !getVinylItem().equals(that.getVinylItem()) : that.getVinylItem() != null) {
                return false;
            }
            if (arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
                return false;
            }
            if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
                return false;
            }
            if (arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
                return false;
            }
            if (getKeyPagePath() != null ? !getKeyPagePath().equals(that.getKeyPagePath()) : that.getKeyPagePath() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            // Combines the same fields that equals compares, with the usual multiply-by-31 scheme
            // and 0 for a null value, so equal actions hash alike.
            int result = 1;
            result = 31 * result + (getVinylItem() != null ? getVinylItem().hashCode() : 0);
            result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
            result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Each present argument goes into the Bundle under its own name. The storage kind is
            // decided from the declared class, not the instance: Parcelable if the class
            // implements it or the value is null, otherwise Serializable, otherwise
            // UnsupportedOperationException.
            Bundle __result = new Bundle();
            if (arguments.containsKey("vinylItem")) {
                VinylAlbumInfo vinylItem = (VinylAlbumInfo) arguments.get("vinylItem");

                if (Parcelable.class.isAssignableFrom(VinylAlbumInfo.class) || vinylItem == null) {
                    __result.putParcelable("vinylItem", (Parcelable) Parcelable.class.cast(vinylItem));
                } else if (Serializable.class.isAssignableFrom(VinylAlbumInfo.class)) {
                    __result.putSerializable("vinylItem", (Serializable) Serializable.class.cast(vinylItem));
                } else {
                    throw new UnsupportedOperationException(VinylAlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("keyPageName")) {
                String keyPageName = (String) arguments.get("keyPageName");

                // Strings go straight into the Bundle without any type test.
                __result.putString("keyPageName", keyPageName);
            }
            if (arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");

                // Same Parcelable-then-Serializable choice as for the album item, applied to the
                // source path.
                if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
                    __result.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    __result.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
                } else {
                    throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }

            return __result;
        }

        @Override
        public String toString() {
            // Lists the action id and all three argument values, which helps when reading logs.
            return "ActionHomeVinylFragmentToVinylMusicFragment(actionId=" + getActionId()
                    + "){vinylItem=" + getVinylItem()
                    + ", keyPageName=" + getKeyPageName()
                    + ", keyPagePath=" + getKeyPagePath()
                    + "}";
        }
    }
}
