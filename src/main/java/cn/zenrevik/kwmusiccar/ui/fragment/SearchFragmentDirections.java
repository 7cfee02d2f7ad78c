/*
 * Builds navigation actions that leave the search screen, each pairing a fixed action id with the
 * arguments the target screen reads. A caller gets an action from one of the static factory
 * methods and hands it to the navigation controller, which then asks for getActionId and
 * getArguments. Each action class keeps its values in a private map keyed by argument name, and
 * getArguments copies them into a Bundle under the same names. equals and hashCode cover key
 * presence, values and action id, so two actions built from equal arguments compare equal and hash
 * alike.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the factory methods; the private constructor keeps the class from being instantiated.
 */
public class SearchFragmentDirections {
  private SearchFragmentDirections() {
  }

  /**
   * Wraps the tapped video data in an action toward the MV screen; a null kwmusic makes the
   * constructor throw IllegalArgumentException before any action exists.
   */
  @NonNull
  public static ActionSearchFragmentToMvFragment actionSearchFragmentToMvFragment(
      @NonNull KwMusic kwmusic) {
    return new ActionSearchFragmentToMvFragment(kwmusic);
  }

  /**
   * All three arguments must be non-null; they are checked in parameter order, so with songlist
   * and keyPageName both null the message names songlist.
   */
  @NonNull
  public static ActionSearchFragmentToSongListDetailFragment actionSearchFragmentToSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionSearchFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  /**
   * Action toward the artist music screen with a single artistInfo entry; getArguments writes it
   * only when the map holds that key.
   */
  public static class ActionSearchFragmentToArtistMusicFragment implements NavDirections {
    /**
     * Maps argument name to value; a present key may still map to null, which is why equals checks
     * presence and value separately.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
        // Parcelable is tried first and also takes the null case, since putParcelable accepts
        // null; a non-Parcelable type falls through to Serializable, and a type that is neither
        // makes the call throw.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public ArtistInfo getArtistInfo() {
      // Reads straight from the map, so it yields null when the key is absent.
      return (ArtistInfo) arguments.get("artistInfo");
    }

    @Override
    public int getActionId() {
      // Identifies the navigation graph action this object triggers; equals and hashCode both
      // include it.
      return R.id.action_searchFragment_to_artistMusicFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToArtistMusicFragment that = (ActionSearchFragmentToArtistMusicFragment) object;
      // A key holding null and a missing key both read back as null, so presence is compared first
      // to tell the two apart.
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
      // Starts at 1 and folds in each field with multiplier 31: with an artist hash h and action
      // id a the result is 961 + 31*h + a, and a null artist counts as 0.
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }

  /**
   * Same layout as the artist action, with a single entry under the key album and its own action
   * id.
   */
  public static class ActionSearchFragmentToAlbumMusicFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) arguments.get("album");
        if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || album == null) {
          __outBundle.putParcelable("album", (Parcelable) Parcelable.class.cast(album));
        } else if (Serializable.class.isAssignableFrom(AlbumInfo.class)) {
          __outBundle.putSerializable("album", (Serializable) Serializable.class.cast(album));
        } else {
          throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AlbumInfo getAlbum() {
      return (AlbumInfo) arguments.get("album");
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_albumMusicFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToAlbumMusicFragment that = (ActionSearchFragmentToAlbumMusicFragment) object;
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
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToAlbumMusicFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + "}";
    }
  }

  /**
   * Action toward the MV screen; its private constructor always stores kwmusic, so every instance
   * holds that key.
   */
  public static class ActionSearchFragmentToMvFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSearchFragmentToMvFragment(@NonNull KwMusic kwmusic) {
      // The annotation is not enforced at run time, so this check is what keeps a null out of the
      // map and the Bundle.
      if (kwmusic == null) {
        throw new IllegalArgumentException("Argument \"kwmusic\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("kwmusic", kwmusic);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("kwmusic")) {
        KwMusic kwmusic = (KwMusic) arguments.get("kwmusic");
        // For a non-null KwMusic the Bundle method depends only on which interface the class
        // implements, not on the value.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public KwMusic getKwmusic() {
      return (KwMusic) arguments.get("kwmusic");
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_mvFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToMvFragment that = (ActionSearchFragmentToMvFragment) object;
      if (arguments.containsKey("kwmusic") != that.arguments.containsKey("kwmusic")) {
        return false;
      }
      if (getKwmusic() != null ? !getKwmusic().equals(that.getKwmusic()) : that.getKwmusic() != null) {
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
      result = 31 * result + (getKwmusic() != null ? getKwmusic().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToMvFragment(actionId=" + getActionId() + "){"
          + "kwmusic=" + getKwmusic()
          + "}";
    }
  }

  /**
   * Action toward the song list detail screen carrying songlist, keyPageName and keyPagePath, all
   * stored by the constructor.
   */
  public static class ActionSearchFragmentToSongListDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSearchFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Each value is checked just before it is stored, so a null later argument leaves earlier
      // ones in the map, but the throw means that half-filled object never reaches the caller.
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

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) arguments.get("songlist");
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __outBundle.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __outBundle.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
        } else {
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        // Strings need no type test: putString stores the value directly.
        __outBundle.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // keyPagePath goes through the same Parcelable-then-Serializable choice as songlist, so a
        // SourceType that is not Parcelable but is Serializable lands in putSerializable.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __outBundle.putParcelable("keyPagePath", (Parcelable) Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __outBundle.putSerializable("keyPagePath", (Serializable) Serializable.class.cast(keyPagePath));
        } else {
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SongListInfo getSongList() {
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
    public int getActionId() {
      return R.id.action_searchFragment_to_songListDetailFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToSongListDetailFragment that = (ActionSearchFragmentToSongListDetailFragment) object;
      // Fields are compared in constructor order, each with a presence check before the value
      // check, and the action id last.
      if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
        return false;
      }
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
      int result = 1;
      // Fold order is songlist, keyPageName, keyPagePath, action id: with hashes s, n, p and id a
      // the result is 923521 + 29791*s + 961*n + 31*p + a, wrapping on int overflow, with null
      // fields counting as 0.
      result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSongList()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
