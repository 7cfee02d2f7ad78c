/*
 * Describes one navigation action from the album music screen to the artist music screen, which
 * carries a single required ArtistInfo argument. Callers get it through the static factory. The
 * factory passes the artist to a private constructor that stores it in a map. The Navigation
 * component then reads the action id and the Bundle that getArguments builds from that map.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Only a holder for the static factory; its private constructor stops instances from being made.
 */
public class AlbumMusicFragmentDirections {
  private AlbumMusicFragmentDirections() {
  }

  @NonNull
  public static ActionAlbumMUsicFragmentToArtistMusicFragment actionToArtistMusicFragment(
      @NonNull ArtistInfo artistInfo) {
    return new ActionAlbumMUsicFragmentToArtistMusicFragment(artistInfo);
  }

  public static class ActionAlbumMUsicFragmentToArtistMusicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The NonNull annotation alone does not stop a null from arriving, so a null here is rejected
     * at run time with IllegalArgumentException.
     */
    private ActionAlbumMUsicFragmentToArtistMusicFragment(@NonNull ArtistInfo artistInfo) {
      if (artistInfo == null) {
        throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("artistInfo", artistInfo);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ArtistInfo getArtistInfo() {
      return (ArtistInfo) arguments.get("artistInfo");
    }

    @Override
    public int getActionId() {
      return R.id.action_albumMUsicFragment_to_artistMusicFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        // The Bundle type is chosen by the declared class. Parcelable is tried first, and a null
        // value also goes through putParcelable. Otherwise Serializable is used, and a class that
        // is neither throws UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
          __result.putParcelable("artistInfo", Parcelable.class.cast(artistInfo));
        } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
          __result.putSerializable("artistInfo", Serializable.class.cast(artistInfo));
        } else {
          throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAlbumMUsicFragmentToArtistMusicFragment that = (ActionAlbumMUsicFragmentToArtistMusicFragment) object;
      // Two actions are equal only when both hold or both lack the artist entry, the artists are
      // equal or both null, and the action ids match.
      if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
        return false;
      }
      if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked value: starting from 1, with artist hash h and action id a, the result is 31 * (31
      // + h) + a, that is 961 + 31h + a. A null artist counts as h = 0.
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAlbumMUsicFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }
}
