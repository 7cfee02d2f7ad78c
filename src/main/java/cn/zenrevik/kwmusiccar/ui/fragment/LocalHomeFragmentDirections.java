/*
 * Builds typed navigation requests for two destinations, each an object that holds its arguments
 * in a private map keyed by argument name. A static factory passes the caller's values to a
 * private constructor, which rejects null reference arguments. The navigation controller then
 * reads getActionId for the route and getArguments for a Bundle built from the map. The getters,
 * equals, hashCode and toString all read that same map, so two requests with the same values and
 * route compare equal. The third request class has no factory here, and its map starts empty.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class LocalHomeFragmentDirections {
    /**
     * Private constructor: the class only holds the static factories and the nested request types.
     */
    private LocalHomeFragmentDirections() {}

    /**
     * Returns a request for the route to the music list, carrying type, pos, title, keyPageName
     * and keyPagePath. A null title, keyPageName or keyPagePath makes the constructor throw
     * IllegalArgumentException.
     */
    @NonNull
    public static ActionLocalHomeFragmentToMusicListFragment actionLocalHomeFragmentToMusicListFragment(int type, int pos, @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        return new ActionLocalHomeFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
    }

    /**
     * Works like the music-list factory for the path-list route, with a path string in place of
     * pos; path is checked before title.
     */
    @NonNull
    public static ActionMainFragmentToPathListFragment actionMainFragmentToPathListFragment(int type, @NonNull String path, @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        return new ActionMainFragmentToPathListFragment(type, path, title, keyPageName, keyPagePath);
    }

    /**
     * Request for the music-list route. The constructor stores every argument, so each getter
     * finds its key.
     */
    public static class ActionLocalHomeFragmentToMusicListFragment implements NavDirections {
        /**
         * Raw map from argument name to boxed value. Ints are stored as Integer and unboxed by the
         * getters, so these key strings must match the ones used in the constructor and in
         * getArguments.
         */
        private final HashMap arguments = new HashMap();

        @NonNull
        public String getKeyPageName() {
            return (String) this.arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) this.arguments.get("keyPagePath");
        }

        public int getPos() {
            // Unboxes the stored Integer; an absent "pos" key would give null and fail on
            // unboxing.
            return ((Integer) this.arguments.get("pos")).intValue();
        }

        @NonNull
        public String getTitle() {
            return (String) this.arguments.get("title");
        }

        public int getType() {
            return ((Integer) this.arguments.get("type")).intValue();
        }

        /**
         * Two requests are equal only when, for every argument, both have the key or both lack it,
         * the values match, and the action ids match. Reference values are compared with equals,
         * and null matches only null.
         */
        @Override
        public boolean equals(Object object) {
            boolean result = true;
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionLocalHomeFragmentToMusicListFragment actionLocalHomeFragmentToMusicListFragment = (ActionLocalHomeFragmentToMusicListFragment) object;
            // Type and pos are compared as unboxed ints after checking that both maps agree on the
            // key. The title key check here pairs with the title value check that follows.
            if (this.arguments.containsKey("type") != actionLocalHomeFragmentToMusicListFragment.arguments.containsKey("type") || getType() != actionLocalHomeFragmentToMusicListFragment.getType() || this.arguments.containsKey("pos") != actionLocalHomeFragmentToMusicListFragment.arguments.containsKey("pos") || getPos() != actionLocalHomeFragmentToMusicListFragment.getPos() || this.arguments.containsKey("title") != actionLocalHomeFragmentToMusicListFragment.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() == null ? actionLocalHomeFragmentToMusicListFragment.getTitle() != null : !getTitle().equals(actionLocalHomeFragmentToMusicListFragment.getTitle())) {
                return false;
            }
            if (this.arguments.containsKey("keyPageName") != actionLocalHomeFragmentToMusicListFragment.arguments.containsKey("keyPageName")) {
                return false;
            }
            if (getKeyPageName() == null ? actionLocalHomeFragmentToMusicListFragment.getKeyPageName() != null : !getKeyPageName().equals(actionLocalHomeFragmentToMusicListFragment.getKeyPageName())) {
                return false;
            }
            if (this.arguments.containsKey("keyPagePath") != actionLocalHomeFragmentToMusicListFragment.arguments.containsKey("keyPagePath")) {
                return false;
            }
            if (getKeyPagePath() == null ? actionLocalHomeFragmentToMusicListFragment.getKeyPagePath() != null : !getKeyPagePath().equals(actionLocalHomeFragmentToMusicListFragment.getKeyPagePath())) {
                return false;
            }
            if (getActionId() != actionLocalHomeFragmentToMusicListFragment.getActionId()) {
                result = false;
            }
            return result;
        }

        /**
         * Copies each argument present in the map into a new Bundle under the same key, so the
         * receiving screen reads it back by that name. Keys absent from the map are left out
         * rather than written as defaults.
         */
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("type")) {
                bundle.putInt("type", ((Integer) this.arguments.get("type")).intValue());
            }
            if (this.arguments.containsKey("pos")) {
                bundle.putInt("pos", ((Integer) this.arguments.get("pos")).intValue());
            }
            if (this.arguments.containsKey("title")) {
                bundle.putString("title", (String) this.arguments.get("title"));
            }
            if (this.arguments.containsKey("keyPageName")) {
                bundle.putString("keyPageName", (String) this.arguments.get("keyPageName"));
            }
            // keyPagePath is stored as a Parcelable if SourceType implements Parcelable, otherwise
            // as a Serializable. The choice depends on the class, so every value takes the same
            // branch. A null value always goes through putParcelable.
            if (this.arguments.containsKey("keyPagePath")) {
                SourceType sourceType = (SourceType) this.arguments.get("keyPagePath");
                if (Parcelable.class.isAssignableFrom(SourceType.class) || sourceType == null) {
                    bundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(sourceType));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    bundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(sourceType));
                } else {
                    // Reached only when SourceType implements neither interface; getArguments then
                    // throws instead of returning a Bundle.
                    throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return bundle;
        }

        /**
         * Folds each argument in argument order with the multiplier 31, using 0 for a null
         * reference, then adds the action id. For type 1 and pos 2 the first two steps give (1 +
         * 31) * 31 + 2 = 994, which is multiplied by 31 before the title hash is added.
         */
        public int hashCode() {
            return (((((getType() + 31) * 31 + getPos()) * 31 + (getTitle() != null ? getTitle().hashCode() : 0)) * 31
                    + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0)) * 31 + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0)) * 31
                    + getActionId();
        }

        /**
         * Debug text listing the action id and every argument, read through the getters.
         */
        public String toString() {
            return "ActionLocalHomeFragmentToMusicListFragment(actionId=" + getActionId() + "){type=" + getType() + ", pos=" + getPos() + ", title=" + getTitle() + ", keyPageName=" + getKeyPageName() + ", keyPagePath=" + getKeyPagePath() + "}";
        }

        /**
         * Resource id of the navigation action for this route; it is the same for every instance.
         */
        @Override
        public int getActionId() {
            return R.id.action_localHomeFragment_to_musicListFragment;
        }

        /**
         * Stores type and pos first, then checks title, keyPageName and keyPagePath in that order.
         * The first null found ends construction with an IllegalArgumentException naming that
         * argument, so a request with a null reference argument is never returned. The early
         * return after keyPagePath is what skips the throws below it.
         */
        private ActionLocalHomeFragmentToMusicListFragment(int type, int pos, @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            this.arguments.put("type", Integer.valueOf(type));
            this.arguments.put("pos", Integer.valueOf(pos));
            if (title != null) {
                this.arguments.put("title", title);
                if (keyPageName != null) {
                    this.arguments.put("keyPageName", keyPageName);
                    if (keyPagePath != null) {
                        this.arguments.put("keyPagePath", keyPagePath);
                        return;
                    }
                    throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
        }
    }

    /**
     * Request for the path-list route, laid out like the music-list request but with a path string
     * instead of pos.
     */
    public static class ActionMainFragmentToPathListFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @NonNull
        public String getKeyPageName() {
            return (String) this.arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            return (SourceType) this.arguments.get("keyPagePath");
        }

        @NonNull
        public String getPath() {
            return (String) this.arguments.get("path");
        }

        @NonNull
        public String getTitle() {
            return (String) this.arguments.get("title");
        }

        public int getType() {
            return ((Integer) this.arguments.get("type")).intValue();
        }

        @Override
        public boolean equals(Object object) {
            boolean result = true;
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionMainFragmentToPathListFragment actionMainFragmentToPathListFragment = (ActionMainFragmentToPathListFragment) object;
            // Checks type as an int and checks that both maps agree on the path key before
            // comparing path values; a null path matches only null.
            if (this.arguments.containsKey("type") != actionMainFragmentToPathListFragment.arguments.containsKey("type") || getType() != actionMainFragmentToPathListFragment.getType() || this.arguments.containsKey("path") != actionMainFragmentToPathListFragment.arguments.containsKey("path")) {
                return false;
            }
            if (getPath() == null ? actionMainFragmentToPathListFragment.getPath() != null : !getPath().equals(actionMainFragmentToPathListFragment.getPath())) {
                return false;
            }
            if (this.arguments.containsKey("title") != actionMainFragmentToPathListFragment.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() == null ? actionMainFragmentToPathListFragment.getTitle() != null : !getTitle().equals(actionMainFragmentToPathListFragment.getTitle())) {
                return false;
            }
            if (this.arguments.containsKey("keyPageName") != actionMainFragmentToPathListFragment.arguments.containsKey("keyPageName")) {
                return false;
            }
            if (getKeyPageName() == null ? actionMainFragmentToPathListFragment.getKeyPageName() != null : !getKeyPageName().equals(actionMainFragmentToPathListFragment.getKeyPageName())) {
                return false;
            }
            if (this.arguments.containsKey("keyPagePath") != actionMainFragmentToPathListFragment.arguments.containsKey("keyPagePath")) {
                return false;
            }
            if (getKeyPagePath() == null ? actionMainFragmentToPathListFragment.getKeyPagePath() != null : !getKeyPagePath().equals(actionMainFragmentToPathListFragment.getKeyPagePath())) {
                return false;
            }
            if (getActionId() != actionMainFragmentToPathListFragment.getActionId()) {
                result = false;
            }
            return result;
        }

        /**
         * Writes type, path, title and keyPageName as Bundle entries under their own names.
         * keyPagePath follows the same Parcelable-or-Serializable rule as in the music-list
         * request.
         */
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("type")) {
                bundle.putInt("type", ((Integer) this.arguments.get("type")).intValue());
            }
            if (this.arguments.containsKey("path")) {
                bundle.putString("path", (String) this.arguments.get("path"));
            }
            if (this.arguments.containsKey("title")) {
                bundle.putString("title", (String) this.arguments.get("title"));
            }
            if (this.arguments.containsKey("keyPageName")) {
                bundle.putString("keyPageName", (String) this.arguments.get("keyPageName"));
            }
            if (this.arguments.containsKey("keyPagePath")) {
                SourceType sourceType = (SourceType) this.arguments.get("keyPagePath");
                if (Parcelable.class.isAssignableFrom(SourceType.class) || sourceType == null) {
                    bundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(sourceType));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    bundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(sourceType));
                } else {
                    throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return bundle;
        }

        /**
         * Uses the same multiplier-31 scheme as the music-list request, with the path's hash (or 0
         * for null) in the second slot.
         */
        public int hashCode() {
            return (((((getType() + 31) * 31 + (getPath() != null ? getPath().hashCode() : 0)) * 31 + (getTitle() != null ? getTitle().hashCode() : 0))
                    * 31 + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0)) * 31 + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0)) * 31
                    + getActionId();
        }

        public String toString() {
            return "ActionMainFragmentToPathListFragment(actionId=" + getActionId() + "){type=" + getType() + ", path=" + getPath() + ", title=" + getTitle() + ", keyPageName=" + getKeyPageName() + ", keyPagePath=" + getKeyPagePath() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_mainFragment_to_pathListFragment;
        }

        /**
         * Checks path, then title, keyPageName and keyPagePath. The first null throws
         * IllegalArgumentException naming it; type is already in the map by then, but the object
         * is never returned.
         */
        private ActionMainFragmentToPathListFragment(int type, @NonNull String path, @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            this.arguments.put("type", Integer.valueOf(type));
            if (path != null) {
                this.arguments.put("path", path);
                if (title != null) {
                    this.arguments.put("title", title);
                    if (keyPageName != null) {
                        this.arguments.put("keyPageName", keyPageName);
                        if (keyPagePath != null) {
                            this.arguments.put("keyPagePath", keyPagePath);
                            return;
                        }
                        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
                    }
                    throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
        }
    }

    // Has no constructor here, so its argument map starts empty
    public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
        /**
         * Argument map read by the getters and getArguments; nothing shown here puts keys into it.
         */
        private final HashMap arguments = new HashMap();

        /**
         * getPos and getType need their key in the map: an absent key gives null, which fails on
         * unboxing.
         */
        public int getPos() {
            return ((Integer) this.arguments.get("pos")).intValue();
        }

        public int getType() {
            return ((Integer) this.arguments.get("type")).intValue();
        }

        /**
         * Equal when both requests agree on the presence and value of type and pos and have the
         * same action id.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionLocalMusicListFragmentToBatchOperationFragment actionToBatchOperationFragment = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
            if (this.arguments.containsKey("type") != actionToBatchOperationFragment.arguments.containsKey("type") || getType() != actionToBatchOperationFragment.getType() || this.arguments.containsKey("pos") != actionToBatchOperationFragment.arguments.containsKey("pos") || getPos() != actionToBatchOperationFragment.getPos()) {
                return false;
            }
            return getActionId() == actionToBatchOperationFragment.getActionId();
        }

        /**
         * Copies only keys present in the map, so an empty map gives an empty Bundle.
         */
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("type")) {
                bundle.putInt("type", ((Integer) this.arguments.get("type")).intValue());
            }
            if (this.arguments.containsKey("pos")) {
                bundle.putInt("pos", ((Integer) this.arguments.get("pos")).intValue());
            }
            return bundle;
        }

        /**
         * For type 1 and pos 2 this is ((1 + 31) * 31 + 2) * 31 = 994 * 31 = 30814, plus the
         * action id.
         */
        public int hashCode() {
            return ((getType() + 31) * 31 + getPos()) * 31 + getActionId();
        }

        public String toString() {
            return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){type=" + getType() + ", pos=" + getPos() + "}";
        }

        /**
         * Resource id of the route to the batch operation screen.
         */
        @Override
        public int getActionId() {
            return R.id.action_localMusicListFragment_to_batchOperationFragment;
        }
    }
}
