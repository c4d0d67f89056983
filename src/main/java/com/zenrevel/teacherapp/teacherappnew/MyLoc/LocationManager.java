package com.zenrevel.teacherapp.teacherappnew.MyLoc;

import android.util.Log;

/**
 * Process-wide switch for the location code's log lines.
 */
public class LocationManager {

    private static boolean logEnabled = false;

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * Writes the message under the tag "MyLoc" while logging is on.
     */
    public static void log(String message) {
        if (logEnabled) {
            Log.d("MyLoc", message);
        }
    }
}
