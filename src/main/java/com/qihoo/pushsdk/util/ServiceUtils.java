/*
 * Holds a random int in a closed range, drawn from one shared Random, and a check of
 * ActivityManager's running-services list for a service by class and package.
 */
package com.qihoo.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Random;

public class ServiceUtils {
    private static final Random random = new Random();

    /**
     * A value from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // nextInt's bound is exclusive, hence the +1. randomInt(3, 5) draws nextInt(3), which is 0
        // to 2, and returns 3 to 5. If max is below min, nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Whether a service of this class runs in the given package.
     */
    public static boolean isServiceAlive(Context context, String className, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service. A match needs both the class name and the package name
        // to be equal exactly.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)
                        && info.service.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
