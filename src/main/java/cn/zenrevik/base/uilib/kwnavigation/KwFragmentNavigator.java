package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;

import java.util.ArrayDeque;

/**
 * Fragment navigator that hides the current page instead of replacing it, so a page keeps its view
 * while another page lies on top of it. Going back removes the top page and shows the one below.
 * The hidden page reports page-out when it is covered and page-in when it is shown again.
 */
@Navigator.Name("fragment")
public class KwFragmentNavigator extends FragmentNavigator {
    private static final String TAG = "KwFragmentNavigator";
    private static final String KEY_BACK_STACK_IDS = "kwnavigator:backStackIds";
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final ArrayDeque<Integer> backStack = new ArrayDeque<>();
    private int backStackEntryCount;
    /**
     * The page added by the last navigate, which may still wait in a pending transaction and so
     * not yet be the fragment manager's primary navigation fragment. Cleared by a pop.
     */
    private Fragment topPage;

    public KwFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        manager.addOnBackStackChangedListener(() -> {
            // Only a pop shows a page that was already resumed; a pushed page reports in onResume.
            int count = fragmentManager.getBackStackEntryCount();
            Fragment top = fragmentManager.getPrimaryNavigationFragment();
            if (count < backStackEntryCount && top instanceof BaseKuwoFragment && top.isResumed() && !top.isHidden()) {
                ((BaseKuwoFragment) top).resumePage();
            }
            backStackEntryCount = count;
        });
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        if (fragmentManager.isStateSaved()) {
            Log.i(TAG, "Ignoring navigate() call: FragmentManager has already saved its state");
            return null;
        }
        String className = destination.getClassName();
        if (className.charAt(0) == '.') {
            className = context.getPackageName() + className;
        }
        Fragment fragment = instantiateFragment(context, fragmentManager, className, args);
        fragment.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (navOptions != null) {
            int enterAnim = Math.max(navOptions.getEnterAnim(), 0);
            int exitAnim = Math.max(navOptions.getExitAnim(), 0);
            int popEnterAnim = Math.max(navOptions.getPopEnterAnim(), 0);
            int popExitAnim = Math.max(navOptions.getPopExitAnim(), 0);
            if (enterAnim != 0 || exitAnim != 0 || popEnterAnim != 0 || popExitAnim != 0) {
                ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
        }
        Fragment current = topPage != null ? topPage : fragmentManager.getPrimaryNavigationFragment();
        int destId = destination.getId();
        boolean initialNavigation = backStack.isEmpty();
        boolean singleTop = navOptions != null && !initialNavigation
                && navOptions.shouldLaunchSingleTop() && backStack.peekLast() == destId;
        if (singleTop) {
            // The page on top is swapped for a new instance of the same destination. The swap goes
            // on the back stack under the same name as the page it replaces, so one inclusive pop
            // undoes both.
            if (current != null) {
                ft.remove(current);
            }
            ft.add(containerId, fragment);
            ft.setPrimaryNavigationFragment(fragment);
            if (backStack.size() > 1) {
                ft.addToBackStack(backStackName(backStack.size(), destId));
            }
        } else {
            if (current != null) {
                if (current instanceof BaseKuwoFragment) {
                    ((BaseKuwoFragment) current).pausePage();
                }
                ft.hide(current);
            }
            ft.add(containerId, fragment);
            ft.setPrimaryNavigationFragment(fragment);
            if (!initialNavigation) {
                ft.addToBackStack(backStackName(backStack.size() + 1, destId));
            }
        }
        ft.setReorderingAllowed(true);
        ft.commit();
        topPage = fragment;
        if (singleTop) {
            return null;
        }
        backStack.add(destId);
        return destination;
    }

    @Override
    public boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        if (fragmentManager.isStateSaved()) {
            Log.i(TAG, "Ignoring popBackStack() call: FragmentManager has already saved its state");
            return false;
        }
        // Taken here, as a restored back stack reaches the fragment manager only after
        // onRestoreState, so the listener compares the pop against the real count.
        backStackEntryCount = fragmentManager.getBackStackEntryCount();
        fragmentManager.popBackStackImmediate(backStackName(backStack.size(), backStack.peekLast()),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        backStack.removeLast();
        topPage = null;
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        Bundle b = new Bundle();
        int[] ids = new int[backStack.size()];
        int index = 0;
        for (Integer id : backStack) {
            ids[index++] = id;
        }
        b.putIntArray(KEY_BACK_STACK_IDS, ids);
        return b;
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedState) {
        if (savedState != null) {
            int[] ids = savedState.getIntArray(KEY_BACK_STACK_IDS);
            if (ids != null) {
                backStack.clear();
                for (int id : ids) {
                    backStack.add(id);
                }
            }
        }
    }

    private static String backStackName(int backStackIndex, int destId) {
        return backStackIndex + "-" + destId;
    }
}
