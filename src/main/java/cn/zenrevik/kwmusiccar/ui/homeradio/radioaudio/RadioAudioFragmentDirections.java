/*
 * Navigation action from the audio radio screen to the album music screen, carrying an optional
 * "album" argument. getArguments turns the internal map into a Bundle. equals and hashCode compare
 * the album and the action id, so two actions with equal albums count as the same.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class RadioAudioFragmentDirections {
  /**
   * Private constructor; the class only hosts the nested action type.
   */
  private RadioAudioFragmentDirections() {
  }

  public static class ActionAudioRadioFragmentToAlbumMusicFragment implements NavDirections {
    /**
     * Maps argument names to values; only the "album" key is read, by getArguments, getAlbum and
     * equals.
     */
    private HashMap arguments = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An absent key leaves the Bundle empty. Otherwise AlbumInfo's type decides the storage:
      // Parcelable types, and a null album in any case, go through putParcelable; Serializable
      // types go through putSerializable; a type that is neither throws
      // UnsupportedOperationException.
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __result.putParcelable("album", Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __result.putSerializable("album", Serializable.class.cast(album));
        } else {
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_audioRadioFragment_to_albumMusicFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AlbumInfo getAlbum() {
      return (AlbumInfo) arguments.get("album");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAudioRadioFragmentToAlbumMusicFragment that = (ActionAudioRadioFragmentToAlbumMusicFragment) object;
      // Key presence must match first, so an absent album and an explicitly stored null album are
      // unequal even though getAlbum returns null for both.
      if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
        return false;
      }
      if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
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
      // Built from the same two fields as equals with a 31 multiplier, so equal actions hash
      // alike; a null album contributes 0.
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAudioRadioFragmentToAlbumMusicFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + "}";
    }
  }
}
