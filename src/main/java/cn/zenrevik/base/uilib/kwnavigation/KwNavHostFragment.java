/*
 * Makes a navigation host register a dialog navigator and the navigator from createKwNavigator
 * with its NavController. KwFragmentNavigator places its fragments in the child fragment manager,
 * in the container found by getContainerId.
 */
package cn.zenrevik.base.uilib.kwnavigation;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.kwmusiccar.R;

public class KwNavHostFragment extends NavHostFragment {
    private int getContainerId() {
        int id = getId();
        // A fragment with no id reports 0 or NO_ID, and in that case the fixed
        // nav_host_fragment_container id is used instead.
        if (id == 0 || id == View.NO_ID) {
            id = R.id.nav_host_fragment_container;
        }
        return id;
    }

    /**
     * Subclasses can override this to register a different navigator with the controller.
     */
    protected Navigator<? extends KwFragmentNavigator.Destination> createKwNavigator() {
        return new KwFragmentNavigator(requireContext(), getChildFragmentManager(), getContainerId());
    }

    @SuppressLint("MissingSuperCall")
    @CallSuper
    @Override
    protected void onCreateNavController(@NonNull NavController navController) {
        navController.getNavigatorProvider()
                .addNavigator(new DialogFragmentNavigator(requireContext(), getChildFragmentManager()));
        navController.getNavigatorProvider().addNavigator(createKwNavigator());
    }
}
