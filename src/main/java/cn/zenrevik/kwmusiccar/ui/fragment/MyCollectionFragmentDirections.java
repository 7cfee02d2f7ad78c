/*
 * Builds navigation requests for leaving the collection screen, and one for the
 * local-music-list-to-batch-operation action. Each nested class pairs one fixed action id with a
 * map of named arguments, and turns that map into a Bundle when the navigation library asks.
 * Callers get the song-list and vinyl requests through the two static factories, and the
 * constructors behind those factories reject null arguments. In the artist, album and batch
 * classes nothing puts a value into the map, so they produce an empty Bundle. Equality and hash
 * codes cover both the stored arguments and the action id, so two requests for the same target
 * with equal arguments compare equal.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class MyCollectionFragmentDirections {
  /**
   * Private, so the holder itself is never created; only its static factories and nested classes
   * are used.
   */
  private MyCollectionFragmentDirections() {
  }

  /**
   * Only route to a song-list request from outside this holder, because that class's constructor
   * is private. A null argument surfaces as IllegalArgumentException from that constructor rather
   * than here.
   */
  @NonNull
  public static ActionMyCollectionFragmentToSongListDetailFragment actionMyCollectionFragmentToSongListDetailFragment(
      @NonNull SongListInfo songlist, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionMyCollectionFragmentToSongListDetailFragment(songlist, keyPageName, keyPagePath);
  }

  /**
   * Vinyl counterpart of the song-list factory; its constructor applies the same null checks.
   */
  @NonNull
  public static ActionMyCollectionFragmentToVinylMusicFragment actionMyCollectionFragmentToVinylMusicFragment(
      @NonNull VinylAlbumInfo vinylItem, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionMyCollectionFragmentToVinylMusicFragment(vinylItem, keyPageName, keyPagePath);
  }

  public static class ActionMyCollectionFragmentToArtistMusicFragment implements NavDirections {
    /**
     * Raw map from argument name to value, hence the unchecked suppressions. A key that was never
     * put differs from a key put with null, and equals tells the two apart through containsKey.
     */
    private HashMap values = new HashMap();

    @NonNull
    public ArtistInfo getArtistInfo() {
      // Returns null whenever the key is absent; equals, hashCode, toString and getArguments all
      // tolerate that null.
      return (ArtistInfo) values.get("artistInfo");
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
      ActionMyCollectionFragmentToArtistMusicFragment that = (ActionMyCollectionFragmentToArtistMusicFragment) object;
      // Presence is compared before the value, so an absent key and a key mapped to null are told
      // apart even though both read back as null.
      if (values.containsKey("artistInfo") != that.values.containsKey("artistInfo")) {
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
      // Null-safe fold with multiplier 31 starting from 1. With no artist stored this gives 31 *
      // (31 * 1 + 0) + actionId, that is 961 + actionId. Overflow just wraps, which a hash code
      // allows.
      result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myCollectionFragment_to_artistMusicFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // A fresh Bundle on each call, so callers may change it without touching this request's map.
      Bundle __outBundle = new Bundle();
      if (values.containsKey("artistInfo")) {
        ArtistInfo artistInfo = (ArtistInfo) values.get("artistInfo");
        // The branch is chosen by the declared class, not the runtime value. A Parcelable type, or
        // any null value, goes through putParcelable, where casting null succeeds and null is
        // stored under the key.
        if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
          __outBundle.putParcelable("artistInfo", (Parcelable) Parcelable.class.cast(artistInfo));
        } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
          // Reached only when the type is not Parcelable; enums implement Serializable and so take
          // this branch.
          __outBundle.putSerializable("artistInfo", (Serializable) Serializable.class.cast(artistInfo));
        } else {
          // With neither interface every call throws, so the type must keep one of them for this
          // request to navigate.
          throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public String toString() {
      // Prints the action id first, then each argument through its own toString; an absent value
      // prints as "null".
      return "ActionMyCollectionFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
          + "artistInfo=" + getArtistInfo()
          + "}";
    }
  }

  /**
   * Carries a song list plus the page name and page path under fixed keys, and all three are
   * required.
   */
  public static class ActionMyCollectionFragmentToSongListDetailFragment implements NavDirections {
    /**
     * Final and filled only by the constructor, so all three keys are present in every instance
     * that exists.
     */
    private final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMyCollectionFragmentToSongListDetailFragment(@NonNull SongListInfo songlist,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Checks run in argument order, so with several nulls the message names the first one. The
      // half-filled instance is never returned when a check throws.
      if (songlist == null) {
        throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
      }
      this.values.put("songlist", songlist);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.values.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.values.put("keyPagePath", keyPagePath);
    }

    @NonNull
    public SongListInfo getSongList() {
      // The key is spelled "songlist" in lower case here, in equals and in the Bundle; a receiver
      // must read that exact key.
      return (SongListInfo) values.get("songlist");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getKeyPageName() {
      return (String) values.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) values.get("keyPagePath");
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
      ActionMyCollectionFragmentToSongListDetailFragment that = (ActionMyCollectionFragmentToSongListDetailFragment) object;
      // Each argument is compared presence first, then value, and the first mismatch returns
      // false. For this class presence always matches, because the constructor stores every key.
      if (values.containsKey("songlist") != that.values.containsKey("songlist")) {
          return false;
      }
      if (getSongList() != null ? !getSongList().equals(that.getSongList()) : that.getSongList() != null) {
          return false;
      }
      if (values.containsKey("keyPageName") != that.values.containsKey("keyPageName")) {
          return false;
      }
      if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
          return false;
      }
      if (values.containsKey("keyPagePath") != that.values.containsKey("keyPagePath")) {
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
      // Folds the three values in their declared order and then the action id. Reordering these
      // lines changes every hash but not equality, which keeps the two consistent.
      result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myCollectionFragment_to_songListDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Bundle keys equal the map keys, so the receiving screen reads songlist, keyPageName and
      // keyPagePath.
      Bundle __outBundle = new Bundle();
      if (values.containsKey("songlist")) {
        SongListInfo songlist = (SongListInfo) values.get("songlist");
        if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
          __outBundle.putParcelable("songlist", (Parcelable) Parcelable.class.cast(songlist));
        } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
          __outBundle.putSerializable("songlist", (Serializable) Serializable.class.cast(songlist));
        } else {
          throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (values.containsKey("keyPageName")) {
        String keyPageName = (String) values.get("keyPageName");
        // A String needs no type test, since putString takes it directly.
        __outBundle.putString("keyPageName", keyPageName);
      }
      if (values.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) values.get("keyPagePath");
        // Same declared-type rule as for the song list, so SourceType's own interfaces decide
        // between putParcelable and putSerializable.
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

    @Override
    public String toString() {
      // Built from the getters, so each argument prints through its own toString.
      return "ActionMyCollectionFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
          + "songlist=" + getSongList()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * Same shape as the artist request, but keyed "album" and bound to the album action id.
   */
  public static class ActionMyCollectionFragmentToAlbumMusicFragment implements NavDirections {
    private HashMap values = new HashMap();

    @NonNull
    public AlbumInfo getAlbum() {
      // Null when the key is absent; every other method here handles that case.
      return (AlbumInfo) values.get("album");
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
      ActionMyCollectionFragmentToAlbumMusicFragment that = (ActionMyCollectionFragmentToAlbumMusicFragment) object;
      // Presence first, then value, as in the artist request.
      if (values.containsKey("album") != that.values.containsKey("album")) {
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
      // With no album stored this also yields 961 + actionId. The differing classes still keep
      // equals apart, since equals checks getClass first.
      result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myCollectionFragment_to_albumMusicFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (values.containsKey("album")) {
        AlbumInfo album = (AlbumInfo) values.get("album");
        // Declared-type test as above; a stored null always takes the Parcelable branch.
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

    @Override
    public String toString() {
      return "ActionMyCollectionFragmentToAlbumMusicFragment(actionId=" + getActionId() + "){"
          + "album=" + getAlbum()
          + "}";
    }
  }

  /**
   * Vinyl item plus page name and page path, stored under the keys vinylItem, keyPageName and
   * keyPagePath.
   */
  public static class ActionMyCollectionFragmentToVinylMusicFragment implements NavDirections {
    /**
     * Final and filled only by the constructor, so all three keys are always present.
     */
    private final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMyCollectionFragmentToVinylMusicFragment(@NonNull VinylAlbumInfo vinylItem,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      // Same ordered null checks as the song-list request: the first null argument named is the
      // one that throws.
      if (vinylItem == null) {
        throw new IllegalArgumentException("Argument \"vinylItem\" is marked as non-null but was passed a null value.");
      }
      this.values.put("vinylItem", vinylItem);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.values.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.values.put("keyPagePath", keyPagePath);
    }

    @NonNull
    public VinylAlbumInfo getVinylItem() {
      // Never null for an instance built through the factory, because the constructor rejects
      // null.
      return (VinylAlbumInfo) values.get("vinylItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getKeyPageName() {
      return (String) values.get("keyPageName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SourceType getKeyPagePath() {
      return (SourceType) values.get("keyPagePath");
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
      ActionMyCollectionFragmentToVinylMusicFragment that = (ActionMyCollectionFragmentToVinylMusicFragment) object;
      // Presence, then value for each of the three arguments, then the action id.
      if (values.containsKey("vinylItem") != that.values.containsKey("vinylItem")) {
          return false;
      }
      if (getVinylItem() != null ? !getVinylItem().equals(that.getVinylItem()) : that.getVinylItem() != null) {
          return false;
      }
      if (values.containsKey("keyPageName") != that.values.containsKey("keyPageName")) {
          return false;
      }
      if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
          return false;
      }
      if (values.containsKey("keyPagePath") != that.values.containsKey("keyPagePath")) {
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
      // Same 31-based fold as the song-list request, over vinylItem, keyPageName, keyPagePath and
      // then the action id.
      result = 31 * result + (getVinylItem() != null ? getVinylItem().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_myCollectionFragment_to_vinylMusicFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Writes the three arguments under the same keys used in the map.
      Bundle __outBundle = new Bundle();
      if (values.containsKey("vinylItem")) {
        VinylAlbumInfo vinylItem = (VinylAlbumInfo) values.get("vinylItem");
        if (Parcelable.class.isAssignableFrom(VinylAlbumInfo.class) || vinylItem == null) {
          __outBundle.putParcelable("vinylItem", (Parcelable) Parcelable.class.cast(vinylItem));
        } else if (Serializable.class.isAssignableFrom(VinylAlbumInfo.class)) {
          __outBundle.putSerializable("vinylItem", (Serializable) Serializable.class.cast(vinylItem));
        } else {
          throw new UnsupportedOperationException(VinylAlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (values.containsKey("keyPageName")) {
        String keyPageName = (String) values.get("keyPageName");
        __outBundle.putString("keyPageName", keyPageName);
      }
      if (values.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) values.get("keyPagePath");
        // The SourceType branch is picked by its declared interfaces, exactly as in the song-list
        // request.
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

    @Override
    public String toString() {
      // Argument order matches the fold in hashCode and the checks in equals.
      return "ActionMyCollectionFragmentToVinylMusicFragment(actionId=" + getActionId() + "){"
          + "vinylItem=" + getVinylItem()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * Targets the action from the local music list to batch operation; its arguments are two ints
   * keyed "type" and "pos".
   */
  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    private HashMap values = new HashMap();

    public int getType() {
      // Precondition: a value must be stored under "type", because the int cast unboxes the stored
      // Integer.
      return (int) values.get("type");
    }

    public int getPos() {
      // Same precondition for "pos".
      return (int) values.get("pos");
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
      ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
      if (values.containsKey("type") != that.values.containsKey("type")) {
          return false;
      }
      // Primitive values compare with != directly, unlike the object arguments of the other
      // requests.
      if (getType() != that.getType()) {
          return false;
      }
      if (values.containsKey("pos") != that.values.containsKey("pos")) {
          return false;
      }
      if (getPos() != that.getPos()) {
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
      // Worked example: type 2 and pos 5 give 31 * 1 + 2 = 33, then 31 * 33 + 5 = 1028, then 31 *
      // 1028 + actionId = 31868 + actionId.
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Each int is written only when its key is present; without it, a receiver's getInt reads
      // its default value instead.
      if (values.containsKey("type")) {
        int type = (int) values.get("type");
        __outBundle.putInt("type", type);
      }
      if (values.containsKey("pos")) {
        int pos = (int) values.get("pos");
        __outBundle.putInt("pos", pos);
      }
      return __outBundle;
    }

    @Override
    public String toString() {
      return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + "}";
    }
  }
}
