/*
 * Tells whether the app's own process is in the foreground by scanning the running processes that
 * ActivityManager reports.
 */
package com.pelronor.hybird.md.engine.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AntiHijackingUtil {
    /**
     * True while the app's own process is in the foreground.
     */
    public static boolean checkActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // No list at all counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process named exactly like the package decides the result. If no process
            // matches, the answer is also false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
