package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.android.pay.Brasaria_Statics;
import server.BackendServer;
import signin.SignInScreens;

/**
 * Login mode 3 (JP, JPBrasaria_Play): F1-F5 from MainActivity through UnityToJavaSDK (the share through the engine
 * bridge, the only caller of the share spread), with the player's taps and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JpJobsTest {

    @Before
    public void jpMode() {
        Player.mode = 3;
        if (Boolean.getBoolean("log")) { org.robolectric.shadows.ShadowLog.stream = System.out; brasaria.tools.android.logs.Logs.isShowLog = true; }
    }

    private static String string(Player p, String name) {
        return p.activity.getString(p.activity.getResources().getIdentifier(name, "string", p.activity.getPackageName()));
    }

    private static String text(Player p, String idName) {
        return ((TextView) p.view(idName)).getText().toString();
    }

    /** Init, then Login as a device the server has never seen (no device id stored yet, a mac of its own). */
    private static Player newDeviceLogin() throws Exception {
        Player p = new Player();
        assertEquals(1, p.init().getInt("code"));
        newDevice(p);
        p.call("Login");
        return p;
    }

    private static void newDevice(Player p) {
        Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", String.format("0A:%015X", System.nanoTime()).substring(0, 17));
        PreferenceManager.getDefaultSharedPreferences(p.activity).edit().remove("Our_Overseas_DeviceUniqueId").commit();
    }

    /** A new device that skips the e-mail (the tip's "enter game") -> Unity "Login" 1. */
    private static void loginWithoutEmail(Player p) throws Exception {
        p.tap("brasaria_jpaccount_confirm_button");
        p.tap("brasaria_jpaccount_tips_msg_confirm");
        assertEquals(1, p.await("Login", 10000).getInt("code"));
    }

    // F1: a new device gets its id, then its transfer code and (decrypted) password; a malformed e-mail is refused, a
    // good one bound -> Unity "Login"; the same device then logs straight in, the bound e-mail known.
    @Test
    public void f1_newDeviceSeesTransferCodeBindsEmailThenLogsStraightIn() throws Exception {
        Player p = newDeviceLogin();
        String code = text(p, "brasaria_jpaccount_name_text");
        assertNotNull(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId());
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserName(), code);
        assertTrue(text(p, "brasaria_jpaccount_password_text").matches("[0-9a-f]{8}"));

        p.type("brasaria_jpaccount_email_edittext", "jp.example.com");
        p.tap("brasaria_jpaccount_confirm_button");
        assertEquals(string(p, "brasaria_binging_email_error"), ShadowToast.getTextOfLatestToast());
        assertNull(p.await("Login", 500));

        String email = "jp" + System.nanoTime() + "@example.com";
        p.type("brasaria_jpaccount_email_edittext", email);
        p.tap("brasaria_jpaccount_confirm_button");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        assertEquals(code, login.getJSONObject("data").getString("uname"));

        p.call("Logout");
        assertEquals(1, p.await("Logout", 5000).getInt("code"));
        Brasaria_BasePlay_Static.JPBindEmail = "";
        p.call("Login");
        JSONObject again = p.await("Login", 10000);
        assertEquals(login.getJSONObject("data").getString("uid"), again.getJSONObject("data").getString("uid"));
        assertNull(p.dialog());
        assertEquals(email, Brasaria_BasePlay_Static.JPBindEmail);
    }

    // F1: the user agreement opens over the login dialog and closes; no e-mail -> the tip with its own button words:
    // "back to edit" keeps the dialog, "enter game" logs in unbound. With the server down the login fails -> "Login" 0.
    @Test
    public void f1_agreementNoEmailTipAndServerDown() throws Exception {
        Player p = newDeviceLogin();
        p.tap("brasaria_jpaccount_user_agreement");
        assertTrue(shadowOf((WebView) p.view("brasaria_jpaccount_webview_web")).getLastLoadedUrl()
                .startsWith(BackendServer.BASE_URL + "/sdk/commons-redirect.do?jsonStr="));
        p.tap("brasaria_jpaccount_webview_confirm");
        p.tap("brasaria_jpaccount_confirm_button");
        List<String> tip = p.texts();
        assertTrue(tip.toString(), tip.contains(string(p, "brasaria_jp_account_dialog_button_entergame"))
                && tip.contains(string(p, "brasaria_jp_account_dialog_button_canceledit")));
        p.tap("brasaria_jpaccount_tips_msg_cancel");
        p.view("brasaria_jpaccount_email_edittext");
        loginWithoutEmail(p);
        assertEquals("", Brasaria_BasePlay_Static.JPBindEmail);

        BackendServer.setReachable(false);
        try {
            p.call("Logout");
            p.call("Login");
            assertEquals(0, p.await("Login", 10000).getInt("code"));
        } finally {
            BackendServer.setReachable(true);
        }
    }

    // F2: the user center needs a login (toast); then it shows the transfer code, refuses a malformed e-mail and binds one.
    @Test
    public void f2_userCenterShowsCodeAndBindsEmail() throws Exception {
        Player p = new Player();
        assertEquals(1, p.init().getInt("code"));
        p.call("OpenUserCenter");
        p.pump(300);
        assertEquals(string(p, "brasaria_jp_tip_useriderror"), ShadowToast.getTextOfLatestToast());

        newDevice(p);
        p.call("Login");
        loginWithoutEmail(p);
        p.call("OpenUserCenter");
        assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserName(), text(p, "brasaria_jpaccount_ucenter_code_text"));
        p.type("brasaria_jpaccount_ucenter_email_edittext", "not-an-email");
        p.tap("brasaria_jpaccount_ucenter_bind_button");
        assertEquals(string(p, "brasaria_binging_email_error"), ShadowToast.getTextOfLatestToast());
        String email = "uc" + System.nanoTime() + "@example.com";
        p.type("brasaria_jpaccount_ucenter_email_edittext", email);
        p.tap("brasaria_jpaccount_ucenter_bind_button");
        p.pump(1000);
        assertEquals(string(p, "brasaria_jp_account_dialog_bind_success_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals(email, Brasaria_BasePlay_Static.JPBindEmail);
        p.tap("brasaria_jpaccount_ucenter_close_view");
        assertNull(p.dialog());
    }

    // F3: ExitGame -> the exit box; confirm ends the app.
    @Test
    public void f3_exitBoxEndsApp() throws Exception {
        Player p = new Player();
        assertEquals(1, p.init().getInt("code"));
        p.call("ExitGame");
        p.pump(300);
        assertTrue(p.texts().contains(string(p, "brasaria_us_ui_exit_msg")));
        p.tap("brasaria_us_reminderbox_confirm");
        p.pump(300);
        assertTrue(p.activity.isFinishing());
    }

    // F4: DeleteUserAccount after a login: remind -> image code -> destroyed, the app ends.
    @Test
    public void f4_deleteAccount() throws Exception {
        Player p = newDeviceLogin();
        loginWithoutEmail(p);
        String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
        p.call("DeleteUserAccount");
        p.tap("brasaria_tip_confirm_btn");
        p.view("brasaria_baseplay_deleteaccountimagecode_edit");
        p.pump(1000);
        p.type("brasaria_baseplay_deleteaccountimagecode_edit", BackendServer.lastImageCode(token));
        p.tap("brasaria_baseplay_deleteaccountimagecode_confirm");
        p.pump(1500);
        assertTrue(p.activity.isFinishing());
    }

    // F5: the Twitter share spread (engine bridge): posted -> spread "share" 2, screen closed -> "share" 1.
    @Test
    public void f5_twitterShare() throws Exception {
        final List<String> engine = new ArrayList<String>();
        Player p = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
            @Override
            public void SendMessageToGameEngine(String methodName, String paramStr) {
                if (paramStr != null && paramStr.contains("\"share\"")) engine.add(paramStr);
            }
        });
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(1000);
        if (p.dialog() != null) p.tap("brasaria_protocol_show_agree_button");
        p.pump(1000);

        SignInScreens.signInNext("twitter-share", "poster");
        p.call("Brasaria_Channel_Spreads", "twitter_share", "hello");
        p.finishScreen();
        SignInScreens.cancelNext("twitter-share");
        p.call("Brasaria_Channel_Spreads", "twitter_share", "hello");
        p.finishScreen();
        List<String> results = new ArrayList<String>();
        for (String m : engine) results.add(new JSONObject(m).getString("result"));
        assertEquals("[2, 1]", results.toString());
        assertFalse(p.activity.isFinishing());
    }
}
