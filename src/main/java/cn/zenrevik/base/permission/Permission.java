/*
 * Tracks runtime permission requests in a static map keyed by host and request code.
 * requestPermissions records the request and asks the system only for the permissions still
 * denied. The host's result callbacks then take that entry out and report success or failure to
 * its SimpleCallback. Each entry is consumed once, so a second result for the same code is
 * ignored. A host is an Activity or a Fragment, and release drops all of its pending entries.
 */
package cn.zenrevik.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests of an Activity or a Fragment (the host). The host forwards its
 * onRequestPermissionsResult / onActivityResult here and calls release when it is destroyed.
 */
public class Permission {

    private static final class Request {
        final String[] permissions;
        final SimpleCallback callback;

        Request(String[] permissions, SimpleCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * Keyed first by host object and then by request code. A second request with the same code on
     * the same host replaces the first. Every access holds this map's monitor.
     */
    private static final Map<Object, Map<Integer, Request>> pending = new HashMap<>();

    /**
     * Calls back at once when every permission is already granted; otherwise asks the user and
     * calls back from the host's onRequestPermissionsResult.
     */
    public static void requestPermissions(Object host, int requestCode, String[] permissions, SimpleCallback callback) {
        List<String> denied = deniedOf(contextOf(host), permissions);
        if (denied.isEmpty()) {
            callback.onSuccess(requestCode);
            return;
        }
        synchronized (pending) {
            pending.computeIfAbsent(host, k -> new HashMap<>()).put(requestCode, new Request(permissions, callback));
        }
        // Only the still-denied permissions are asked for, but the stored Request keeps the full
        // list for the recheck in onActivityResult.
        String[] asked = denied.toArray(new String[0]);
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(asked, requestCode);
        } else {
            // Precondition: any host that is not a Fragment must be an Activity for this cast.
            ActivityCompat.requestPermissions((Activity) host, asked, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        Request request = take(host, requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant entry counts as denied. For example, two
            // permissions with a grantResults of length 1 mark the second as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Empty arrays, which Android delivers when the request is interrupted, report failure
        // with no denied names rather than success.
        if (denied.isEmpty() && permissions.length > 0) {
            request.callback.onSuccess(requestCode);
        } else {
            request.callback.onFail(requestCode, denied.toArray(new String[0]), grantResults);
        }
    }

    /**
     * Back from another screen (such as the app's settings page): the pending request of this
     * code is checked again.
     */
    public static void onActivityResult(Object host, int requestCode, int resultCode, Intent data) {
        Request request = take(host, requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = deniedOf(contextOf(host), request.permissions);
        if (denied.isEmpty()) {
            request.callback.onSuccess(requestCode);
        } else {
            // This path has no grant array, so each denied permission is reported as
            // PERMISSION_DENIED, one entry per name.
            int[] results = new int[denied.size()];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            request.callback.onFail(requestCode, denied.toArray(new String[0]), results);
        }
    }

    public static void release(Object host) {
        synchronized (pending) {
            pending.remove(host);
        }
    }

    private static Request take(Object host, int requestCode) {
        synchronized (pending) {
            Map<Integer, Request> requests = pending.get(host);
            return requests == null ? null : requests.remove(requestCode);
        }
    }

    private static Context contextOf(Object host) {
        // A Fragment host supplies its context through requireContext, which throws if the
        // fragment is not attached.
        return host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
    }

    private static List<String> deniedOf(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
