/*
 * Builds the navigation requests that leave the path list screen, either for a music list screen
 * or for another level of the path list screen itself. Each of the two static factories checks its
 * arguments and wraps them in a NavDirections object that keeps them in a private map. The
 * navigation controller reads getActionId to pick the route and getArguments to get a Bundle under
 * the same string keys. The getters, equals, hashCode and toString all read that one map, so the
 * key strings must match across them and in the receiving screen.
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

public class PathListFragmentDirections {
  /**
   * Private, so the class is only used through its static factories and is never instantiated.
   */
  private PathListFragmentDirections() {
  }

  /**
   * Entry point for moving to the music list; type and pos are stored as given with no range
   * check, while the three object arguments must be non-null or the constructor throws
   * IllegalArgumentException.
   */
  @NonNull
  public static ActionPathListFragmentToMusicListFragment toMusicListFragment(int type, int pos,
      @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
    return new ActionPathListFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
  }

  /**
   * Same as above but targets the path list route itself, with a required path string in place of
   * pos.
   */
  @NonNull
  public static ActionPathListFragmentToPathListFragment toPathListFragment(int type,
      @NonNull String path, @NonNull String title, @NonNull String keyPageName,
      @NonNull SourceType keyPagePath) {
    return new ActionPathListFragmentToPathListFragment(type, path, title, keyPageName, keyPagePath);
  }

  /**
   * Carrier for the five music-list arguments; instances come only from toMusicListFragment
   * because the constructor is private.
   */
  public static class ActionPathListFragmentToMusicListFragment implements NavDirections {
    /**
     * Raw map from argument key to boxed value; the ints are autoboxed to Integer and the getters
     * cast them back, so a value stored under a key with the wrong type would only fail when read.
     */
    private final HashMap arguments = new HashMap();

    private ActionPathListFragmentToMusicListFragment(int type, int pos, @NonNull String title,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
      // Each object argument is checked just before it is stored; the two ints need no check
      // because a primitive cannot be null.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPagePath", keyPagePath);
    }

    /**
     * Copies the map into a fresh Bundle on each call, so later changes to the returned Bundle do
     * not touch this object.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor stores every key, so each containsKey test here passes; the tests keep an
      // absent key out of the Bundle rather than writing a default.
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __result.putInt("type", type);
      }
      if (arguments.containsKey("pos")) {
        int pos = (int) arguments.get("pos");
        __result.putInt("pos", pos);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // Chooses how to store the SourceType: a Parcelable class goes through putParcelable, and
        // a null value would also take this branch; otherwise a Serializable class, which includes
        // any enum, goes through putSerializable.
        if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
          __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
        } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
          __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
        } else {
          // Reached only if SourceType is neither Parcelable nor Serializable, in which case every
          // getArguments call throws instead of dropping the value.
          throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Resource id of the route from the path list to the music list; navigation pairs it with
     * getArguments to reach the destination.
     */
    @Override
    public int getActionId() {
      return R.id.action_PathListFragment_to_musicListFragment;
    }

    /**
     * Unboxes the stored Integer; only the constructor writes the map and it always stores type,
     * so the key is never missing here.
     */
    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int) arguments.get("pos");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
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

    /**
     * Two actions are equal when they are the same class, hold the same keys, have equal values
     * under each key and share the action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPathListFragmentToMusicListFragment that = (ActionPathListFragmentToMusicListFragment) object;
      // Key presence is compared before the value, so a missing key and a stored value are never
      // treated as the same.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      if (arguments.containsKey("pos") != that.arguments.containsKey("pos")) {
        return false;
      }
      if (getPos() != that.getPos()) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      // Null-tolerant comparison: two null titles count as equal, while a null title against a
      // non-null one does not.
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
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
      // Both sides return the same constant here, so this check always passes for two instances of
      // this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds each field into a running value with the multiply-by-31 step, in the same field order
     * as equals, so equal actions hash alike; e.g. type 2 and pos 5 give 31*1+2 = 33, then 31*33+5
     * = 1028 before the strings are added, and overflow simply wraps.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Debug text listing the action id and every argument by its key name.
     */
    @Override
    public String toString() {
      return "ActionPathListFragmentToMusicListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + ", title=" + getTitle()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }

  /**
   * Carrier for moving from one path list level to another, holding type, path, title, keyPageName
   * and keyPagePath; apart from path replacing pos it mirrors the music-list action.
   */
  public static class ActionPathListFragmentToPathListFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Same check-then-store order as the music-list constructor, with path as a fourth required
     * string.
     */
    private ActionPathListFragmentToPathListFragment(int type, @NonNull String path,
        @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      this.arguments.put("type", type);
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("path", path);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPageName", keyPageName);
      if (keyPagePath == null) {
        throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("keyPagePath", keyPagePath);
    }

    /**
     * Builds the Bundle for the next path list level: type as an int, path, title and keyPageName
     * as strings, and keyPagePath by the Parcelable-or-Serializable choice.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __result.putInt("type", type);
      }
      if (arguments.containsKey("path")) {
        String path = (String) arguments.get("path");
        __result.putString("path", path);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      if (arguments.containsKey("keyPageName")) {
        String keyPageName = (String) arguments.get("keyPageName");
        __result.putString("keyPageName", keyPageName);
      }
      if (arguments.containsKey("keyPagePath")) {
        SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
        // The constructor rejects null, so the branch taken depends only on what SourceType
        // implements and is the same on every call.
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

    /**
     * Route id that leads back into the path list destination, letting the list open further
     * levels of itself.
     */
    @Override
    public int getActionId() {
      return R.id.action_PathListFragment_to_PathListFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }

    /**
     * Path for the next level; never null because the constructor rejects null.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getPath() {
      return (String) arguments.get("path");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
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
      ActionPathListFragmentToPathListFragment that = (ActionPathListFragmentToPathListFragment) object;
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
        return false;
      }
      // path is compared right after type, so two actions for different paths differ even when
      // their titles match.
      if (arguments.containsKey("path") != that.arguments.containsKey("path")) {
        return false;
      }
      if (getPath() != null ? !getPath().equals(that.getPath()) : that.getPath() != null) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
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

    /**
     * Same 31-based fold as the music-list action, with the path hash in the slot that pos holds
     * there.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + (getPath() != null ? getPath().hashCode() : 0);
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Debug text naming this action and its five arguments.
     */
    @Override
    public String toString() {
      return "ActionPathListFragmentToPathListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", path=" + getPath()
          + ", title=" + getTitle()
          + ", keyPageName=" + getKeyPageName()
          + ", keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
