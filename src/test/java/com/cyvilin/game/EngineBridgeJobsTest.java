package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.android.view.Brasaria_WebView_Activity;
import server.BackendServer;

/**
 * The engine bridge (B17) and what its calls reach with no channel loaded (the SDK's own account): gift code
 * exchange (B10), the service code (B11), the specific web view and the activity notice (B7); from
 * Brasaria_SDK_Activity through Brasaria_GameEntry, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeJobsTest {

    /** These jobs run on the SDK's own account: a build with no login mode. */
    @Before
    public void ownAccount() {
        Player.mode = 0;
    }

    private static Player bridge() {
        return new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
    }

    /** The engine's Init (the player agreeing to the privacy protocol) and the tourist's Login. */
    private static Player loggedIn() throws Exception {
        Player p = bridge();
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(500);
        if (p.dialog() != null) p.tap("brasaria_protocol_show_agree_button");
        assertEquals("1", engine(p, "Callback_Brasaria_Init").getString("success"));
        p.call("Brasaria_Login");
        assertEquals("1", engine(p, "Callback_Brasaria_Login").getString("success"));
        return p;
    }

    /** The next message of this name the engine receives, as JSON. */
    private static JSONObject engine(Player p, String name) throws Exception {
        String param = p.awaitEngine(name, 15000);
        assertNotNull("no " + name, param);
        return new JSONObject(param);
    }

    // B17: the getters, game info, push token, the user center's bind, pay (refused by the server), switch account,
    // logout and the login with name and password (wrong, then right), each answered through SendMessageToGameEngine.
    @Test
    public void b17_engineCallsAnswered() throws Exception {
        Player p = loggedIn();
        assertEquals("1001", p.call("Brasaria_GetServiceId"));
        String uid = brasaria.android.pay.Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        p.call("Brasaria_SetGameInfo", "2", "{\"gameServerName\":\"S1\",\"serverID\":\"s1\",\"roleName\":\"Hero\","
                + "\"roleID\":\"r1\",\"rolelv\":\"5\",\"roleviplv\":\"0\"}");
        for (int i = 0; i < 50 && !BackendServer.gameRoles().contains(uid + " s1 r1 Hero"); i++) p.pump(100);
        assertTrue(BackendServer.gameRoles().contains(uid + " s1 r1 Hero"));

        p.call("Brasaria_GetPushToken");
        JSONObject push = engine(p, "Callback_GetPushToken");
        assertEquals("1", push.getString("success"));
        assertTrue(new JSONObject(push.getString("token")).has("pushtoken"));

        String name = "bridge" + System.nanoTime() % 1000000;
        p.call("Brasaria_GoCenter");
        p.type("brasaria_tw_bind_account_editText", name);
        p.type("brasaria_tw_bind_pwd_editText", "pw1234");
        p.tap("brasaria_tw_bind_btn");
        JSONObject bind = engine(p, "Callback_Brasaria_AccountBind");
        assertEquals("1", bind.getString("success"));
        assertEquals(uid, bind.getString("userId"));

        p.call("Brasaria_Pay", "gem60", "", "USD", "Gems", "1", "gems", "http://game.test", "{\"roleId\":\"r1\"}");
        JSONObject pay = engine(p, "Callback_Brasaria_Pay");
        assertEquals("0", pay.getString("success"));
        assertEquals("21002", pay.getString("code"));

        p.call("Brasaria_SwitchAccount");
        p.tap("brasaria_taiwan_quicklogin");
        assertEquals("1", engine(p, "Callback_Brasaria_Login").getString("success"));

        p.call("Brasaria_Logout");
        assertEquals("1", engine(p, "Callback_Brasaria_Logout").getString("success"));
        p.call("Brasaria_Login_SupportPreApi", name, "wrong");
        assertEquals("1002", engine(p, "Callback_Brasaria_Login").getString("code"));
        p.call("Brasaria_Login_SupportPreApi", name, "pw1234");
        JSONObject login = engine(p, "Callback_Brasaria_Login");
        assertEquals("1", login.getString("success"));
        assertEquals(uid, login.getString("userId"));
        assertEquals(name, login.getString("userName"));
    }

    // B10: a code given to the server is exchanged once for its package; used again, unknown or empty it is refused
    // with its own code.
    @Test
    public void b10_giftCodeExchangedOnce() throws Exception {
        Player p = loggedIn();
        String code = "GIFT" + System.nanoTime();
        BackendServer.addGiftCode(code, "pack7");
        p.call("Brasaria_GiftExchange", code, "", "{\"k\":\"v\"}");
        JSONObject ok = engine(p, "Callback_GiftExchange");
        assertEquals("1", ok.getString("success"));
        assertEquals("pack7", ok.getString("packageId"));
        assertEquals("{\"k\":\"v\"}", ok.getString("extendParams"));

        p.call("Brasaria_GiftExchange", code, "", "{}");
        assertEquals("21006", engine(p, "Callback_GiftExchange").getString("code"));
        p.call("Brasaria_GiftExchange", "NONE" + System.nanoTime(), "", "{}");
        assertEquals("21005", engine(p, "Callback_GiftExchange").getString("code"));
        p.call("Brasaria_GiftExchange", "", "", "{}");
        assertEquals("111", engine(p, "Callback_GiftExchange").getString("code"));
    }

    // B7: the specific web view opens over the game with its URL (and pageInit) and its close tab returns to the game;
    // a published notice is new until its page is opened.
    @Test
    public void b7_webViewAndActivityNotice() throws Exception {
        Player p = loggedIn();
        String url = BackendServer.BASE_URL + "/sdk/protocol.html";
        p.call("Brasaria_OpenWebView", "{\"webUrl\":\"" + url + "\"}");
        p.pump(300);
        assertTrue(p.top() instanceof Brasaria_WebView_Activity);
        assertTrue(p.urls().get(0).startsWith(url + "?pageInit="));
        p.tap("brasaria_tab_close_icon");
        assertSame(p.activity, p.top());

        String noticeId = BackendServer.publishNotice("Festival", "Double drops");
        p.call("Brasaria_ActivityNoticeisNotice");
        assertNotNull(p.awaitEngine("Brasaria_ExistNewNotice", 10000));
        p.call("Brasaria_OpenActivityNoticeWebView");
        for (int i = 0; i < 50 && p.urls().isEmpty(); i++) p.pump(100);
        assertTrue(p.urls().get(0).contains("noticeId=" + noticeId));
        p.back();
        assertSame(p.activity, p.top());
        p.call("Brasaria_ActivityNoticeisNotice");
        assertNotNull(p.awaitEngine("Brasaria_NoNewNotice", 10000));
    }

    // B11: the service code is the Base64 of the cfg ids, device and versions (the game's resource version as given),
    // "|"-separated, ending in the service-code version.
    @Test
    public void b11_serviceCode() throws Exception {
        Player p = bridge();
        String code = (String) p.call("Brasaria_GetServiceCode", "res7");
        String[] parts = new String(Base64.getDecoder().decode(URLDecoder.decode(code, "UTF-8")), StandardCharsets.UTF_8)
                .split("\\|");
        Properties cfg = new Properties();
        cfg.load(p.activity.getAssets().open("brasaria.cfg"));
        assertEquals(18, parts.length);
        assertEquals(cfg.getProperty("serviceId") + cfg.getProperty("channelId") + cfg.getProperty("deviceGroupId")
                + cfg.getProperty("localeId"), parts[0]);
        assertEquals(p.activity.getPackageManager().getPackageInfo(p.activity.getPackageName(), 0).versionName, parts[12]);
        assertEquals("res7", parts[13]);
        assertEquals("4.0.0", parts[17]);
    }
}
