/*
 * Stand-in for Fabric (not served by any registry): starting the kits only logs them; crash
 * reports stay on the device.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " not started: stand-in");
        }
    }
}
