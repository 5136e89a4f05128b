package com.cyvilin.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import brasaria.android.pay.Brasaria_GameEntry;
import server.BackendServer;
import signin.SignInScreens;

/**
 * Plays the Unity side and the player's taps against MainActivity under Robolectric: starts the backend stand-in
 * and the launcher activity, sends UnityToJavaSDK calls, runs the main looper while the SDK's threads answer, and
 * reads what Unity received and what each dialog shows. An activity of the app that the SDK starts is created over
 * the one on top, as Android would, and closed when it finishes. Used by the tests and by the start command (Start).
 */
public class Player {

    public final Activity activity;
    private final Class<?> calls;
    private int seen = 0;
    /** What the SDK sent the game engine through Brasaria_GameEntry, each {methodName, paramStr}, in order. */
    public final List<String[]> engine = Collections.synchronizedList(new ArrayList<String[]>());
    private int engineSeen = 0;

    /** MainActivity, with calls sent to UnityToJavaSDK. */
    public Player() {
        this(MainActivity.class, UnityToJavaSDK.class);
    }

    /** Starts activityClass and sends calls to the static methods of callTarget (e.g. Brasaria_GameEntry). */
    public Player(Class<? extends Activity> activityClass, Class<?> callTarget) {
        calls = callTarget;
        BackendServer.start();
        UnityPlayer.ReceivedMessages.clear();
        // A real device always has an ANDROID_ID; Robolectric's has none until one is given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        activity = Robolectric.buildActivity(activityClass).setup().get();
        if (callTarget == Brasaria_GameEntry.class) {
            // plays the game engine (the activity set a listener that drops everything)
            Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
                @Override
                public void SendMessageToGameEngine(String methodName, String paramStr) {
                    engine.add(new String[] { methodName, paramStr });
                }
            });
        }
        if (mode >= 0) loginMode(mode);
        pump(300);
    }

    /**
     * Calls the static method name of the call target with the given arguments (numbers given as text are converted);
     * returns what it returns (null for void).
     */
    public Object call(String name, String... args) {
        try {
            for (Method m : calls.getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
                Object[] values = new Object[args.length];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
                            : types[i] == long.class ? (Object) Long.parseLong(args[i])
                            : types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
                }
                return m.invoke(null, values);
            }
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
        throw new IllegalArgumentException("no " + calls.getSimpleName() + "." + name + " with " + args.length + " arguments");
    }

    /** Unity's Init with the player agreeing to the privacy protocol when it is asked; returns Unity's "Init" answer. */
    public JSONObject init() {
        call("Init");
        pump(500);
        JSONObject answer = await("Init", 1000);
        if (answer == null && dialog() != null) {
            tap("brasaria_protocol_show_agree_button");
            answer = await("Init", 10000);
        }
        return answer;
    }

    /** Runs the main looper for about ms milliseconds (its clock moving with the real one), letting background threads answer. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Waits up to ms for Unity to receive a callback of this type that it had not seen; returns it, or null. */
    public JSONObject await(String callbackType, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            synchronized (UnityPlayer.ReceivedMessages) {
                for (int i = seen; i < UnityPlayer.ReceivedMessages.size(); i++) {
                    try {
                        JSONObject json = new JSONObject(UnityPlayer.ReceivedMessages.get(i)[2]);
                        if (callbackType.equals(json.optString("callbackType"))) {
                            seen = i + 1;
                            return json;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            if (System.currentTimeMillis() > end) return null;
            pump(50);
        }
    }

    /** The dialog shown last that is still on screen (over the activity on top), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) return shown.get(i);
        }
        return null;
    }

    /** The texts of the TextViews (buttons included) of the dialog shown last, or of the activity on top. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    /** Clicks the view with this id name in the dialog shown last (or the activity on top). */
    public void tap(String idName) {
        view(idName).performClick();
        pump(200);
    }

    /** Types text into the view with this id name. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The view with this id name on screen, waiting up to 5 s for it (an answer from the server may bring it). */
    public View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        long end = System.currentTimeMillis() + 5000;
        View v;
        while ((v = root().findViewById(id)) == null) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no view " + idName + " on screen");
            pump(50);
        }
        return v;
    }

    /** Waits up to ms for a message named methodName that the SDK sent the game engine and that had not been seen; returns its paramStr, or null. */
    public String awaitEngine(String methodName, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            synchronized (engine) {
                for (int i = engineSeen; i < engine.size(); i++) {
                    if (engine.get(i)[0].equals(methodName)) {
                        engineSeen = i + 1;
                        return engine.get(i)[1];
                    }
                }
            }
            if (System.currentTimeMillis() > end) return null;
            pump(50);
        }
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The activities the SDK started that are open, each over the one before (the first over activity). */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /** The activity on top: the one the SDK started last that is still open, else activity. */
    public Activity top() {
        return opened.isEmpty() ? activity : opened.get(opened.size() - 1).get();
    }

    /** The back key (pressed and released), to the dialog on top or else to the activity on top. */
    public void back() {
        Dialog d = dialog();
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) d.dispatchKeyEvent(key); else top().dispatchKeyEvent(key);
        }
        pump(300);
    }

    /** The URL each web view on screen loaded last. */
    public List<String> urls() {
        List<String> out = new ArrayList<>();
        collectUrls(root(), out);
        return out;
    }

    /**
     * As Android would: an activity of this app that the SDK started is created over the one on top (other intents,
     * e.g. a browser's or a sign-in screen's, are left to the test); a finished one is closed, its result goes to the
     * one below.
     */
    private void follow() {
        while (!opened.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> closed = opened.remove(opened.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            closed.pause().stop().destroy();
            if (requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, shadowOf(closed.get()).getResultCode(),
                        shadowOf(closed.get()).getResultIntent());
            }
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top()).peekNextStartedActivityForResult()) != null && activityOf(next.intent) != null) {
            shadowOf(top()).getNextStartedActivityForResult();
            opened.add(Robolectric.buildActivity(activityOf(next.intent), next.intent).setup());
            requestCodes.add(next.requestCode);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a dialog of this context is over the activity on top (or over none). */
    private boolean onTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == top();
    }

    private static void collectUrls(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            out.add(shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectUrls(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The player ends the sign-in or share screen the SDK opened last (a stand-in's, signin.SignInScreens) as a test
     * named beforehand; Robolectric hands its answer back to the activity under the screen's request code.
     */
    public void finishScreen() {
        long end = System.currentTimeMillis() + 5000;
        org.robolectric.shadows.ShadowActivity.IntentForResult screen;
        while ((screen = shadowOf(activity).getNextStartedActivityForResult()) == null
                || !signin.SignInScreens.ACTION.equals(screen.intent.getAction())) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no sign-in screen opened");
            pump(50);
        }
        shadowOf(activity).receiveResult(screen.intent, signin.SignInScreens.resultCode(screen.intent), screen.intent);
        pump(300);
    }

    /**
     * What the sign-in or share screen that finishScreen ends next will end with: "provider: user" (signed in, or shared,
     * as that user), "provider: cancel" or "provider: error ..."; null when no such screen is open.
     */
    public String openScreen() {
        ShadowActivity.IntentForResult screen = shadowOf(activity).peekNextStartedActivityForResult();
        if (screen == null || !SignInScreens.ACTION.equals(screen.intent.getAction())) return null;
        String error = SignInScreens.error(screen.intent), user = screen.intent.getStringExtra(SignInScreens.EXTRA_USER);
        return screen.intent.getStringExtra(SignInScreens.EXTRA_PROVIDER) + ": "
                + (error != null ? "error " + error : user != null ? user : "cancel");
    }

    /** The login mode the next Players start with (1-3 a login mode, 0 none: the SDK's own account); -1 keeps the shipped one. */
    public static int mode = -1;

    /** Gives the SDK the login settings of a build for login mode n: assets/brasaria_login.json with that LoginModeType. */
    public void loginMode(int n) {
        try {
            AssetManager assets = activity.getAssets();
            JSONObject json;
            try (InputStream in = assets.open("brasaria_login.json")) {
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            File apk = File.createTempFile("login-mode", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/brasaria_login.json"));
                zip.write(json.put("LoginModeType", n).toString().getBytes(StandardCharsets.UTF_8));
            }
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        } catch (Exception e) {
            throw new IllegalStateException("login mode " + n, e);
        }
    }
}
