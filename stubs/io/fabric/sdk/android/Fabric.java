package io.fabric.sdk.android;

import android.content.Context;

/*
 * Stand-in for the crash-reporting service's SDK, which is not served. Fabric.with starts the given
 * kits on this device; nothing is sent anywhere.
 */
public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Starts the kits the first time it is called; later calls return the running instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
