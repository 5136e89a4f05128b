/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity engine runtime, not served).
 * Only UnitySendMessage is called by the tree (com.cyvilin.game.JavaSdkToUnity). There is no Unity
 * scene to deliver to: each message is printed and kept, in order, in a static list, so a run or a
 * test can read what Unity received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent to Unity, oldest first, each as {gameObject, methodName, message}. */
    public static final List<String[]> ReceivedMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        ReceivedMessages.add(new String[]{obj, method, msg});
        System.out.println("Unity <- " + obj + "." + method + ": " + msg);
    }
}
