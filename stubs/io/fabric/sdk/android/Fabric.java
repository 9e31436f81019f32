/*
 * Stand-in for the crash-reporting service's SDK, which is not served. Fabric.with keeps the given
 * kits; nothing is collected or sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * Returns the instance made by the first call, which keeps the given kits.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
