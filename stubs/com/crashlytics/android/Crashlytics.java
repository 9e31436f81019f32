/*
 * Stand-in for the crash-reporting service's crash kit, which is not served. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /**
     * This constructor is private, so only the builder makes one, unlike the library's
     * Crashlytics, which has a public constructor.
     */
    private Crashlytics() {
    }

    public static class Builder {

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
