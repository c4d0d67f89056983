/*
 * Stand-in for the Fabric SDK (a crash-reporting service that can't be reached here): with() accepts
 * the kits and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }

    /** A Fabric kit, such as Crashlytics. */
    public abstract static class Kit {
    }
}
