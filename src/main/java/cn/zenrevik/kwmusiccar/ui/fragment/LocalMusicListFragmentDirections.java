/*
 * Builds the navigation action from the local music list to the batch operation screen, carrying
 * two int arguments, type and pos. The static factory creates the action, the private constructor
 * stores both values in a map, and getArguments copies them into a Bundle for the navigation
 * library. equals, hashCode and toString read the same map through the getters, together with the
 * fixed action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;

import java.util.HashMap;

public class LocalMusicListFragmentDirections {
  private LocalMusicListFragmentDirections() {
  }

  @NonNull
  public static ActionLocalMusicListFragmentToBatchOperationFragment actionToBatchOperationFragment(
      int type, int pos) {
    // Both arguments are required here, so every instance holds both keys.
    return new ActionLocalMusicListFragmentToBatchOperationFragment(type, pos);
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    /**
     * Keys are the argument names and values are boxed Integers; the raw map type is why the reads
     * and writes carry unchecked suppression.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Each key found in the map is copied under the same name; the constructor always sets both,
      // so the Bundle carries type and pos.
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __outBundle.putInt("type", type);
      }
      if (arguments.containsKey("pos")) {
        int pos = (int) arguments.get("pos");
        __outBundle.putInt("pos", pos);
      }
      return __outBundle;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLocalMusicListFragmentToBatchOperationFragment that = (ActionLocalMusicListFragmentToBatchOperationFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: type 1, pos 2 and action id A give 31*(31*(31*1+1)+2)+A, that is 30814 + A.
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + "}";
    }

    @SuppressWarnings("unchecked")
    private ActionLocalMusicListFragmentToBatchOperationFragment(int type, int pos) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
    }

    public int getType() {
      // The cast unboxes the Integer the constructor stored, which is always present.
      return (int) arguments.get("type");
    }

    public int getPos() {
      return (int) arguments.get("pos");
    }

    @Override
    public int getActionId() {
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }
  }
}
