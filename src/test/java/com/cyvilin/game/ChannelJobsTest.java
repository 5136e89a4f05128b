package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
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

    /** The user center binds this e-mail with this password (the code mailed to it); returns Unity's "BindMail" data. */
    private static JSONObject bindEmail(Player p, String email, String password) throws Exception {
        p.call("OpenUserCenter");
        p.tap("brasaria_usnew_bindaccount_item5_msg");
        p.type("brasaria_us_emaillogin_account", email);
        p.tap("brasaria_us_emaillogin_sendcode");
        p.pump(1500);
        p.type("brasaria_us_emaillogin_code", BackendServer.lastMail(email));
        p.type("brasaria_us_emaillogin_password", password);
        p.tap("brasaria_us_emaillogin_confirm");
        return p.await("BindMail", 10000).getJSONObject("data");
    }

    /** Unity's SwitchAccount, then the switch dialog's row (confirmed when the player has nothing bound). */
    private static void switchRow(Player p, String row, boolean confirm) {
        p.call("SwitchAccount");
        p.tap(row);
        if (confirm) p.tap("brasaria_tip_confirm_btn");
    }

    /** The login dialog's name / e-mail and password, confirmed; returns Unity's "SwitchAccount" answer. */
    private static JSONObject logIn(Player p, String name, String password) {
        p.type("brasaria_us_emaillogin_account", name);
        p.type("brasaria_us_emaillogin_password", password);
        p.tap("brasaria_us_emaillogin_confirm");
        return p.await("SwitchAccount", 10000);
    }

    /** The find-password dialog: step 1 mails a code to the e-mail, step 2 with it mails a new password; returns it. */
    private static String findPassword(Player p, String email) {
        p.type("brasaria_usnew_findpassword_email_text", email);
        p.tap("brasaria_usnew_findpasswordedialog_code_button");
        p.pump(1500);
        String code = BackendServer.lastMail(email);
        p.type("brasaria_usnew_findpasswordedialog_code_editText", code);
        p.tap("brasaria_usnew_findpasswordedialog_confirm_button");
        p.pump(4000);
        assertNotEquals(code, BackendServer.lastMail(email));
        return BackendServer.lastMail(email);
    }

    // D1 D2 A3: a new device gets a guest; the same device comes back as it, from the server and then from the
    // saved session, each time asked first to bind the guest (closed, then gone back from).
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
        third.tap("brasaria_us_bindaccount_back_btn");
        assertEquals(uid, third.await("Login", 10000).getJSONObject("data").getString("uid"));
    }

    // A3: a saved session that can't be read falls back to the guest login from the server.
    @Test
    public void a3_unreadableSavedSessionLogsInFromServer() throws Exception {
        Player p = new Player();
        p.init();
        Brasaria_BasePlay_Util.SaveLoginSuccessData("t", "{}", 3600);
        p.call("Login");
        assertEquals(1, p.await("Login", 10000).getInt("code"));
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

    // D6 D3 A5: the user center upgrades a guest to a name and password (Unity "BindMail", bindType account); a new
    // guest switches back to it through the account row (asked first: nothing bound), then through the e-mail row;
    // a wrong password is refused.
    @Test
    public void d6_d3_a5_upgradeThenSwitchByAccountAndEmail() throws Exception {
        Player p = new Player();
        String uid = guest(p).getString("uid");
        String name = "up" + System.nanoTime() % 1000000;
        p.call("OpenUserCenter");
        p.tap("brasaria_usnew_bind_guest_update_msg");
        p.type("brasaria_us_emaillogin_account", name);
        p.type("brasaria_us_emaillogin_password", "pw1");
        p.tap("brasaria_us_emaillogin_confirm");
        JSONObject upgraded = p.await("BindMail", 10000).getJSONObject("data");
        assertEquals("account", upgraded.getString("bindType"));
        assertEquals(name, upgraded.getString("userNameAccount"));
        String email = name + "@example.com";
        bindEmail(p, email, "pw2");

        p.call("OpenUserCenter");
        p.tap("brasaria_us_usercenter_newguest_btn");
        p.tap("brasaria_usnew_ui_usercenter_newguest_regist_button");
        p.tap("brasaria_tip_confirm_btn");
        assertNotEquals(uid, p.await("SwitchAccount", 10000).getJSONObject("data").getString("uid"));
        switchRow(p, "brasaria_usnew_switch_account_btn", true);
        JSONObject switched = logIn(p, name, "pw2");
        assertEquals(uid, switched.getJSONObject("data").getString("uid"));

        switchRow(p, "brasaria_usnew_switch_item5_layout", false);
        assertNull(logIn(p, email, "wrong"));
        assertEquals(uid, logIn(p, email, "pw2").getJSONObject("data").getString("uid"));
    }

    // D8: the e-mail row's and the account row's "forgot password" each mail a code, then a new password to the
    // bound e-mail; the player logs in with the new one.
    @Test
    public void d8_findPasswordByEmailAndAccount() throws Exception {
        Player p = new Player();
        String uid = guest(p).getString("uid");
        String email = "find" + System.nanoTime() % 1000000 + "@example.com";
        bindEmail(p, email, "pw1");
        switchRow(p, "brasaria_usnew_switch_item5_layout", false);
        p.tap("brasaria_us_emaillogin_forget");
        String password = findPassword(p, email);
        switchRow(p, "brasaria_usnew_switch_item5_layout", false);
        assertEquals(uid, logIn(p, email, password).getJSONObject("data").getString("uid"));

        switchRow(p, "brasaria_usnew_switch_account_btn", false);
        p.tap("brasaria_us_emaillogin_forget");
        String again = findPassword(p, email);
        assertNotEquals(password, again);
        switchRow(p, "brasaria_usnew_switch_account_btn", false);
        assertEquals(uid, logIn(p, email, again).getJSONObject("data").getString("uid"));
    }

    // A7 D9: the role's login binds it on the server through the channel; a guest's Pay asks to bind first: back
    // -> Pay code 0 (103) and no order; again, upgraded to a name and password in it -> the order goes to the server.
    @Test
    public void a7_d9_roleLoginAndBindCheckBeforePay() throws Exception {
        Player p = new Player();
        String uid = guest(p).getString("uid");
        p.call("SetGameInfo", "2", "role9", "Archer", "7", "0", "srv9", "Server 9", "0");
        for (int i = 0; i < 50 && !BackendServer.gameRoles().contains(uid + " srv9 role9 Archer"); i++) p.pump(100);
        assertTrue(BackendServer.gameRoles().contains(uid + " srv9 role9 Archer"));

        String pay = new JSONObject().put("amount", "0.99").put("goodsId", "gem9").put("goodsName", "gems")
                .put("goodsNum", "1").put("roleId", "role9").put("roleName", "Archer").put("roleLevel", "7")
                .put("vipLevel", "0").put("serverId", "srv9").put("serverName", "Server 9").put("goodsDesc", "gems")
                .put("cpOrderId", "c9").put("currencyType", "USD").put("extension", "").put("userId", uid)
                .put("serverURL", "http://game.test").put("chargeTempID", "p9").put("order_funnel_id", "f9").toString();
        int orders = BackendServer.orders().size();
        p.call("Pay", pay);
        p.tap("brasaria_us_bindaccount_back_btn");
        JSONObject refused = p.await("Pay", 5000);
        assertEquals(0, refused.getInt("code"));
        assertEquals(103, refused.getJSONObject("data").getInt("errorCode"));
        assertEquals(orders, BackendServer.orders().size());

        p.call("Pay", pay);
        p.tap("brasaria_us_bindaccount_AccountUpdate_msg");
        p.type("brasaria_us_emaillogin_account", "payer" + System.nanoTime() % 1000000);
        p.type("brasaria_us_emaillogin_password", "pw1");
        p.tap("brasaria_us_emaillogin_confirm");
        for (int i = 0; i < 50 && BackendServer.orders().size() == orders; i++) p.pump(100);
        assertEquals(orders + 1, BackendServer.orders().size());
    }

    // D12: the engine's spreads: us_checkBindAccount "0" for a new guest; CheckBindEmail answers no e-mail;
    // ShowBindEmail binds one (then answers it at once); us_checkBindAccount "1"; PlayAgain forgets the device's
    // guest, so the next login is a new one.
    @Test
    public void d12_bindEmailSpreadsAndPlayAgain() throws Exception {
        final List<JSONObject> engine = new ArrayList<JSONObject>();
        Player p = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
            @Override
            public void SendMessageToGameEngine(String methodName, String paramStr) {
                try {
                    if (methodName.equals("Callback_Brasaria_Channel_Spreads")) engine.add(new JSONObject(paramStr));
                } catch (Exception ignored) {
                }
            }
        });
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(1000);
        if (p.dialog() != null) p.tap("brasaria_protocol_show_agree_button");
        p.call("Brasaria_Login");
        p.pump(3000);
        String uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        assertEquals("0", Brasaria_GameEntry.Brasaria_Channel_Spreads("us_checkBindAccount", ""));
        Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckBindEmail", "");
        assertEquals("", spread(p, engine, "Callback_CheckBindEmail").getString("emailAccount"));

        String email = "spread" + System.nanoTime() % 1000000 + "@example.com";
        p.call("Brasaria_Channel_Spreads", "ShowBindEmail", "");
        p.type("brasaria_us_emaillogin_account", email);
        p.tap("brasaria_us_emaillogin_sendcode");
        p.pump(1500);
        p.type("brasaria_us_emaillogin_code", BackendServer.lastMail(email));
        p.type("brasaria_us_emaillogin_password", "pw1");
        p.tap("brasaria_us_emaillogin_confirm");
        assertEquals(email, spread(p, engine, "Callback_ShowBindEmail").getString("emailAccount"));
        p.call("Brasaria_Channel_Spreads", "ShowBindEmail", "");
        assertEquals(email, spread(p, engine, "Callback_ShowBindEmail").getString("emailAccount"));
        assertEquals("1", Brasaria_GameEntry.Brasaria_Channel_Spreads("us_checkBindAccount", ""));

        p.call("Brasaria_Channel_Spreads", "PlayAgain", "");
        assertEquals("1", spread(p, engine, "Callback_PlayAgain").getString("success"));
        p.call("Brasaria_Login");
        p.pump(3000);
        assertNotEquals(uid, Brasaria_Entry_Model.getInstance().userInfo.getUserID());
    }

    /** Waits for the engine's next spread of this id; returns its result (its "data" when it has one). */
    private static JSONObject spread(Player p, List<JSONObject> engine, String id) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (JSONObject m : engine) {
                if (m.getString("id").equals(id)) {
                    engine.remove(m);
                    JSONObject result = new JSONObject(m.getString("result"));
                    return result.has("data") ? result.getJSONObject("data") : result;
                }
            }
            p.pump(50);
        }
        throw new AssertionError("no spread " + id);
    }
}
