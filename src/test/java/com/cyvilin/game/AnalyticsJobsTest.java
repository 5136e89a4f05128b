package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Analytics and attribution (H1-H4, A8 through the analytics channel): from MainActivity and UnityToJavaSDK,
 * with the Facebook, Firebase and AppsFlyer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /** Init with consent, then the game's spreads callback replaced by one that keeps "id arg". */
    private static Player started(List<String> spreads) {
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        Brasaria_Entry.getInstance(p.activity).Brasaria_SetSpreadsCallBack((id, arg) -> spreads.add(id + " " + arg[0]));
        return p;
    }

    private static boolean holds(List<String> events, String text) {
        for (String e : events) {
            if (e.startsWith(text)) return true;
        }
        return false;
    }

    // H1 A8: a mapped key reaches each provider under its own event name, with its own typed parameters;
    // a purchase reaches Facebook as a purchase.
    @Test
    public void h1_eventsFannedOutThroughMapping() throws Exception {
        Player p = started(new java.util.ArrayList<>());
        p.call("StatisticsAnalytics", "{\"key\":\"level_up\",\"level\":\"5\",\"other\":\"x\"}");
        p.call("StatisticsAnalytics", "{\"key\":\"purchase\",\"price\":\"0.99\",\"currency\":\"USD\"}");
        p.pump(300);

        List<String> fb = AppEventsLogger.loggedEvents();
        assertTrue(fb.toString(), fb.contains("fb_mobile_level_achieved {fb_level=5 (Integer)}") && fb.contains("purchase 0.99 USD"));
        List<String> firebase = FirebaseAnalytics.getInstance(p.activity).loggedEvents();
        assertTrue(firebase.toString(), firebase.contains("level_up {level=5 (Integer)}")
                && firebase.contains("purchase {currency=USD (String), value=0.99 (Double)}"));
        List<String> af = AppsFlyerLib.getInstance().loggedEvents();
        assertTrue(af.toString(), holds(af, "af_level_achieved {af_level=5 (Integer), uni_accountId=")
                && holds(af, "af_purchase {af_currency=USD (String), af_revenue=0.99 (Double), uni_accountId="));
    }

    // H2: the player's consent reaches Firebase (both storages granted) and AppsFlyer (GDPR, both allowed).
    @Test
    public void h2_consent() {
        Player p = started(new java.util.ArrayList<>());
        Map<ConsentType, ConsentStatus> consent = FirebaseAnalytics.getInstance(p.activity).getConsent();
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.ANALYTICS_STORAGE));
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.AD_STORAGE));
        assertTrue(AppsFlyerLib.getInstance().getConsentData().toString().contains("dataUsage=true, adsPersonalization=true"));
    }

    // H3: the AppsFlyer UID kept in prefs and given through the spreads; a deep link and conversion data the
    // servers would send end in the spreads.
    @Test
    public void h3_appsFlyerUidDeepLinkConversion() throws Exception {
        List<String> spreads = new java.util.ArrayList<>();
        Player p = started(spreads);
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(p.activity);
        assertEquals(uid, p.activity.getSharedPreferences("appsFlyerUID", Context.MODE_PRIVATE).getString("appsFlyerUID", null));
        assertEquals(uid, Brasaria_Entry.getInstance(p.activity).Brasaria_Channel_Spreads("getAppsFlyerID"));

        JSONObject link = new JSONObject().put("deep_link_value", "gift7");
        AppsFlyerLib.getInstance().getDeepLinkListener().onDeepLinking(new DeepLinkResult(new DeepLink(link, false), null));
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);
        assertEquals("[getAppsFlyerID " + uid + ", appsFlyer_onDeepLinking " + link
                + ", appsFlyer_onConversionDataSuccess {\"af_status\":\"Non-organic\"}]", spreads.toString());
    }

    // H4: the Firebase app instance id is kept in prefs, logged to statistics (1003) and given through the spreads.
    @Test
    public void h4_firebaseAppInstanceId() throws Exception {
        Player p = started(new java.util.ArrayList<>());
        String id = FirebaseAnalytics.getInstance(p.activity).getAppInstanceId().getResult();
        assertFalse(id.isEmpty());
        assertEquals(id, p.activity.getSharedPreferences("firebase_appid", Context.MODE_PRIVATE).getString("appInstanceId", null));
        assertNotNull(PayJobsTest.awaitPost(p, "\"logId\":\"1003\"", "track_firebase_app_instance_id", id));
        assertEquals(id, Brasaria_Entry.getInstance(p.activity).Brasaria_Channel_Spreads("getAppInstanceId"));
    }
}
