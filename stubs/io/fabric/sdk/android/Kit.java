package io.fabric.sdk.android;

import android.content.Context;

/*
 * Stand-in for the crash-reporting service's SDK, which is not served: a Kit is one part of it
 * that Fabric.with starts.
 */
public abstract class Kit {

    /**
     * Called once by Fabric.with with the application's context.
     */
    protected abstract void onStart(Context context);
}
