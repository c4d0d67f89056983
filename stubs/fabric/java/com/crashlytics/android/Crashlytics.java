/*
 * Stand-in for the Crashlytics kit (a crash-reporting service that can't be reached here): it accepts
 * the user's details and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
