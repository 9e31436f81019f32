package io.fabric.sdk.android;

/*
 * Stand-in for the crash-reporting service's SDK, which is not served: a Kit is one part of it
 * that Fabric.with is handed.
 */
public abstract class Kit {
}
