/*
 * Holds the navigation action from the artist screen to the artist music screen as a NavDirections
 * type. Its single optional artistInfo argument lives in a map. The Navigation component reads the
 * action id and the Bundle that getArguments builds from that map.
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

public class ArtistFragmentDirections {
  private ArtistFragmentDirections() {
  }

  public static class ActionArtistFragmentToArtistMusicFragment implements NavDirections {
    /**
     * A new instance starts with an empty map. Until an artistInfo entry is present, getArtistInfo
     * returns null and getArguments returns an empty Bundle.
     */
    private HashMap arguments = new HashMap();
    @SuppressWarnings("unchecked")
    @NonNull
    public ArtistInfo getArtistInfo() {
      return (ArtistInfo) arguments.get("artistInfo");
    }

    @Override
    public int getActionId() {
      return R.id.action_artistFragment_to_artistMusicFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        // Parcelable is used when the class is Parcelable or the value is null, otherwise
        // Serializable; a class that is neither throws UnsupportedOperationException.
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
      ActionArtistFragmentToArtistMusicFragment that = (ActionArtistFragmentToArtistMusicFragment) object;
      // Equality needs the same presence of the artist entry, equal artists or both null, and the
      // same action id.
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
      // With no artist the hash is 31 * 31 + actionId = 961 + actionId, and an artist with hash h
      // adds 31h.
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionArtistFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }
}
