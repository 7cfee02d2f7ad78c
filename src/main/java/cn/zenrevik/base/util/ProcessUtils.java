/*
 * Finds the current process's name and compares it with the name asked for. On API 28 and later it
 * comes from Application, otherwise from matching this pid against ActivityManager's running
 * processes.
 */
package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Which process of the app this code runs in.
 */
public class ProcessUtils {

    public static boolean isInProcess(Context context, String processName) {
        // getProcessName may return null; equals then gives false, so an unknown process is never
        // treated as a match.
        return processName != null && processName.equals(getProcessName(context));
    }

    /** The main process is named after the package. */
    public static boolean isMainProcess(Context context) {
        return isInProcess(context, context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28 && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so it is checked before the loop.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Null when no entry has this pid.
        return null;
    }
}
