/*
 * Builds the navigation action from the my-music-list screen to the music-list screen, carrying
 * five arguments. Callers get the action from actionToMusicList, whose private constructor rejects
 * a null title, page name or source path and stores all five values in one map. The navigation
 * controller then reads getActionId for the route and getArguments for a Bundle built from that
 * map. The typed getters, equals, hashCode and toString all read the same map, so it is the single
 * store for the action's values.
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

public class MyMusicListFragmentDirections {
  private MyMusicListFragmentDirections() {
  }

  @NonNull
  public static ActionMyMusicListFragmentToMusicListFragment actionToMusicList(int type, int pos,
      @NonNull String title, @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
    return new ActionMyMusicListFragmentToMusicListFragment(type, pos, title, keyPageName, keyPagePath);
  }

  public static class ActionMyMusicListFragmentToMusicListFragment implements NavDirections {
    /**
     * Map keys are the Bundle keys that getArguments writes, so the receiving screen reads the
     * same names. The only constructor fills all five keys or throws, so every containsKey check
     * below finds its key on any instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionMyMusicListFragmentToMusicListFragment(int type, int pos, @NonNull String title,
        @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
      // Java does not enforce @NonNull, so the check runs here. A null aborts construction with
      // IllegalArgumentException before anything is navigated; the two ints were already stored,
      // but the object is never returned.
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

    @Override
    public int getActionId() {
      return R.id.action_myMusicListFragment_to_musicListFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("type")) {
        // The cast unboxes the stored Integer; because the constructor always stores this key, the
        // unboxing cannot meet a missing value.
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
        // Picks the Bundle storage by what SourceType implements: Parcelable first, then
        // Serializable, and a type with neither makes getArguments throw
        // UnsupportedOperationException. A null value takes the Parcelable branch, since null
        // casts to any reference type.
        if (Parcelable.class.isAssignableFrom(SourceType.class) ||
            keyPagePath == null) {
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
     * The getters cast straight from the map; an absent key would make the int casts fail on
     * unboxing, which the constructor rules out by always storing both ints.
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyMusicListFragmentToMusicListFragment that = (ActionMyMusicListFragmentToMusicListFragment) object;
      // Compares key presence and then value for each argument in turn, and finally the action id.
      // The first difference returns false; strings and the source path use equals with null on
      // both sides counting as equal.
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

    @Override
    public int hashCode() {
      // Folds the fields in the same order as equals, using 31 as the multiplier. For example,
      // type 1 and pos 2 give 31*1+1 = 32, then 31*32+2 = 994, before the title, page name, path
      // and action id are mixed in; null objects count as 0.
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
      result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Renders the action id followed by every argument, calling the same getters that equals
      // uses.
      return "ActionMyMusicListFragmentToMusicListFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", " + "pos=" + getPos()
          + ", " + "title=" + getTitle()
          + ", " + "keyPageName=" + getKeyPageName()
          + ", " + "keyPagePath=" + getKeyPagePath()
          + "}";
    }
  }
}
