package com.cyvilin.game;

import android.app.Activity;
import android.app.Dialog;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import brasaria.tools.android.logs.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): launches MainActivity under Robolectric with the backend stand-in and plays the Unity
 * side from -Dcalls, e.g. -Dcalls="Init Login 'Pay {...}' tap:brasaria_exit_confirm_btn". A word is a UnityToJavaSDK
 * call; a quoted 'Name arg arg' passes arguments (one argument when no method takes them split at spaces); tap:id
 * clicks a view of the dialog (or activity) on screen, type:id=text fills one in, back presses the back key. An activity
 * the SDK starts opens over the one below (Player). After each step it prints what a call returned, what Unity
 * received, the activity on top when it changes, the text of the dialog on screen and the URL its web view loaded.
 * With -Dactivity=sdk it launches Brasaria_SDK_Activity instead, sends the calls to Brasaria_GameEntry and prints what
 * the SDK sends the game engine.
 * Without -Dcalls it runs "Init Login"; -Dlog=true prints the SDK's log; -Dmode=N starts with login mode N (0: none, the SDK's own account).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
            Logs.isShowLog = true;
        }
        Player.mode = Integer.getInteger("mode", -1);
        Player player;
        if ("sdk".equals(System.getProperty("activity"))) {
            player = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        } else {
            player = new Player();
        }
        Dialog shown = null;
        Activity onTop = player.activity;
        List<String> loaded = new ArrayList<>();
        int printed = 0;
        for (String step : steps(System.getProperty("calls", "Init Login"))) {
            System.out.println(">> " + step);
            if (step.equals("back")) {
                player.back();
            } else if (step.startsWith("tap:")) {
                player.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                player.type(kv[0], kv[1]);
            } else {
                String[] parts = step.split(" ", 2);
                Object result;
                if (parts.length == 1) {
                    result = player.call(parts[0]);
                } else {
                    try {
                        result = player.call(parts[0], parts[1].split(" "));
                    } catch (IllegalArgumentException e) {
                        result = player.call(parts[0], parts[1]);
                    }
                }
                if (result != null) System.out.println("<< " + result);
            }
            player.pump(Long.getLong("wait", 3000));
            for (; printed < player.engine.size(); printed++) {
                System.out.println("Engine <- " + player.engine.get(printed)[0] + ": " + player.engine.get(printed)[1]);
            }
            Dialog d = player.dialog();
            if (player.top() != onTop) {
                onTop = player.top();
                System.out.println("[activity] " + onTop.getClass().getSimpleName()
                        + (d == null ? ": " + String.join(" | ", player.texts()) : ""));
            }
            if (d != null && d != shown) {
                System.out.println("[dialog] " + String.join(" | ", player.texts()));
            }
            shown = d;
            if (!player.urls().equals(loaded)) {
                loaded = player.urls();
                for (String url : loaded) System.out.println("[web] " + url);
            }
        }
    }

    static List<String> steps(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group(2));
        return out;
    }
}
