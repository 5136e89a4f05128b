package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.channels.Push.Info.Brasaria_Push_Application;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import server.BackendServer;

/**
 * The start jobs (A1-A4, A13, A14, B1, B2, B5, B6), each from MainActivity through UnityToJavaSDK, with the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void ownAccount() {
        Player.mode = 0;
    }

    @After
    public void serverBackUp() {
        BackendServer.setReachable(true);
        BrasariaGameSdk.isEnterGameScene = false;
    }

    private static String prefs(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** Waits up to ms for a statistics post holding text. */
    private static boolean statisticsPosted(Player p, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            for (String post : BackendServer.statisticsPosts()) {
                if (post.contains(text)) return true;
            }
            p.pump(200);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Clicks a view of a dialog that is not the one shown last. */
    private static void click(Player p, Dialog dialog, String idName) {
        dialog.findViewById(p.activity.getResources().getIdentifier(idName, "id", p.activity.getPackageName()))
                .performClick();
        p.pump(200);
    }

    private static void backKey(Player p) {
        p.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        p.pump(300);
    }

    // A1: the application's start work, the SDK bound to the activity, the XG push token kept.
    @Test
    public void a1_launchStartsApplicationSdkAndPush() {
        Player p = new Player();
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Brasaria_CrashHandler);
        assertNotNull(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
        assertNotNull(Brasaria_Push_Application.mBrasaria_Channels_Application);
        assertSame(p.activity, Brasaria_Entry_Model.mActivity);
        assertNotEquals("-1", BrasariaGameSdk.XGPushToken);
    }

    // A2 A3 A4: Init -> "Init" 1, the init funnel once the session id is set, tourist Login, Logout (the saved
    // login cleared).
    @Test
    public void a2_a3_a4_initLoginLogout() throws Exception {
        Player p = new Player();
        assertEquals(1, p.init().getInt("code"));

        p.call("SetSessionId", "session-a2");
        assertTrue(statisticsPosted(p, "session-a2", 15000));
        assertTrue(statisticsPosted(p, "sdk_init_succ", 1000));

        p.call("Login");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        JSONObject user = login.getJSONObject("data");
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), user.getString("uid"));
        assertFalse(user.getString("uname").isEmpty());
        assertFalse(user.getString("tokenId").isEmpty());
        assertEquals(BrasariaGameSdk.XGPushToken, user.getString("XGPushToken"));

        p.call("Logout");
        assertEquals(1, p.await("Logout", 5000).getInt("code"));
        assertEquals(0, Brasaria_UserInfo.getUserInfoList(p.activity, true, false).get(0).getUserLoginFlag());
    }

    // A2: with the server unreachable, Unity still gets "Init" 1 once the player consents.
    @Test
    public void a2_initFailStillAnswersInit() throws Exception {
        BackendServer.setReachable(false);
        Player p = new Player();
        assertEquals(1, p.init().getInt("code"));
    }

    // A3: the tourist login fails (server down), the player backs out of the login dialog -> "Login" 0.
    @Test
    public void a3_loginFailureAnswersZero() throws Exception {
        Player p = new Player();
        p.init();
        BackendServer.setReachable(false);
        p.call("Login");
        p.pump(3000);
        assertNotNull(p.dialog());
        p.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, p.await("Login", 5000).getInt("code"));
    }

    // A3: Login asked twice while init still waits for the server logs in once.
    @Test
    public void a3_loginTwiceBeforeInitLogsInOnce() throws Exception {
        BackendServer.setReachable(false);
        Player p = new Player();
        p.init();
        BackendServer.setReachable(true);
        p.call("Login");
        p.call("Login");
        assertEquals(1, p.await("Login", 10000).getInt("code"));
        assertNull(p.await("Login", 8000));
    }

    // A13
    @Test
    public void a13_vibrate() {
        Player p = new Player();
        p.call("Vibrate", "120");
        Vibrator vibrator = (Vibrator) p.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    // A14: ExitGame and the back key open the exit dialog, confirming finishes the activity; in a game scene
    // the back key goes to Unity.
    @Test
    public void a14_exitGameAndBackKey() throws Exception {
        Player p = new Player();
        p.init();

        p.call("SetIsEnterGameScene", "true");
        backKey(p);
        assertEquals(1, p.await("SystemBackBtn", 1000).getInt("code"));
        assertNull(p.dialog());

        p.call("SetIsEnterGameScene", "false");
        backKey(p);
        assertNotNull(p.dialog());
        p.tap("brasaria_exit_cancel_btn");
        assertNull(p.dialog());

        p.call("ExitGame");
        p.pump(300);
        p.tap("brasaria_exit_confirm_btn");
        p.pump(300);
        assertTrue(p.activity.isFinishing());
    }

    // B1: no "Init" before consent; agreeing stores the flag and starts the third channels (Init follows);
    // a later start with the stored consent asks nothing.
    @Test
    public void b1_privacyAgree() throws Exception {
        Player p = new Player();
        p.call("Init");
        p.pump(1500);
        assertNull(p.await("Init", 500));
        p.tap("brasaria_protocol_show_agree_button");
        assertEquals(1, p.await("Init", 10000).getInt("code"));
        assertEquals("1", prefs("Our_Overseas_PromptFlag"));
        assertEquals("1", prefs("Our_Overseas_PromptUpdateVer")); // the init reply's protocolVer

        Player again = new Player();
        again.call("Init");
        assertEquals(1, again.await("Init", 10000).getInt("code"));
        assertNull(again.dialog());
    }

    // B1: refusing asks again; "return" goes back to the privacy dialog, "exit" closes both and stores nothing.
    @Test
    public void b1_privacyRefuse() throws Exception {
        Player p = new Player();
        p.call("Init");
        p.pump(1500);
        Dialog privacy = p.dialog();
        p.tap("brasaria_protocol_show_refuse_button");
        p.tap("brasaria_protocol_confirm_return_button");
        assertTrue(privacy.isShowing());

        click(p, privacy, "brasaria_protocol_show_refuse_button");
        p.tap("brasaria_protocol_confirm_exit_button");
        assertFalse(privacy.isShowing());
        assertNull(p.dialog());
        assertNull(p.await("Init", 1000));
        assertNull(prefs("Our_Overseas_PromptFlag"));
    }

    // B2: a newer version on the server -> the update dialog; forced: the cancel button exits the game.
    @Test
    public void b2_updateDialog() throws Exception {
        try {
            BackendServer.publishVersion("2.0", false, "New levels");
            Player p = new Player();
            p.init();
            p.pump(1000);
            assertTrue(p.texts().contains("New levels"));
            p.tap("update_later");
            assertNull(p.dialog());

            BackendServer.publishVersion("3.0", true, "Must update");
            Player forced = new Player();
            forced.init();
            forced.pump(1000);
            assertTrue(forced.texts().contains("Must update"));
            forced.tap("update_later");
            forced.pump(300);
            assertTrue(forced.activity.isFinishing());
        } finally {
            BackendServer.publishVersion("1", false, "");
        }
    }

    // B5: the heartbeat renews the token and stores its expiry; an expired token ends it; a new login starts
    // it again.
    @Test
    public void b5_heartbeatAndTokenExpiry() throws Exception {
        BackendServer.setHeartbeatSeconds(1);
        try {
            Player p = new Player();
            p.init();
            p.call("Login");
            String token = p.await("Login", 10000).getJSONObject("data").getString("tokenId");
            p.pump(2500);
            assertTrue(BackendServer.heartbeats().contains(token));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(p.activity)
                    .getLong("Our_Overseas_ExpirationTime", 0) > 0);

            assertTrue(BackendServer.expireToken(token));
            p.pump(2500);
            int seen = BackendServer.heartbeats().size();
            p.pump(2500);
            assertEquals(seen, BackendServer.heartbeats().size());

            p.call("Logout");
            p.await("Logout", 5000);
            p.call("Login");
            String renewed = p.await("Login", 10000).getJSONObject("data").getString("tokenId");
            p.pump(2500);
            assertTrue(BackendServer.heartbeats().contains(renewed));
        } finally {
            BackendServer.setHeartbeatSeconds(300);
        }
    }

    // B6: the init reply's device unique id is stored and kept on the next start.
    @Test
    public void b6_deviceUniqueIdStored() {
        Player p = new Player();
        p.init();
        String id = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
        assertNotNull(id);
        Player again = new Player();
        again.init();
        assertEquals(id, Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId());
    }
}
