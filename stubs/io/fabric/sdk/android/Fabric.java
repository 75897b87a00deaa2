/*
 * Stand-in for Fabric's crash-reporting SDK, which no package registry here serves: only the members
 * that ScreenLink calls. Starting Fabric logs the kits it was given (tag "Fabric"); nothing is sent
 * anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
