/*
 * Navigation action to the batch-operation destination that carries two ints, type and pos. It can
 * only be built through toBatchOperation, because the constructor is private. getArguments turns
 * the stored values into a Bundle for the navigation component. equals and hashCode compare the
 * argument values and the action id, so two actions with the same arguments are equal.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccar.R;

import java.util.HashMap;

public class DownloadManageFragmentDirections {
  private DownloadManageFragmentDirections() {
  }

  @NonNull
  public static ActionLocalMusicListFragmentToBatchOperationFragment toBatchOperation(int type,
      int pos) {
    return new ActionLocalMusicListFragmentToBatchOperationFragment(type, pos);
  }

  public static class ActionLocalMusicListFragmentToBatchOperationFragment implements NavDirections {
    /**
     * Raw map of boxed ints. The constructor always puts both keys, so the containsKey checks pass
     * and the int casts in the getters unbox without a null.
     */
    private final HashMap arguments = new HashMap();

    private ActionLocalMusicListFragmentToBatchOperationFragment(int type, int pos) {
      this.arguments.put("type", type);
      this.arguments.put("pos", pos);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each present key is copied as an int. For example, toBatchOperation(12, -1) yields a
      // Bundle with type=12 and pos=-1.
      Bundle __outBundle = new Bundle();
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
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_localMusicListFragment_to_batchOperationFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      return (int) arguments.get("type");
    }

    @SuppressWarnings("unchecked")
    public int getPos() {
      return (int) arguments.get("pos");
    }

    /**
     * Checks key presence, then values, then action id, and requires the exact same class.
     */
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

    /**
     * Combines the values with multiplier 31. For type 12 and pos -1: 31+12=43, then 43×31−1=1332,
     * then 1332×31=41292, and finally the action id is added.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getType();
      result = 31 * result + getPos();
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Prints the action id and both arguments, for example type=12, pos=-1.
     */
    @Override
    public String toString() {
      return "ActionLocalMusicListFragmentToBatchOperationFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + ", pos=" + getPos()
          + "}";
    }
  }
}
