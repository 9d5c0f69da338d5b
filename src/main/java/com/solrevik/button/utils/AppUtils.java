/*
 * Decides whether the code runs in the app's main process. It finds the current process name by
 * matching this pid in the running-process list, then compares it with the application's declared
 * process name.
 */
package com.solrevik.button.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jaldatro.common.timber.Timber;

public final class AppUtils {

    private static String getProcessName(Context context) {
        int appPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == appPid) {
                Timber.d("process '%s'", processInfo.processName);
                processName = processInfo.processName;
                break;
            }
        }
        // Stays null when no running process has this pid.
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A null or different name gives false; equals is called on the declared name, so a null
        // lookup result never throws here.
        return context.getApplicationInfo().processName.equals(processName);
    }
}
