/*
 * Builds the navigation action that opens a song list's detail screen from the song-sheet screen,
 * carrying the chosen song list, a page name and a page-path source type. Outside this class the
 * static factory is the only way to create the action, because its constructor is private. The
 * constructor rejects nulls and stores the three values in a string-keyed map. The navigation
 * component then reads getActionId and getArguments, which copies that map into a Bundle, while
 * the typed getters, equals, hashCode and toString read the same map.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 歌单打开
 */

public class SongSheetFragmentDirections {
    /**
     * Private, so the class serves only as a holder for the static factory and the nested action
     * type.
     */
    private SongSheetFragmentDirections() {
    }

    /**
     * Creates the action; the NonNull annotations are not enforced at runtime, so a null argument
     * reaches the constructor and makes it throw IllegalArgumentException.
     */
    @NonNull
    public static ActionSongSheerFragmentToSongListDetailFragment songSheetToSongListDetail(
            @NonNull SongListInfo songlist, @NonNull String keyPageName,
            @NonNull SourceType keyPagePath) {
        return new ActionSongSheerFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
    }

    /**
     * The map is filled once in the constructor and no method changes it afterwards, so equals and
     * hashCode stay stable while an instance sits in a set or map.
     */
    public static class ActionSongSheerFragmentToSongListDetailFragment implements NavDirections {
        /**
         * Raw map keyed by the literals songlist, keyPageName and keyPagePath; every method
         * repeats these literals, so a renamed key must be changed in all of them.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        @NonNull
        public String getKeyPageName() {
            // Unchecked cast; the constructor only ever stores a non-null String under this key.
            return (String) arguments.get("keyPageName");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public SourceType getKeyPagePath() {
            // Same cast pattern; only a non-null SourceType is ever stored under this key.
            return (SourceType) arguments.get("keyPagePath");

        }

        @SuppressWarnings("unchecked")
        @NonNull
        public SongListInfo getSongList() {
            // Same cast pattern; only a non-null SongListInfo is ever stored under this key.
            return (SongListInfo) arguments.get("songlist");
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionSongSheerFragmentToSongListDetailFragment
                    that = (ActionSongSheerFragmentToSongListDetailFragment) object;
            // Compares each argument in turn, first whether both maps hold the key and then the
            // values with null-safe equals, so two actions are equal only when all three arguments
            // and the action id agree.
            if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
                return false;
            }
            if (getSongList() != null ? !getSongList().equals(that.getSongList())
                    : that.getSongList() != null) {
                return false;
            }
            if (arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
                return false;
            }
            if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName())
                    : that.getKeyPageName() != null) {
                return false;
            }
            if (arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
                return false;
            }
            if (getKeyPagePath() != null ? !getKeyPagePath().equals(that.getKeyPagePath())
                    : that.getKeyPagePath() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("songlist")) {
                SongListInfo songlist = (SongListInfo) arguments.get("songlist");
                // The Bundle slot is chosen by the declared type, not by the runtime value: a
                // Parcelable type, or a null value, goes through putParcelable; otherwise a
                // Serializable type goes through putSerializable. A type that is neither throws
                // UnsupportedOperationException only when the Bundle is built, not when the action
                // is created.
                if (Parcelable.class.isAssignableFrom(SongListInfo.class)
                        || songlist == null) {
                    __result.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
                } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
                    __result.putSerializable("songlist",
                            (Serializable) Serializable.class.cast(songlist));
                } else {
                    throw new UnsupportedOperationException(SongListInfo.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("keyPageName")) {
                String keyPageName = (String) arguments.get("keyPageName");
                // Strings need no type check and go in directly with putString.
                __result.putString("keyPageName", keyPageName);
            }
            if (arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
                // Same order as for the song list: Parcelable or null first, then Serializable,
                // else throw.
                if (Parcelable.class.isAssignableFrom(SourceType.class)
                        || keyPagePath == null) {
                    __result.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    __result.putSerializable("keyPagePath",
                            (Serializable) Serializable.class.cast(keyPagePath));
                } else {
                    throw new UnsupportedOperationException(SourceType.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            // A new Bundle is built on every call, so adding or removing keys in the returned
            // Bundle does not change this action's map.
            return __result;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines the same three values and the action id that equals compares, using the
            // usual multiplier of 31, so equal actions get equal hash codes; an absent value
            // contributes 0.
            result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
            result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
            result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Debug text made of the action id and each argument's own toString.
            return "ActionSongSheerFragmentToSongListDetailFragment(actionId="
                    + getActionId() + "){"
                    + "songlist=" + getSongList()
                    + ", keyPageName=" + getKeyPageName()
                    + ", keyPagePath=" + getKeyPagePath()
                    + "}";
        }

        @SuppressWarnings("unchecked")
        private ActionSongSheerFragmentToSongListDetailFragment(
                @NonNull SongListInfo songlist,
                @NonNull String keyPageName,
                @NonNull SourceType keyPagePath) {
            // Arguments are checked and stored one at a time, so a null later argument throws
            // after earlier ones were put; the object is never handed out because the exception
            // escapes the constructor.
            if (songlist == null) {
                throw new IllegalArgumentException(
                        "Argument \"songlist\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("songlist", songlist);
            if (keyPageName == null) {
                throw new IllegalArgumentException(
                        "Argument \"keyPageName\" is marked as non-null but was passed a "
                                + "null value.");
            }
            this.arguments.put("keyPageName", keyPageName);
            if (keyPagePath == null) {
                throw new IllegalArgumentException(
                        "Argument \"keyPagePath\" is marked as non-null but was passed a "
                                + "null value.");
            }
            this.arguments.put("keyPagePath", keyPagePath);
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getActionId() {
            // Id of the navigation action in the generated resources; the navigation graph, not
            // this class, decides which destination it leads to.
            return R.id.action_songSheerFragment_to_songListDetailFragment;
        }
    }
}
