/*
 * Wraps NavController navigation with a check that the current destination is the page the action
 * starts from. Every overload funnels into one of two checked methods, one for an action id with
 * optional arguments and one for NavDirections. When the check fails, nothing happens and no error
 * is raised.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;

/**
 * Navigates only while the current destination is fromId, the page the action starts from. A
 * second tap that arrives after the first navigation (or any call from a page no longer shown)
 * is dropped instead of failing on an action the new page does not have.
 */
public class NavControllerUtils {

    /**
     * False for a null controller or no current destination, so every overload then does nothing.
     */
    private static boolean isAt(NavController navController, int fromId) {
        if (navController == null) {
            return false;
        }
        NavDestination current = navController.getCurrentDestination();
        return current != null && current.getId() == fromId;
    }

    public static void navigate(NavController navController, int actionId, int fromId) {
        navigate(navController, actionId, null, fromId);
    }

    /**
     * For example, after a first tap moves from the list page to the detail page, a second tap
     * still passing the list page's id fails isAt and is dropped.
     */
    public static void navigate(NavController navController, int actionId, Bundle args, int fromId) {
        if (isAt(navController, fromId)) {
            navController.navigate(actionId, args);
        }
    }

    public static void navigate(NavController navController, NavDirections directions, int fromId) {
        if (isAt(navController, fromId)) {
            navController.navigate(directions);
        }
    }

    /**
     * These aliases add no behaviour; each forwards unchanged to the checked action-id overload.
     */
    public static void navigateAction(NavController navController, int actionId, Bundle args, int fromId) {
        navigate(navController, actionId, args, fromId);
    }

    public static void navigateByAction(NavController navController, int actionId, Bundle args, int fromId) {
        navigate(navController, actionId, args, fromId);
    }

    public static void navigateWithArgs(NavController navController, int actionId, Bundle args, int fromId) {
        navigate(navController, actionId, args, fromId);
    }

    public static void navigateFrom(NavController navController, int actionId, Bundle args, int fromId) {
        navigate(navController, actionId, args, fromId);
    }

    /**
     * These aliases likewise forward unchanged to the checked NavDirections overload.
     */
    public static void navigateDirections(NavController navController, NavDirections directions, int fromId) {
        navigate(navController, directions, fromId);
    }

    public static void navigateByDirections(NavController navController, NavDirections directions, int fromId) {
        navigate(navController, directions, fromId);
    }

    public static void navigateWithDirections(NavController navController, NavDirections directions, int fromId) {
        navigate(navController, directions, fromId);
    }

    public static void safeNavigate(NavController navController, NavDirections directions, int fromId) {
        navigate(navController, directions, fromId);
    }
}
