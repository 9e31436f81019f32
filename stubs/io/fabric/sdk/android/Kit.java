/*
 * Stand-in for the crash-reporting service's SDK, which is not served: a Kit is one part of it
 * that Fabric.with is handed.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
