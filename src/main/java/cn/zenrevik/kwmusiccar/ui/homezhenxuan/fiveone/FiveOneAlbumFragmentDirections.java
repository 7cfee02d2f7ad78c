/*
 * Describes the navigation from the album list to an album's song page, carrying three required
 * arguments: the album, the page name and the page path. FiveOneAlbumFragment builds it through
 * toFiveOneMusicsFragment and hands it to the NavController, which reads getActionId and
 * getArguments. The private constructor rejects any null argument, and the getters read back the
 * stored values. equals, hashCode and toString cover the same three values plus the action id.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Only a holder for the static factory; the private constructor blocks instances.
 */
public class FiveOneAlbumFragmentDirections {
  private FiveOneAlbumFragmentDirections() {
  }

  @NonNull
  public static ActionFiveOneAlbumFragmentToFiveOneMusicsFragment toFiveOneMusicsFragment(@NonNull AlbumInfo album,
      @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
    return new ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(album, keyPageName, keyPagePath);
  }

  public static class ActionFiveOneAlbumFragmentToFiveOneMusicsFragment implements NavDirections {
    /**
     * Keyed by argument name. The constructor puts all three keys, so the containsKey checks below
     * hold for any instance it returns.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(@NonNull AlbumInfo album,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // @NonNull is not enforced at runtime for Java callers, so each value is checked here; a
      // null throws IllegalArgumentException and no instance is returned.
      if (album == null) {
        throw new IllegalArgumentException("Argument \"album\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("album", album);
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
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        // The choice depends on the class, not the value, so a given AlbumInfo type always takes
        // the same branch. Parcelable is tried first, then Serializable; a class that is neither
        // makes this throw UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __outArguments.putParcelable("album", (Parcelable) Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __outArguments.putSerializable("album", (Serializable) Serializable.class.cast(album));
        } else {
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        // The page name is a plain string and is stored directly.
        __outArguments.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // Same class-based choice as for the album, applied to SourceType.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __outArguments.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __outArguments.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // The id the NavController follows; equals and hashCode both include it.
      return R.id.action_fiveOneAlbumFragment_to_fiveOneMusicsFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AlbumInfo getAlbum() {
      return (AlbumInfo) arguments.get("album");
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
      ActionFiveOneAlbumFragmentToFiveOneMusicsFragment that = (ActionFiveOneAlbumFragmentToFiveOneMusicsFragment) object;
      // Each argument is compared in two steps: first whether both maps hold the key, then whether
      // the values match, with null counting as equal only to null.
      if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
        return false;
      }
      if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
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
      // Example: with hash codes a, n and p for the three values and action id i, the result is
      // 923521 + 29791a + 961n + 31p + i, wrapping on int overflow.
      int result = 1;
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the action id and all three arguments, each formatted by its own toString.
      return "ActionFiveOneAlbumFragmentToFiveOneMusicsFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
