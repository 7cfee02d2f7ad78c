/*
 * Builds the navigation requests that leave the now-playing screen: one to the MV screen carrying
 * a KwMusic, and one to the artist music screen carrying an ArtistInfo. Each static factory wraps
 * its argument in an action object that keeps it in a private map under a fixed key. The
 * navigation library then reads getActionId for the graph action and getArguments for the Bundle
 * handed to the target. equals, hashCode and toString depend only on that argument and the action
 * id.
 */
package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;

import java.io.Serializable;
import java.util.HashMap;

public class NowPlayingFragmentDirections {
  /**
   * Private, so instances come only through the nested action classes' factories.
   */
  private NowPlayingFragmentDirections() {
  }

  @NonNull
  public static ActionNowPlayingFragmentToMvFragment toMvFragment(@NonNull KwMusic kwmusic) {
    return new ActionNowPlayingFragmentToMvFragment(kwmusic);
  }

  @NonNull
  public static ActionNowPlyFrgToArtistMusicFragment toArtistMusicFragment(
      @NonNull ArtistInfo artistInfo) {
    return new ActionNowPlyFrgToArtistMusicFragment(artistInfo);
  }

  @SuppressWarnings("unused")
  public static class ActionNowPlayingFragmentToMvFragment implements NavDirections {
    /**
     * Holds the single argument under the key "kwmusic". The private constructor is the only
     * writer and rejects null, so every instance has that key with a non-null value.
     */
    private final HashMap arguments = new HashMap();

    private ActionNowPlayingFragmentToMvFragment(@NonNull KwMusic kwmusic) {
      if (kwmusic == null) {
        throw new IllegalArgumentException("Argument \"kwmusic\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("kwmusic", kwmusic);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("kwmusic")) {
        KwMusic kwmusic = (KwMusic) arguments.get("kwmusic");
        // The branch depends on KwMusic's declared type, not on the runtime object. A Parcelable
        // type goes through putParcelable, otherwise a Serializable type goes through
        // putSerializable, and any other type throws UnsupportedOperationException each time
        // arguments are built. A null value would also take the Parcelable branch.
        if (Parcelable.class.isAssignableFrom(KwMusic.class) || kwmusic == null) {
          __outBundle.putParcelable("kwmusic", (Parcelable) Parcelable.class.cast(kwmusic));
        } else if (Serializable.class.isAssignableFrom(KwMusic.class)) {
          __outBundle.putSerializable("kwmusic", (Serializable) Serializable.class.cast(kwmusic));
        } else {
          throw new UnsupportedOperationException(KwMusic.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // The action id ties this request to its entry in the navigation graph, and equals and
      // hashCode include it.
      return R.id.action_nowPlayingFragment_to_mvFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public KwMusic getMusic() {
      // Reads the map on each call. The cast cannot fail because only the constructor stores this
      // key.
      return (KwMusic) arguments.get("kwmusic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNowPlayingFragmentToMvFragment that = (ActionNowPlayingFragmentToMvFragment) object;
      // The key is always present, so this check passes for any two instances. The result then
      // rests on KwMusic.equals and on the action id.
      if (arguments.containsKey("kwmusic") != that.arguments.containsKey("kwmusic")) {
        return false;
      }
      if (getMusic() != null ? !getMusic().equals(that.getMusic()) : that.getMusic() != null) {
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
      // Worked example: an argument hash of 7 gives 31*1+7 = 38, then 31*38 + actionId = 1178 +
      // actionId. A null argument would add 0 instead.
      result = 31 * result + (getMusic() != null ? getMusic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlayingFragmentToMvFragment(actionId=" + getActionId() + "){"
          + "kwmusic=" + getMusic()
          + "}";
    }
  }

  @SuppressWarnings("unused")
  public static class ActionNowPlyFrgToArtistMusicFragment implements NavDirections {
    /**
     * Same single-argument layout, keyed "artistInfo"; the constructor guarantees a non-null
     * value.
     */
    private final HashMap arguments = new HashMap();

    private ActionNowPlyFrgToArtistMusicFragment(@NonNull ArtistInfo artistInfo) {
      if (artistInfo == null) {
        throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("artistInfo", artistInfo);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        // Storage follows ArtistInfo's declared type, in this order: Parcelable, then
        // Serializable, otherwise it throws when arguments are requested.
        if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
          __outBundle.putParcelable("artistInfo", (Parcelable) Parcelable.class.cast(artistInfo));
        } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
          __outBundle.putSerializable("artistInfo", (Serializable) Serializable.class.cast(artistInfo));
        } else {
          throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // Used by the navigation library to find the graph action; two requests with equal artists
      // are equal only if this id matches too.
      return R.id.action_nowPlyFrg_to_artistMusicFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ArtistInfo getArtistInfo() {
      return (ArtistInfo) arguments.get("artistInfo");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNowPlyFrgToArtistMusicFragment that = (ActionNowPlyFrgToArtistMusicFragment) object;
      if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
        return false;
      }
      // Null-safe comparison, although a null value cannot occur for instances made by the
      // constructor.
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
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlyFrgToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }
}
