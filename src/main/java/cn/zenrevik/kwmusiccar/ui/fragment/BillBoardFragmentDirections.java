/*
 * Navigation directions for the action that leads from the billboard list to a billboard's detail
 * page. The action object keeps its arguments in a map and, when asked, copies the billboard into
 * a Bundle under billboardInfo, as a Parcelable or as a Serializable. equals and hashCode use the
 * billboard and the action id, so two directions with equal billboards and the same action compare
 * equal.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.R;

import java.io.Serializable;
import java.util.HashMap;

public class BillBoardFragmentDirections {
    /**
     * The private constructor means the class only holds the nested action type.
     */
    private BillBoardFragmentDirections() {
    }

    public static class ActionBillBoardFragmentToBillBoardDetailFragment implements NavDirections {
        /**
         * Keyed by argument name; billboardInfo is the only key read.
         */
        private final HashMap arguments = new HashMap();

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Without the key, the returned bundle is empty.
            if (this.arguments.containsKey("billboardInfo")) {
                BillboardInfo info = (BillboardInfo)this.arguments.get("billboardInfo");
                // A null billboard also takes the Parcelable branch, so null is stored under the
                // key whichever interface the class implements.
                if (Parcelable.class.isAssignableFrom(BillboardInfo.class) || info == null) {
                    bundle.putParcelable("billboardInfo", (Parcelable)Parcelable.class.cast(info));
                } else {
                    // A type that is neither Parcelable nor Serializable cannot go into a Bundle,
                    // so it fails here with an exception.
                    if (!Serializable.class.isAssignableFrom(BillboardInfo.class)) {
                        throw new UnsupportedOperationException(BillboardInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }

                    bundle.putSerializable("billboardInfo", (Serializable)Serializable.class.cast(info));
                }
            }

            return bundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_billBoardFragment_to_billBoardDetailFragment;
        }

        @NonNull
        public BillboardInfo getBillboardInfo() {
            return (BillboardInfo)this.arguments.get("billboardInfo");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                BillBoardFragmentDirections.ActionBillBoardFragmentToBillBoardDetailFragment other = (BillBoardFragmentDirections.ActionBillBoardFragmentToBillBoardDetailFragment)object;
                // Two instances differ when only one holds the key, even if the other's value is
                // null.
                if (this.arguments.containsKey("billboardInfo") != other.arguments.containsKey("billboardInfo")) {
                    return false;
                } else if (this.getBillboardInfo() != null) {
                    if (!this.getBillboardInfo().equals(other.getBillboardInfo())) {
                        return false;
                    }
                } else if (other.getBillboardInfo() != null) {
                    return false;
                }
                // With matching billboards, the result depends only on the action id.
                return this.getActionId() == other.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With no billboard the hash is 31 * (31 * 1 + 0) + actionId, which is 961 + actionId.
            result = 31 * result + (this.getBillboardInfo() != null ? this.getBillboardInfo().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionBillBoardFragmentToBillBoardDetailFragment(actionId=" + this.getActionId() + "){" + "billboardInfo=" + this.getBillboardInfo() + "}";
        }
    }
}
