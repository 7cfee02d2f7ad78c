/*
 * Builds the navigation request from the now-playing FM screen to its program list.
 * toFmProgramFragment wraps a non-null FMContent in an action object that stores it under the key
 * "fmContent". The navigation library reads getActionId for the graph action and getArguments for
 * the Bundle passed to the program list screen.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class NowPlayingFmFragmentDirections {
  private NowPlayingFmFragmentDirections() {
  }

  @NonNull
  public static ActionNowPlayingFmFragmentToFmProgramFragment toFmProgramFragment(
      @NonNull FMContent fmContent) {
    return new ActionNowPlayingFmFragmentToFmProgramFragment(fmContent);
  }

  @SuppressWarnings("unused")
  public static class ActionNowPlayingFmFragmentToFmProgramFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNowPlayingFmFragmentToFmProgramFragment(@NonNull FMContent fmContent) {
      // A null station fails here with IllegalArgumentException, so callers check first, as
      // NowPlayingFmFragment does before calling toFmProgramFragment.
      if (fmContent == null) {
        throw new IllegalArgumentException("Argument \"fmContent\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fmContent", fmContent);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("fmContent")) {
        FMContent fmContent = (FMContent) arguments.get("fmContent");
        // The storage method follows FMContent's declared type: Parcelable first, then
        // Serializable. A type with neither throws UnsupportedOperationException when arguments
        // are built, not when the action is created.
        if (Parcelable.class.isAssignableFrom(FMContent.class) || fmContent == null) {
          __outBundle.putParcelable("fmContent", (Parcelable) Parcelable.class.cast(fmContent));
        } else if (Serializable.class.isAssignableFrom(FMContent.class)) {
          __outBundle.putSerializable("fmContent", (Serializable) Serializable.class.cast(fmContent));
        } else {
          throw new UnsupportedOperationException(FMContent.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // The graph action id that the navigation controller looks up. It also takes part in equals
      // and hashCode.
      return R.id.action_nowPlayingFmFragment_to_fmProgramFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public FMContent getFmContent() {
      return (FMContent) arguments.get("fmContent");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNowPlayingFmFragmentToFmProgramFragment that = (ActionNowPlayingFmFragmentToFmProgramFragment) object;
      if (arguments.containsKey("fmContent") != that.arguments.containsKey("fmContent")) {
        return false;
      }
      // Equality rests on FMContent.equals plus the action id, since the key is always present.
      if (getFmContent() != null ? !getFmContent().equals(that.getFmContent()) : that.getFmContent() != null) {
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
      // Worked example: an argument hash of 2 gives 31*1+2 = 33, then 31*33 + actionId = 1023 +
      // actionId.
      result = 31 * result + (getFmContent() != null ? getFmContent().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNowPlayingFmFragmentToFmProgramFragment(actionId=" + getActionId() + "){"
          + "fmContent=" + getFmContent()
          + "}";
    }
  }
}
