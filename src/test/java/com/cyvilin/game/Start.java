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
import brasaria.android.pay.Brasaria_Entry_Model;

import com.android.billingclient.api.BillingClient;

import server.BackendServer;
import signin.SignInScreens;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): launches MainActivity under Robolectric with the backend stand-in and plays the Unity
 * side from -Dcalls, e.g. -Dcalls="Init Login 'Pay {...}' tap:brasaria_exit_confirm_btn". A word is a UnityToJavaSDK
 * call; a quoted 'Name arg arg' passes arguments (one argument when no method takes them split at spaces); tap:id
 * clicks a view of the dialog (or activity) on screen, type:id=text fills one in ("{code}" in text: the code printed
 * last), back presses the back key, signin:provider=user names who the next screen of that sign-in or share service
 * signs in (or shares) as. An activity the SDK starts opens over the one below (Player); a sign-in or share screen ends
 * with the answer named for it, else the player closes it. After each step it prints what a call returned, what Unity
 * received, the activity on top when it changes, each ended screen, the text of the dialog on screen, the URL its web
 * view loaded, each mail the server sent to an address typed in and the code in an image-code picture given.
 * With -Dactivity=sdk it launches Brasaria_SDK_Activity instead, sends the calls to Brasaria_GameEntry and prints what
 * the SDK sends the game engine.
 * Without -Dcalls it runs "Init Login"; -Dlog=true prints the SDK's log; -Dmode=N starts with login mode N (0: none, the SDK's own account).
 * -Dproducts="prop=product:inapp|subs:price ..." puts each game prop on the server's billing list and its Google Play
 * product on sale in the store stand-in (priced in USD); -Dgifts="CODE=package ..." gives the server gift codes.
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
        for (String item : System.getProperty("products", "").split(" ")) {
            if (item.isEmpty()) continue;
            String[] prop = item.split("=", 2), product = prop[1].split(":");
            BackendServer.addBillingItem(product[0], prop[0], "subs".equals(product[1]) ? "10005" : "10001", product[2]);
            BillingClient.addProduct(product[0], product[1], "$" + product[2],
                    Math.round(Double.parseDouble(product[2]) * 1000000), "USD");
        }
        for (String gift : System.getProperty("gifts", "").split(" ")) {
            if (gift.isEmpty()) continue;
            String[] kv = gift.split("=", 2);
            BackendServer.addGiftCode(kv[0], kv[1]);
        }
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
        Map<String, String> mails = new LinkedHashMap<>();
        String code = "", imageCode = "";
        for (String step : steps(System.getProperty("calls", "Init Login"))) {
            System.out.println(">> " + step);
            if (step.equals("back")) {
                player.back();
            } else if (step.startsWith("tap:")) {
                player.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                player.type(kv[0], kv[1].replace("{code}", code));
                if (kv[1].contains("@")) mails.putIfAbsent(kv[1], BackendServer.lastMail(kv[1]));
            } else if (step.startsWith("signin:")) {
                String[] kv = step.substring(7).split("=", 2);
                SignInScreens.signInNext(kv[0], kv[1]);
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
            for (String screen; (screen = player.openScreen()) != null; player.pump(Long.getLong("wait", 3000))) {
                System.out.println("[screen] " + screen);
                player.finishScreen();
            }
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
            for (Map.Entry<String, String> mail : mails.entrySet()) {
                String text = BackendServer.lastMail(mail.getKey());
                if (text.equals(mail.getValue())) continue;
                mail.setValue(text);
                code = text;
                System.out.println("[mail] " + mail.getKey() + ": " + text);
            }
            String token = Brasaria_Entry_Model.getInstance().userInfo == null ? null
                    : Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            String image = token == null ? "" : BackendServer.lastImageCode(token);
            if (!image.isEmpty() && !image.equals(imageCode)) {
                code = imageCode = image;
                System.out.println("[image code] " + image);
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
