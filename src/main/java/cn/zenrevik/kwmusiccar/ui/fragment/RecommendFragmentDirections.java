/*
 * Builds the navigation request from the recommended lists screen to a song list detail screen.
 * The single factory checks that the song list, page name and page path are non-null, then wraps
 * them in an action whose private map feeds getArguments, the getters, equals, hashCode and
 * toString under the keys songlist, keyPageName and keyPagePath. The navigation controller pairs
 * the returned Bundle with getActionId to reach the detail screen, which must read the same keys.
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

public class RecommendFragmentDirections {
  private RecommendFragmentDirections() {
  }

  /**
   * Called by the recommended list's item click with the tapped list and its name; any null
   * argument makes the constructor throw IllegalArgumentException.
   */
  @NonNull
  public static ActionRecommendFragmentToSongListDetailFragment toSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionRecommendFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  public static class ActionRecommendFragmentToSongListDetailFragment implements NavDirections {
    /**
     * Key-to-value store shared by every method below; only the constructor writes it, so all
     * three keys are always present.
     */
    private final HashMap arguments = new HashMap();

    private ActionRecommendFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Arguments are checked and stored one at a time, so a null page name throws after the song
      // list is already in the map, but that partly filled object is never returned.
      if (songlist == null) {
        throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("songlist", songlist);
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
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        // The song list goes in as a Parcelable if its class is one, else as a Serializable; since
        // the constructor rejects null, the branch depends only on what SongListInfo implements.
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __result.putParcelable("songlist", Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __result.putSerializable("songlist", Serializable.class.cast(songlist));
        } else {
          // If SongListInfo is neither, each getArguments call throws instead of sending the
          // screen without its list.
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // keyPagePath follows the same Parcelable-or-Serializable choice; an enum SourceType would
        // take the Serializable branch.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Route id from the recommended lists to the detail screen.
      return R.id.action_recommendFragment_to_songListDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSongList() {
      // The getter name differs in case from the stored key songlist; the key string, not the
      // method name, is what the receiving screen reads.
      return (SongListInfo) arguments.get("songlist");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getKeyPageName() {
      return (String) arguments.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) arguments.get("keyPagePath");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRecommendFragmentToSongListDetailFragment that = (ActionRecommendFragmentToSongListDetailFragment) object;
      if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
        return false;
      }
      // Song lists compare through SongListInfo.equals, so whether two actions match depends on
      // how that class defines equality.
      if (getSongList() != null ? !getSongList().equals(that.getSongList()) : that.getSongList() != null) {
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the three field hashes and the action id with 31 in the same order as equals, so
      // equal actions hash alike; e.g. a songlist hash of 4 gives 31*1+4 = 35 before the next
      // field is added.
      int result = 1;
      result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text that relies on the toString of SongListInfo and SourceType for their parts.
      return "ActionRecommendFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSongList()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
