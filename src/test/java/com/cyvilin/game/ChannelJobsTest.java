package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import server.BackendServer;

/**
 * Login mode 2 (Quick_Play, the shipped setting) through the channel: D1-D12 and A3-A5, A7, A10, A12, A14, A15,
 * each from MainActivity through UnityToJavaSDK with the player's taps and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    @Before
    public void shippedMode() {
        Player.mode = -1;
    }

    /** A Player logged in as a new guest; returns its Unity "Login" data. */
    private static JSONObject guest(Player p) throws Exception {
        assertEquals(1, p.init().getInt("code"));
        p.call("Login");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        return login.getJSONObject("data");
    }

    // D1 D2 A3: a new device gets a guest; the same device comes back as it, from the server and then from the
    // saved session, each time asked first to bind the guest (closed).
    @Test
    public void d1_d2_guestComesBackAsSameAccount() throws Exception {
        String uid = guest(new Player()).getString("uid");

        Player again = new Player();
        again.init();
        again.call("Login");
        again.tap("brasaria_us_bindaccount_close_btn");
        assertEquals(uid, again.await("Login", 10000).getJSONObject("data").getString("uid"));

        Player third = new Player();
        third.init();
        third.call("Login");
        third.tap("brasaria_us_bindaccount_close_btn");
        assertEquals(uid, third.await("Login", 10000).getJSONObject("data").getString("uid"));
    }

    // A12: DeleteUserAccount -> remind -> image code (a wrong one refused) -> destroyed, the app ends.
    @Test
    public void a12_deleteAccountAfterImageCode() throws Exception {
        Player p = new Player();
        guest(p);
        String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
        p.call("DeleteUserAccount");
        p.tap("brasaria_tip_confirm_btn");
        p.view("brasaria_baseplay_deleteaccountimagecode_edit");
        p.pump(1000);
        String code = BackendServer.lastImageCode(token);
        p.type("brasaria_baseplay_deleteaccountimagecode_edit", code.equals("1111") ? "2222" : "1111");
        p.tap("brasaria_baseplay_deleteaccountimagecode_confirm");
        p.pump(2500);
        assertFalse(p.activity.isFinishing());
        p.tap("brasaria_baseplay_deleteaccountimagecode_image");
        p.pump(1000);
        p.type("brasaria_baseplay_deleteaccountimagecode_edit", BackendServer.lastImageCode(token));
        p.tap("brasaria_baseplay_deleteaccountimagecode_confirm");
        p.pump(1500);
        assertTrue(p.activity.isFinishing());
        assertEquals(1, p.await("Logout", 1000).getInt("code"));
    }

    // A10 A15 D5: the user center binds an e-mail (code mailed to it) -> Unity "BindMail"; its password changes
    // (a wrong old one refused); the e-mail is removed with a code mailed to it.
    @Test
    public void a10_a15_d5_emailBindChangeDelete() throws Exception {
        Player p = new Player();
        guest(p);
        p.call("OpenUserCenter");
        p.tap("brasaria_usnew_bindaccount_item5_msg");
        p.type("brasaria_us_emaillogin_account", "p1@example.com");
        p.tap("brasaria_us_emaillogin_sendcode");
        p.pump(1500);
        p.type("brasaria_us_emaillogin_code", BackendServer.lastMail("p1@example.com"));
        p.type("brasaria_us_emaillogin_password", "abc123");
        p.tap("brasaria_us_emaillogin_confirm");
        JSONObject bind = p.await("BindMail", 10000);
        assertEquals(1, bind.getInt("code"));
        assertEquals("p1@example.com", bind.getJSONObject("data").getString("emailAccount"));

        p.tap("brasaria_usnew_bindaccount_item5_msg");
        p.tap("brasaria_emaildetaildialog_cgpwd_button");
        Dialog change = p.dialog();
        p.type("brasaria_changepwd_old_password_editText", "abc999");
        p.type("brasaria_changepwd_new_password_editText", "xyz789");
        p.tap("brasaria_changepwd_us_confirm");
        p.pump(1500);
        assertTrue(change.isShowing());
        p.type("brasaria_changepwd_old_password_editText", "abc123");
        p.tap("brasaria_changepwd_us_confirm");
        p.pump(1500);
        assertFalse(change.isShowing());

        p.call("OpenUserCenter");
        p.tap("brasaria_usnew_bindaccount_item5_msg");
        p.tap("brasaria_emaildetaildialog_unregist_button");
        p.tap("brasaria_tip_confirm_btn");
        p.tap("brasaria_emaildeletedialog_code_button");
        p.pump(1500);
        p.type("brasaria_emaildeletedialog_code_editText", BackendServer.lastMail("p1@example.com"));
        p.tap("brasaria_emaildeletedialog_regist_button");
        p.pump(1500);
        assertEquals("", Brasaria_BasePlay_Static.BindEmail);
    }

    // D7 A4 A14 D10: the user center's new guest -> Unity "SwitchAccount" with another account; Logout; ExitGame's
    // exit box ends the game.
    @Test
    public void d7_a4_d10_newGuestLogoutExit() throws Exception {
        Player p = new Player();
        String uid = guest(p).getString("uid");
        p.call("OpenUserCenter");
        p.tap("brasaria_us_usercenter_newguest_btn");
        p.tap("brasaria_usnew_ui_usercenter_newguest_regist_button");
        p.tap("brasaria_tip_confirm_btn");
        JSONObject switched = p.await("SwitchAccount", 10000);
        assertEquals(1, switched.getInt("code"));
        assertNotEquals(uid, switched.getJSONObject("data").getString("uid"));

        p.call("Logout");
        assertEquals(1, p.await("Logout", 5000).getInt("code"));
        p.call("ExitGame");
        p.tap("brasaria_us_reminderbox_confirm");
        assertTrue(p.activity.isFinishing());
    }
}
