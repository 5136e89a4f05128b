/*
 * Stand-in for androidx.multidex.MultiDex (AndroidX multidex support, not served).
 * Under a JVM every class is on one class path, so there are no secondary dex files to install:
 * install does nothing.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
