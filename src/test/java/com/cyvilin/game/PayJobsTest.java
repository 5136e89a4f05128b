package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brasaria.android.pay.Brasaria_BillingList;
import brasaria.android.pay.Ouraplm_BillingDataParas;
import server.BackendServer;

/**
 * Pay, SetGameInfo, the analytics calls and the billing list (A6 A7 A8 B3), from MainActivity through UnityToJavaSDK
 * with the SDK's own tourist account (no channel loaded), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void ownAccount() {
        Player.mode = 0;
    }

    private static int names = 0;

    /** The pay JSON BrasariaGameSdk.Pay reads, for a prop at an amount. */
    private static String payJson(String goodsId, String amount) throws Exception {
        return new JSONObject().put("amount", amount).put("goodsId", goodsId).put("goodsName", "60 gems")
                .put("goodsNum", "1").put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "5")
                .put("vipLevel", "0").put("serverId", "s1").put("serverName", "S1").put("goodsDesc", "gems")
                .put("cpOrderId", "c7").put("currencyType", "USD").put("extension", "ext").put("userId", "u")
                .put("serverURL", "http://game.test").put("chargeTempID", "p1").put("order_funnel_id", "f9").toString();
    }

    /** Init and the tourist's Login. */
    private static Player loggedIn() {
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("Login");
        assertEquals(1, p.await("Login", 15000).optInt("code"));
        return p;
    }

    /** Unity's Pay; a tourist is asked to bind a name and password first, which the player does. */
    private static void pay(Player p, String json) {
        p.call("Pay", json);
        p.pump(500);
        if (p.dialog() != null && p.texts().contains("Bind account")) {
            p.type("brasaria_tw_bind_account_editText", "payer" + (++names) + System.nanoTime() % 100000);
            p.type("brasaria_tw_bind_pwd_editText", "pw1234");
            p.tap("brasaria_tw_bind_btn");
        }
    }

    /** The gateway pay page on screen: waits for it and returns its web view. */
    private static WebView gatewayPage(Player p) {
        for (int i = 0; i < 100 && (p.dialog() == null || !hasWebView(p)); i++) {
            p.pump(100);
        }
        return (WebView) p.view("brasaria_gw_webview");
    }

    private static boolean hasWebView(Player p) {
        try {
            return p.view("brasaria_gw_webview") != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The player taps the page's link back to the game: the browser asks the web view's client about it. */
    private static void returnToGame(Player p, WebView view) throws Exception {
        ShadowWebView w = shadowOf(view);
        Matcher m = Pattern.compile("id=\"return\" href=\"([^\"]*)\"").matcher(read(new URL(w.getLastLoadedUrl()).openStream()));
        assertTrue("the gateway page has no link back", m.find());
        w.getWebViewClient().shouldOverrideUrlLoading(view, m.group(1).replace("&amp;", "&"));
        p.pump(300);
    }

    /** A6: the tourist binds, the server's order goes to the gateway page; paid there, Unity gets Pay code 1. */
    @Test
    public void gatewayPayPaid() throws Exception {
        Player p = loggedIn();
        pay(p, payJson("gem60", "6.00"));
        WebView page = gatewayPage(p);
        String orderId = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("orderId");
        assertTrue(BackendServer.markPaid(orderId));
        returnToGame(p, page);
        JSONObject answer = p.await("Pay", 5000);
        assertEquals(1, answer.getInt("code"));
        assertEquals(orderId, answer.getJSONObject("data").getString("ssid"));
        assertEquals("gem60", answer.getJSONObject("data").getString("pdid"));
        assertNull(p.dialog());
    }

    /** A6: an order left unpaid on the gateway page ends in Pay code 0 (102) for that order. */
    @Test
    public void gatewayPayUnpaid() throws Exception {
        Player p = loggedIn();
        pay(p, payJson("gem60", "6.00"));
        WebView page = gatewayPage(p);
        String orderId = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("orderId");
        returnToGame(p, page);
        JSONObject answer = p.await("Pay", 5000);
        assertEquals(0, answer.getInt("code"));
        assertEquals(102, answer.getJSONObject("data").getInt("errorCode"));
        assertEquals(orderId, answer.getJSONObject("data").getString("ssid"));
    }

    /** A6: the server refusing the order (no amount) ends in Pay code 0 with the server's code. */
    @Test
    public void serverRefusesOrder() throws Exception {
        Player p = loggedIn();
        pay(p, payJson("gem60", ""));
        JSONObject answer = p.await("Pay", 10000);
        assertEquals(0, answer.getInt("code"));
        assertEquals(21002, answer.getJSONObject("data").getInt("errorCode"));
    }

    /** A6: a pay JSON without one of its keys sends nothing: no order, no answer. */
    @Test
    public void missingKeySendsNothing() throws Exception {
        Player p = loggedIn();
        JSONObject json = new JSONObject(payJson("gem61", "6.00"));
        json.remove("order_funnel_id");
        int orders = BackendServer.orders().size();
        p.call("Pay", json.toString());
        p.pump(2000);
        assertNull(p.dialog());
        assertNull(p.await("Pay", 500));
        assertEquals(orders, BackendServer.orders().size());
    }

    /** A7: role login binds the role to the account on the server (0005) and logs role-login. */
    @Test
    public void setGameInfoRoleLogin() throws Exception {
        Player p = loggedIn();
        p.call("SetGameInfo", "2", "role7", "Knight", "12", "0", "srv3", "Server 3", "1");
        String uid = null;
        for (int i = 0; i < 50 && !BackendServer.gameRoles().contains(uid + " srv3 role7 Knight"); i++) {
            p.pump(100);
            uid = brasaria.android.pay.Brasaria_Entry_Model.getInstance().userInfo.getUserID();
        }
        assertTrue(BackendServer.gameRoles().contains(uid + " srv3 role7 Knight"));
        assertNotNull(awaitPost(p, "\"logKey\":\"role-login\"", "\"roleId\":\"role7\""));
    }

    /** A8: with no analytics channel, an analytics event goes to the statistics server as a 115 log; akasha as given. */
    @Test
    public void analyticsCalls() throws Exception {
        Player p = loggedIn();
        p.call("StatisticsAnalytics", "{\"key\":\"tutorial_done\",\"step\":\"3\"}");
        p.call("StatisticsAnalytics_akasha", "{\"logID\":\"1003\",\"logKey\":\"role-act\",\"actId\":\"shop_open\"}");
        String event = awaitPost(p, "\"logId\":\"115\"", "tutorial_done");
        assertTrue(event, event.contains("sdk-three-party-access") && event.contains("step"));
        assertNotNull(awaitPost(p, "\"logId\":\"1003\"", "shop_open"));
    }

    /** B3: the billing list comes from the server once init has run. */
    @Test
    public void billingListFromServer() {
        BackendServer.addBillingItem("com.game.gem300", "gem300", "inapp", "30.00");
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        Ouraplm_BillingDataParas item = null;
        for (int i = 0; i < 50 && item == null; i++) {
            p.pump(100);
            item = Brasaria_BillingList.getInstance().getBillingDataParas("gem300", "30.00");
        }
        assertNotNull(item);
        assertEquals("com.game.gem300", item.getPropId());
        assertEquals("inapp", item.getProductType());
    }

    /** Waits (up to 15 s: the statistics URL comes about 10 s after init) for a statistics post holding all parts. */
    static String awaitPost(Player p, String... parts) {
        for (int i = 0; i < 150; i++) {
            List<String> posts = BackendServer.statisticsPosts();
            for (String post : posts) {
                boolean all = true;
                for (String part : parts) {
                    all &= post.contains(part);
                }
                if (all) {
                    return post;
                }
            }
            p.pump(100);
        }
        return null;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
