/*
 * Navigation action from the classified song list to the song sheet screen, carrying one optional
 * CategoryListInfo under the key "categoryListInfo". The outer class only holds the action type
 * and cannot be instantiated. The action keeps its argument in a private map. getArguments turns
 * that map into a Bundle for the navigation library. equals, hashCode and toString are built from
 * the stored value and the fixed action id.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class ClassifiedSongListFragmentDirections {
    private ClassifiedSongListFragmentDirections() {
    }

    public static class ActionClassifiedFragmentToSongSheetFragment implements NavDirections {
        private HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActionClassifiedFragmentToSongSheetFragment that = (ActionClassifiedFragmentToSongSheetFragment) o;

            // Presence of the key is compared separately from its value, so an action with the key
            // mapped to null differs from one without the key, even though both getters return
            // null.
            if (arguments.containsKey("categoryListInfo") != that.arguments.containsKey("categoryListInfo")) {
                return false;
            }
            if (getCategoryListInfo() != null ? !getCategoryListInfo().equals(that.getCategoryListInfo()) : that.getCategoryListInfo() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // An absent key yields an empty Bundle rather than a null entry.
            if (arguments.containsKey("categoryListInfo")) {
                CategoryListInfo categoryListInfo = (CategoryListInfo) arguments.get("categoryListInfo");
                // The type checks are on the class, not on the value, so every non-null value
                // takes the same branch; a null value always goes through putParcelable.
                if (Parcelable.class.isAssignableFrom(CategoryListInfo.class) || categoryListInfo == null) {
                    __result.putParcelable("categoryListInfo", Parcelable.class.cast(categoryListInfo));
                } else if (Serializable.class.isAssignableFrom(CategoryListInfo.class)) {
                    __result.putSerializable("categoryListInfo", Serializable.class.cast(categoryListInfo));
                } else {
                    throw new UnsupportedOperationException(CategoryListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: with no stored info the running value becomes 31*1+0 = 31, and the next
            // line gives 31*31 + actionId = 961 + actionId.
            result = 31 * result + (getCategoryListInfo() != null ? getCategoryListInfo().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionClassifiedFragmentToSongSheetFragment(actionId=" + getActionId() + "){" +
                    "categoryListInfo=" + getCategoryListInfo() +
                    "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_classifiedFragment_to_songSheetFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public CategoryListInfo getCategoryListInfo() {
            return (CategoryListInfo) arguments.get("categoryListInfo");
        }
    }
}
