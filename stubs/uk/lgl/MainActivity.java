/*
 * Stand-in for uk.lgl.MainActivity, the mod-menu loader that the host APK adds and that
 * com.cyvilin.game.MainActivity starts first. It is not part of the game or the SDK; this
 * stand-in loads nothing.
 */
package uk.lgl;

import android.content.Context;

public class MainActivity {

    public static void Start(Context context) {
    }
}
