package com.cyvilin.game;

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
 * clicks a view of the dialog on screen, type:id=text fills one in. After each step it prints what Unity received and
 * the text of the dialog on screen. With -Dactivity=sdk it launches Brasaria_SDK_Activity instead, sends the calls
 * to Brasaria_GameEntry and prints what the SDK sends the game engine.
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
            // plays the game engine: prints what the SDK sends it
            Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
                @Override
                public void SendMessageToGameEngine(String methodName, String paramStr) {
                    System.out.println("Engine <- " + methodName + ": " + paramStr);
                }
            });
        } else {
            player = new Player();
        }
        Dialog shown = null;
        for (String step : steps(System.getProperty("calls", "Init Login"))) {
            System.out.println(">> " + step);
            if (step.startsWith("tap:")) {
                player.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                player.type(kv[0], kv[1]);
            } else {
                String[] parts = step.split(" ", 2);
                if (parts.length == 1) {
                    player.call(parts[0]);
                } else {
                    try {
                        player.call(parts[0], parts[1].split(" "));
                    } catch (IllegalArgumentException e) {
                        player.call(parts[0], parts[1]);
                    }
                }
            }
            player.pump(Long.getLong("wait", 3000));
            Dialog d = player.dialog();
            if (d != null && d != shown) {
                System.out.println("[dialog] " + String.join(" | ", player.texts()));
            }
            shown = d;
        }
    }

    static List<String> steps(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group(2));
        return out;
    }
}
