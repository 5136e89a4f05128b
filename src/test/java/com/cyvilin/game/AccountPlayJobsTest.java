package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import server.BackendServer;
import signin.SignInScreens;

/**
 * Login mode 1 (Account_Play, the overseas account dialogs): E1-E7, each from MainActivity through UnityToJavaSDK
 * with the player's taps and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPlayJobsTest {

    private static int names = 0;

    @Before
    public void modeOne() {
        Player.mode = 1;
        if (Boolean.getBoolean("log")) { org.robolectric.shadows.ShadowLog.stream = System.out; brasaria.tools.android.logs.Logs.isShowLog = true; }
        // what a new process starts with (the logins keep the bind state of the last account in these statics)
        Brasaria_BasePlay_Static.BindAccount = "";
        Brasaria_BasePlay_Static.BindEmail = "";
    }

    private static String newName() {
        return "sea" + (++names) + System.nanoTime() % 100000;
    }

    /** Init and Login: the account dialog is on screen. */
    private static Player atAccountDialog() {
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("Login");
        p.pump(300);
        return p;
    }

    // E1: the account dialog's guest button logs a new guest in.
    @Test
    public void e1_guestLogin() throws Exception {
        Player p = atAccountDialog();
        assertTrue(p.texts().contains("Play as guest"));
        p.tap("brasaria_sea_guest_login");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        assertNull(p.dialog());
    }

    /** The text in the view with this id name. */
    private static String text(Player p, String id) {
        return ((TextView) p.view(id)).getText().toString();
    }

    // E1: register from the login dialog, change the password (a wrong old one refused), log in with the new one.
    @Test
    public void e1_registerChangePasswordAndLogin() throws Exception {
        Player p = atAccountDialog();
        String name = newName();
        p.tap("brasaria_sea_account_login");
        p.tap("brasaria_logindialog_regist_btn");
        p.type("brasaria_registdialog_editText", name);
        p.type("brasaria_registdialog_pwd_editText", "old123");
        p.tap("brasaria_registdialog_regist_btn");
        p.pump(1000);
        assertEquals(name, text(p, "brasaria_logindialog_editText"));

        p.tap("brasaria_forget_password");
        p.type("brasaria_changepwd_account_editText", name);
        p.type("brasaria_changepwd_oldpwd_editText", "wrong1");
        p.type("brasaria_changepwd_newpwd_editText", "new456");
        p.tap("brasaria_changepwd_confirm_btn");
        p.pump(1000);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        p.type("brasaria_changepwd_oldpwd_editText", "old123");
        p.tap("brasaria_changepwd_confirm_btn");
        p.pump(1000);
        assertEquals("new456", text(p, "brasaria_logindialog_pwd_editText"));

        p.tap("brasaria_logindialog_login_btn");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        assertEquals(name, login.getJSONObject("data").getString("uname"));
    }

    // E1: the login dialog lists the saved accounts; one deleted from the drop-down leaves the other.
    @Test
    public void e1_savedAccountsListedAndDeleted() throws Exception {
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        for (String name : new String[] { "kept", "dropped" }) {
            Brasaria_UserInfo info = new Brasaria_UserInfo();
            info.setUserID(name + newName());
            info.setUserName(name);
            Brasaria_UserInfo.save(p.activity, info);
        }
        p.call("Login");
        p.tap("brasaria_sea_account_login");
        assertEquals("dropped", text(p, "brasaria_logindialog_editText"));
        p.tap("brasaria_switchdialog_input_pull");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(p.activity.getResources().getIdentifier(
                "brasaria_pulllist_item_delete", "id", p.activity.getPackageName())).performClick();
        p.pump(300);
        assertFalse(popup.isShowing());
        assertEquals(1, Brasaria_UserInfo.getUserInfoList(p.activity, false, true).size());
        assertEquals("kept", text(p, "brasaria_logindialog_editText"));
    }

    // E2: a social button of the account dialog signs the player in with that provider.
    @Test
    public void e2_socialLoginButton() throws Exception {
        Player p = atAccountDialog();
        SignInScreens.signInNext("facebook", "fb" + newName());
        p.tap("brasaria_sea_fb_login");
        p.finishScreen();
        assertEquals(1, p.await("Login", 10000).getInt("code"));
    }

    /** Unity's "Login" data of the guest's login. */
    private JSONObject guestLogin;

    /** Init and the guest's login. */
    private Player guest() throws Exception {
        Player p = atAccountDialog();
        p.tap("brasaria_sea_guest_login");
        JSONObject login = p.await("Login", 10000);
        assertEquals(1, login.getInt("code"));
        guestLogin = login.getJSONObject("data");
        return p;
    }

    // E3: SwitchAccount opens the switch dialog; the guest switches to a Facebook user, a new account.
    @Test
    public void e3_switchAccount() throws Exception {
        Player p = guest();
        String uid = guestLogin.getString("uid");
        SignInScreens.signInNext("facebook", "fb" + newName());
        p.call("SwitchAccount");
        p.tap("brasaria_usnew_switch_item1_layout");
        if (p.dialog() != null) p.tap("brasaria_tip_confirm_btn"); // nothing bound: "switch anyway?"
        p.finishScreen();
        JSONObject switched = p.await("SwitchAccount", 10000);
        assertEquals(1, switched.getInt("code"));
        assertFalse(uid.equals(switched.getJSONObject("data").getString("uid")));
    }

    // E4: the user center binds a Facebook user to the guest (Unity gets BindMail) and unbinds it; its e-mail row
    // opens the e-mail bind screen.
    @Test
    public void e4_userCenterBindUnbindAndEmail() throws Exception {
        Player p = guest();
        SignInScreens.signInNext("facebook", "fb" + newName());
        p.call("OpenUserCenter");
        p.tap("brasaria_usnew_bindaccount_item1_msg");
        p.finishScreen();
        p.tap("brasaria_tip_confirm_btn"); // "bound"
        assertEquals(1, p.await("BindMail", 5000).getInt("code"));

        p.call("OpenUserCenter");
        String bind = text(p, "brasaria_usnew_bindaccount_item1_msg");
        p.tap("brasaria_usnew_bindaccount_item1_msg");
        p.tap("brasaria_tip_confirm_btn"); // "unbind the only account bound?"
        p.pump(1500);
        assertFalse(bind.equals(text(p, "brasaria_usnew_bindaccount_item1_msg")));

        p.tap("brasaria_usnew_bindaccount_item5_msg");
        assertNotNull(p.view("brasaria_us_emaillogin_account"));
    }

    private static String payJson() throws Exception {
        return new JSONObject().put("amount", "0.99").put("goodsId", "gem_60").put("goodsName", "Gems")
                .put("goodsNum", "1").put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "1")
                .put("vipLevel", "0").put("serverId", "s1").put("serverName", "S1").put("goodsDesc", "gems")
                .put("cpOrderId", "c1").put("currencyType", "USD").put("extension", "").put("userId", "u1")
                .put("serverURL", "").put("chargeTempID", "p1").put("order_funnel_id", "f1").toString();
    }

    // E5: an unbound guest's Pay asks to bind first: gone back from unbound, the payment fails (103); after the guest
    // upgrade to a name, the payment goes on to its pay page.
    @Test
    public void e5_payBindDialog() throws Exception {
        Player p = guest();
        p.call("Pay", payJson());
        p.tap("brasaria_us_bindaccount_back_btn");
        JSONObject paid = p.await("Pay", 5000);
        assertEquals(0, paid.getInt("code"));
        assertEquals(103, paid.getJSONObject("data").getInt("errorCode"));

        p.call("Pay", payJson());
        p.tap("brasaria_us_bindaccount_AccountUpdate_msg");
        p.type("brasaria_us_emaillogin_account", newName());
        p.type("brasaria_us_emaillogin_password", "pw1234");
        p.tap("brasaria_us_emaillogin_confirm");
        p.tap("brasaria_gw_close_button"); // the order is placed and its pay page opens; the player closes it
        paid = p.await("Pay", 5000);
        assertEquals(0, paid.getInt("code"));
        assertFalse(paid.toString(), paid.getJSONObject("data").optInt("errorCode") == 103);
    }

    // E6: ExitGame asks first; confirmed, the game ends.
    @Test
    public void e6_exitDialog() throws Exception {
        Player p = guest();
        p.call("ExitGame");
        p.tap("brasaria_us_reminderbox_confirm");
        assertTrue(p.activity.isFinishing());
    }

    // E7: DeleteUserAccount -> remind -> image code -> the account is destroyed and the app ends.
    @Test
    public void e7_deleteAccount() throws Exception {
        Player p = guest();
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
}
