package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import brasaria.android.channels.Google.Brasaria_GoogleOrderDb_Option;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import server.BackendServer;

/**
 * Google Play billing in login mode 2 (A6's channel path, A9, G1 G2 G3 G4 G5 G8), from MainActivity / UnityToJavaSDK
 * and from the engine bridge, against the billing and review stand-ins and the backend stand-in. No Play key ships,
 * so a purchase the billing stand-in delivers stops at the signature check; what comes after the check is called
 * from behind it (the Google charging's own methods), as a purchase with a valid signature would reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private static int names = 0;
    /** What the SDK sent the game engine (Brasaria_SDK_Activity), in order. */
    private final List<String> engine = new ArrayList<String>();

    @Before
    public void modeTwo() {
        Player.mode = 2;
        BillingClient.resetStore();
    }

    private static String unique(String name) {
        return name + System.nanoTime() % 1000000 + "n" + (++names);
    }

    /** A Google product on sale at 0.99 for a game prop, in the billing list and the Play Store; Init and the guest's Login. */
    private static Player payer(String product, String gameProp, String productType, String storeType) {
        BackendServer.addBillingItem(product, gameProp, productType, "0.99");
        BillingClient.addProduct(product, storeType, "$0.99", 990000, "USD");
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("Login");
        assertEquals(1, p.await("Login", 15000).optInt("code"));
        return p;
    }

    /** Unity's Pay for the prop at 0.99; a guest with nothing bound upgrades to a name and password first. */
    private static void pay(Player p, String gameProp) throws Exception {
        p.call("Pay", new JSONObject().put("amount", "0.99").put("goodsId", gameProp).put("goodsName", "60 gems")
                .put("goodsNum", "1").put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "5")
                .put("vipLevel", "0").put("serverId", "s1").put("serverName", "S1").put("goodsDesc", "gems")
                .put("cpOrderId", "c7").put("currencyType", "USD").put("extension", "ext").put("userId", "u")
                .put("serverURL", "http://game.test").put("chargeTempID", "p1").put("order_funnel_id", "f9").toString());
        p.pump(500);
        if (has(p, "brasaria_us_bindaccount_AccountUpdate_msg")) {
            p.tap("brasaria_us_bindaccount_AccountUpdate_msg");
            p.type("brasaria_us_emaillogin_account", unique("payer"));
            p.type("brasaria_us_emaillogin_password", "pw1234");
            p.tap("brasaria_us_emaillogin_confirm");
        }
    }

    private static boolean has(Player p, String idName) {
        int id = p.activity.getResources().getIdentifier(idName, "id", p.activity.getPackageName());
        return p.dialog() != null && p.dialog().getWindow().getDecorView().findViewById(id) != null;
    }

    /** The SDK's pay id of the payment in progress: the ssid its purchase carries and its order row's key. */
    private static String payUdId() {
        return Brasaria_Entry_Model.getInstance().mChargeInfo.getSdkPayUdId();
    }

    private static String orderOf(String gameProp) {
        for (String o : BackendServer.orders()) {
            if (o.contains(" " + gameProp + " ")) return o;
        }
        return null;
    }

    /** Calls a method of the Google charging that runs after the signature check. */
    private static void behindCheck(Player p, String method, Object... args) throws Exception {
        for (Method m : Class.forName("brasaria.android.channels.Google.Brasaria_Google_Charging").getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(Brasaria_FBPlay_Charging.getGoogle(), args);
                p.pump(300);
                return;
            }
        }
        throw new IllegalArgumentException(method);
    }

    /** A6 / G1: the order goes to Play billing, its row is kept; the player cancels the flow: Pay code 0 (103), nothing bought. */
    @Test
    public void payCancelledInPlay() throws Exception {
        String product = unique("com.game.gem");
        String prop = unique("gem");
        Player p = payer(product, prop, "10001", BillingClient.ProductType.INAPP);
        pay(p, prop);
        JSONObject answer = p.await("Pay", 15000);
        assertEquals(0, answer.getInt("code"));
        assertEquals(103, answer.getJSONObject("data").getInt("errorCode"));
        JSONObject row = Brasaria_GoogleOrderDb_Option.queryOrderInfo(p.activity, payUdId());
        assertNotNull(row);
        assertEquals(prop, row.getString("propId"));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertTrue(orderOf(prop).endsWith("unpaid"));
    }

    /**
     * G1: a purchase the player completes stops at the signature check (Pay code 0, -4; kept unconsumed, the order
     * unpaid); behind the check the server's check pays the order, Unity gets Pay code 1 and the purchase is consumed.
     */
    @Test
    public void purchaseStopsAtSignatureCheckServerCheckBehindIt() throws Exception {
        String product = unique("com.game.gem");
        String prop = unique("gem");
        Player p = payer(product, prop, "10001", BillingClient.ProductType.INAPP);
        BillingClient.completeNextPurchase(Purchase.PurchaseState.PURCHASED);
        pay(p, prop);
        JSONObject answer = p.await("Pay", 15000);
        assertEquals(0, answer.getInt("code"));
        assertEquals(-4, answer.getJSONObject("data").getInt("errorCode"));
        assertEquals(1, BillingClient.ownedPurchases().size());
        Purchase bought = BillingClient.ownedPurchases().get(0);
        assertEquals(payUdId(), bought.getAccountIdentifiers().getObfuscatedProfileId());
        assertTrue(orderOf(prop).endsWith("unpaid"));

        behindCheck(p, "server_check", payUdId(), bought, 0, "1");
        answer = p.await("Pay", 10000);
        assertEquals(1, answer.getInt("code"));
        assertEquals(bought.getOrderId(), answer.getJSONObject("data").getString("channelOrderId"));
        assertEquals(prop, answer.getJSONObject("data").getString("pdid"));
        assertTrue(orderOf(prop).endsWith(" paid"));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertNull(Brasaria_GoogleOrderDb_Option.queryOrderInfo(p.activity, payUdId()));
    }

    /** G1: the server refuses a purchase for an order it never issued: Pay code 0 (102), the purchase is not consumed. */
    @Test
    public void serverRefusesPurchaseOfUnknownOrder() throws Exception {
        String product = unique("com.game.gem");
        String prop = unique("gem");
        Player p = payer(product, prop, "10001", BillingClient.ProductType.INAPP);
        pay(p, prop);
        assertEquals(103, p.await("Pay", 15000).getJSONObject("data").getInt("errorCode"));
        Purchase forged = BillingClient.grantPurchase(product, BillingClient.ProductType.INAPP, "GPA.1111-2222", "nosuchpay");
        behindCheck(p, "server_check", "nosuchpay", forged, 0, "1");
        JSONObject answer = p.await("Pay", 10000);
        assertEquals(0, answer.getInt("code"));
        assertEquals(102, answer.getJSONObject("data").getInt("errorCode"));
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertTrue(orderOf(prop).endsWith("unpaid"));
    }

    /** G1: a subscription (productType 10005) is checked by googleSubPayv2 behind the check and acknowledged, not consumed. */
    @Test
    public void subscriptionAcknowledged() throws Exception {
        String product = unique("com.game.vip");
        String prop = unique("vip");
        Player p = payer(product, prop, "10005", BillingClient.ProductType.SUBS);
        BillingClient.completeNextPurchase(Purchase.PurchaseState.PURCHASED);
        pay(p, prop);
        assertEquals(-4, p.await("Pay", 15000).getJSONObject("data").getInt("errorCode"));
        Purchase bought = BillingClient.ownedPurchases().get(0);
        assertFalse(bought.isAcknowledged());

        behindCheck(p, "server_check", payUdId(), bought, 1, "1");
        assertEquals(1, p.await("Pay", 10000).getInt("code"));
        assertTrue(orderOf(prop).endsWith(" paid"));
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertTrue(BillingClient.ownedPurchases().get(0).isAcknowledged());
    }

    /** G1: a pending payment is told to the player; Unity gets no Pay answer and nothing is checked or consumed. */
    @Test
    public void pendingPurchase() throws Exception {
        String product = unique("com.game.gem");
        String prop = unique("gem");
        Player p = payer(product, prop, "10001", BillingClient.ProductType.INAPP);
        BillingClient.completeNextPurchase(Purchase.PurchaseState.PENDING);
        pay(p, prop);
        assertNull(p.await("Pay", 3000));
        assertEquals(p.activity.getString(p.activity.getResources().getIdentifier(
                "brasaria_googlelib_string_pay_pending", "string", p.activity.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertTrue(orderOf(prop).endsWith("unpaid"));
    }

    /** A9 / G2: InitAllSkuDetails answers Unity with the Play products found, priced; a request that is no list answers nothing. */
    @Test
    public void allSkuDetails() throws Exception {
        String a = unique("com.game.a");
        String b = unique("com.game.b");
        BillingClient.addProduct(a, BillingClient.ProductType.INAPP, "$0.99", 990000, "USD");
        BillingClient.addProduct(b, BillingClient.ProductType.INAPP, "€4.99", 4990000, "EUR");
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("InitAllSkuDetails", new JSONArray().put(a).put(b).put("com.game.gone").toString());
        JSONObject answer = p.await("AllSkuDetails", 5000);
        assertEquals(1, answer.getInt("code"));
        JSONArray skus = answer.getJSONArray("data");
        assertEquals(2, skus.length());
        assertEquals(b, skus.getJSONObject(1).getString("productId"));
        assertEquals("€4.99", skus.getJSONObject(1).getString("price"));
        assertEquals(4990000, skus.getJSONObject(1).getLong("priceAmountMicros"));
        assertEquals("EUR", skus.getJSONObject(1).getString("priceCurrencyCode"));

        p.call("InitAllSkuDetails", "gem60");
        assertNull(p.await("AllSkuDetails", 2000));
    }

    /**
     * G3: a purchase left unfinished is replayed on the role's login (SetGameInfo 2) up to the signature check, and a
     * second Pay of it is told it is owned (Pay code 0, -4); behind the check the replay's server check pays the order
     * and consumes it without a Pay answer.
     */
    @Test
    public void unfinishedPurchaseReplayed() throws Exception {
        String product = unique("com.game.gem");
        String prop = unique("gem");
        Player p = payer(product, prop, "10001", BillingClient.ProductType.INAPP);
        BillingClient.completeNextPurchase(Purchase.PurchaseState.PURCHASED);
        pay(p, prop);
        assertEquals(-4, p.await("Pay", 15000).getJSONObject("data").getInt("errorCode"));
        String ssid = payUdId();
        Purchase bought = BillingClient.ownedPurchases().get(0);

        p.call("SetGameInfo", "2", "role7", "Knight", "12", "0", "srv3", "Server 3", "1");
        assertEquals(2, signatureFailures(p, ssid, 2));
        pay(p, prop);
        assertEquals(-4, p.await("Pay", 15000).getJSONObject("data").getInt("errorCode"));

        behindCheck(p, "server_check", ssid, bought, 0, "0");
        p.pump(1000);
        assertNull(p.await("Pay", 500));
        assertTrue(orderOf(prop).endsWith(" paid"));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertNull(Brasaria_GoogleOrderDb_Option.queryOrderInfo(p.activity, ssid));
    }

    /** Waits (statistics come about 10 s after init) for the 118 logs of purchases of this pay id stopped at the signature check. */
    private static int signatureFailures(Player p, String ssid, int wanted) {
        int n = 0;
        for (int i = 0; i < 200 && n < wanted; i++) {
            p.pump(100);
            n = 0;
            for (String post : BackendServer.statisticsPosts()) {
                if (post.contains("verifyValidSignature is fail") && post.contains(ssid)) n++;
            }
        }
        return n;
    }

    /** Mode 2 from the engine bridge: Brasaria_Init and the guest's Brasaria_Login; what the engine gets is recorded. */
    private Player engine() {
        Player p = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
            @Override
            public void SendMessageToGameEngine(String methodName, String paramStr) {
                synchronized (engine) {
                    engine.add(methodName + " " + paramStr);
                }
            }
        });
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(1000);
        if (has(p, "brasaria_protocol_show_agree_button")) p.tap("brasaria_protocol_show_agree_button");
        p.pump(1000);
        p.call("Brasaria_Login");
        assertNotNull(awaitEngine(p, "Callback_Brasaria_Login"));
        return p;
    }

    /** Waits for an engine message starting with prefix that was not taken before; takes and returns it, or null. */
    private String awaitEngine(Player p, String prefix) {
        for (int i = 0; i < 100; i++) {
            synchronized (engine) {
                for (int j = 0; j < engine.size(); j++) {
                    if (engine.get(j).startsWith(prefix)) return engine.remove(j);
                }
            }
            p.pump(100);
        }
        return null;
    }

    private String spreadResult(Player p, String id) throws Exception {
        String m = awaitEngine(p, "Callback_Brasaria_Channel_Spreads {\"id\":\"" + id + "\"");
        return m == null ? null : new JSONObject(m.substring(m.indexOf(' ') + 1)).getString("result");
    }

    /**
     * G4: the pre-registration gift is found ("1") or not ("0"); consuming it stops at the signature check; behind the
     * check the server delivers it once (0011): "1", then "0" for the same gift again.
     */
    @Test
    public void preRegistrationGift() throws Exception {
        String gift = unique("pregift");
        Purchase reward = BillingClient.grantPurchase(gift, BillingClient.ProductType.INAPP, unique("GPA.0000-"), null);
        Player p = engine();
        Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckGooglePreRegistrationCode", "{\"pregift\":\"nosuchgift\"}");
        assertEquals("0", spreadResult(p, "CheckGooglePreRegistrationCode"));
        Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckGooglePreRegistrationCode", "{\"pregift\":\"" + gift + "\"}");
        assertEquals("1", spreadResult(p, "CheckGooglePreRegistrationCode"));

        Brasaria_GameEntry.Brasaria_Channel_Spreads("ConsumeGooglePreRegistrationCode", new JSONObject().put("pregift", gift)
                .put("roleId", "r1").put("roleName", "Hero").put("serverId", "s1").put("gameUrl", "http://game.test/gift")
                .put("extendParams", "x").toString());
        assertNull(spreadResult(p, "ConsumeGooglePreRegistrationCode"));
        assertEquals(1, BillingClient.ownedPurchases().size());

        behindCheck(p, "verifyGooglePreRegistrationCode", reward);
        assertEquals("1", spreadResult(p, "ConsumeGooglePreRegistrationCode"));
        assertTrue(orderOf(gift).endsWith(" 0 paid"));
        behindCheck(p, "verifyGooglePreRegistrationCode", reward);
        assertEquals("0", spreadResult(p, "ConsumeGooglePreRegistrationCode"));
    }

    /**
     * G5: redeemed gift-card and points codes (products the server lists as 10006 / 10007) found on the role's login;
     * the player is offered each, confirming stops at the signature check; behind it the server redeems them (0013,
     * 0014): the gift card's success message and "CheckGooglePointsCode" "1", and a code redeemed twice is refused.
     */
    @Test
    public void promotionAndPointsCodes() throws Exception {
        String promo = unique("promo");
        String points = unique("points");
        BackendServer.addBillingItem(promo, promo, "10006", "0");
        BackendServer.addBillingItem(points, points, "10007", "0");
        Purchase card = BillingClient.grantPurchase(promo, BillingClient.ProductType.INAPP, unique("GPA.1000-"), null);
        Purchase score = BillingClient.grantPurchase(points, BillingClient.ProductType.INAPP, unique("GPA.2000-"), null);
        Player p = engine();
        Brasaria_GameEntry.Brasaria_SetGameInfo(2, new JSONObject().put("gameServerName", "S1").put("serverID", "s1")
                .put("roleName", "Hero").put("roleID", "r1").put("rolelv", "5").put("roleviplv", "0").toString());
        p.pump(2000);
        String code = new JSONObject().put("gameUrl", "http://game.test/code").put("extendParams", "x").toString();

        Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckGooglePromotionCode", code);
        p.pump(300);
        assertTrue(String.join(" | ", p.texts()), has(p, "brasaria_google_tip_confirm_btn") && p.texts().contains("Exchange"));
        p.tap("brasaria_google_tip_confirm_btn");
        p.pump(500);
        assertNull(p.dialog());
        assertEquals(2, BillingClient.ownedPurchases().size());
        behindCheck(p, "verifyGooglePromotionCode", card);
        p.pump(1000);
        assertTrue(String.join(" | ", p.texts()), p.texts().get(0).startsWith("The gift card has been exchanged"));
        p.tap("brasaria_google_tip_confirm_btn");
        behindCheck(p, "verifyGooglePromotionCode", card);
        p.pump(1000);
        assertTrue(String.join(" | ", p.texts()), p.texts().get(0).startsWith("The gift card could not be exchanged"));
        p.tap("brasaria_google_tip_confirm_btn");

        Brasaria_GameEntry.Brasaria_Channel_Spreads("CheckGooglePointsCode", code);
        p.pump(300);
        assertTrue(has(p, "brasaria_google_tip_confirm_btn"));
        p.tap("brasaria_google_tip_confirm_btn");
        behindCheck(p, "verifyGooglePointsCode", score);
        assertEquals("1", spreadResult(p, "CheckGooglePointsCode"));
        assertTrue(orderOf(points).endsWith(" 0 paid"));
    }

    /** G8: showAppReview runs Play's review flow: the engine gets "GoogleReview" "success"; to_GooglePlay opens the game's store page. */
    @Test
    public void reviewAndStorePage() throws Exception {
        Player p = engine();
        Brasaria_GameEntry.Brasaria_Channel_Spreads("showAppReview", "");
        assertEquals("success", spreadResult(p, "GoogleReview"));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + p.activity.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(p.activity.getPackageManager()).addResolveInfoForIntent(market, store);
        Brasaria_GameEntry.Brasaria_Channel_Spreads("to_GooglePlay", "");
        Intent opened = shadowOf(p.activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("market://details?id=com.cyvilin.game", opened.getDataString());
    }
}
