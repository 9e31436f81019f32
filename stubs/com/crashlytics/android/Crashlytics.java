package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/*
 * Stand-in for the crash-reporting service's crash kit, which is not served. It reports nothing.
 */
public class Crashlytics extends Kit {

    private Crashlytics() {
    }

    public static class Builder {

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
