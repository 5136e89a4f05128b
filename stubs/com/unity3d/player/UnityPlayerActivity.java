/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (Unity engine runtime, not served).
 * The real activity hosts the Unity player view; here it is a plain android.app.Activity, so
 * com.cyvilin.game.MainActivity runs its own lifecycle and the Unity side is played through
 * com.cyvilin.game.UnityToJavaSDK instead of C# scripts.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
