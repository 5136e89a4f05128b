package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.games.AchievementsClient;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.android.pay.Brasaria_Statics;
import signin.SignInScreens;

/**
 * Facebook, Google, Twitter and VK in login mode 2 (D3 D4 D11 D13, G6 G7, C2's Facebook button): the player's taps in
 * the switch and user-center dialogs, the providers' screens ended as the test names (signin.SignInScreens), their
 * results back by request code, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** The providers in the order of the shipped UserCenterInfo: rows 1-4 of the switch and user-center dialogs. */
    private static final String[] PROVIDERS = { "facebook", "google", "twitter", "vk" };
    private static int users = 0;
    /** The spreads the SDK answered (id and arguments), in order. */
    private final List<String> spreads = new ArrayList<String>();
    /** What the SDK sent the game engine (Brasaria_SDK_Activity), in order. */
    private final List<String> engine = new ArrayList<String>();

    private static String newUser(String provider) {
        return provider + System.nanoTime() % 1000000 + "u" + (++users);
    }

    /** Mode 2 from MainActivity: Init and the guest's Login; the spreads are recorded from then on. */
    private Player start() {
        Player.mode = 2;
        Player p = new Player();
        assertEquals(1, p.init().optInt("code"));
        p.call("Login");
        assertEquals(1, p.await("Login", 15000).optInt("code"));
        final Brasaria_SpreadsCallBack game = Brasaria_Statics.mSpreadsCallBack;
        Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
            @Override
            public void Brasaria_Spreads(String id, String... arg) {
                spreads.add(id + " " + String.join(" ", arg));
                game.Brasaria_Spreads(id, arg);
            }
        };
        return p;
    }

    /** Mode 2 from the engine bridge Brasaria_SDK_Activity: Brasaria_Init; what the engine gets is recorded. */
    private Player startEngine() {
        Player.mode = 2;
        Player p = new Player(Brasaria_SDK_Activity.class, Brasaria_GameEntry.class);
        Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
            @Override
            public void SendMessageToGameEngine(String methodName, String paramStr) {
                engine.add(methodName + " " + paramStr);
            }
        });
        p.call("Brasaria_Init", "{\"gameVer\":\"1.0\"}");
        p.pump(1000);
        if (has(p, "brasaria_protocol_show_agree_button")) p.tap("brasaria_protocol_show_agree_button");
        p.pump(1000);
        return p;
    }

    /** True when the dialog on screen has this view (no wait). */
    private static boolean has(Player p, String idName) {
        Dialog d = p.dialog();
        int id = p.activity.getResources().getIdentifier(idName, "id", p.activity.getPackageName());
        return d != null && d.getWindow().getDecorView().findViewById(id) != null;
    }

    private static String text(Player p) {
        return String.join(" | ", p.texts());
    }

    /** Waits for a spread whose text starts with prefix; returns it or null. */
    private static String awaitIn(Player p, List<String> seen, String prefix) {
        for (int i = 0; i < 100; i++) {
            for (String s : seen) if (s.startsWith(prefix)) return s;
            p.pump(100);
        }
        return null;
    }

    /**
     * The switch dialog (Unity's SwitchAccount), row of provider; the player confirms the switch when nothing is bound
     * and ends the provider's screen as named (user, or null: closes it). Returns Unity's SwitchAccount answer.
     */
    private static JSONObject switchTo(Player p, int row, String provider, String user) {
        if (user == null) SignInScreens.cancelNext(provider); else SignInScreens.signInNext(provider, user);
        p.call("SwitchAccount");
        p.pump(300);
        p.tap("brasaria_usnew_switch_item" + row + "_layout");
        if (has(p, "brasaria_tip_confirm_btn")) p.tap("brasaria_tip_confirm_btn");
        p.finishScreen();
        return p.await("SwitchAccount", user == null ? 1500 : 15000);
    }

    /** The user-center row of provider (Unity's OpenUserCenter), tapped. */
    private static void tapRow(Player p, int row) {
        p.call("OpenUserCenter");
        p.pump(500);
        p.tap("brasaria_usnew_bindaccount_item" + row + "_msg");
    }

    /** D3: each provider's row signs its user in as a switch; the same user comes back as the same account; a closed screen is a failed switch. */
    @Test
    public void switchRowsSignInEachProvider() {
        Player p = start();
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < PROVIDERS.length; i++) {
            String user = newUser(PROVIDERS[i]);
            JSONObject switched = switchTo(p, i + 1, PROVIDERS[i], user);
            assertEquals(PROVIDERS[i], 1, switched.optInt("code"));
            String uid = switched.optJSONObject("data").optString("uid");
            assertTrue(PROVIDERS[i] + " " + uids, uid.length() > 0 && !uids.contains(uid));
            uids.add(uid);
            assertEquals(uid, switchTo(p, i + 1, PROVIDERS[i], user).optJSONObject("data").optString("uid"));
        }
        assertNull(switchTo(p, 1, "facebook", null));
        assertTrue(text(p), has(p, "brasaria_tip_confirm_btn")); // the failed switch offers a retry
    }

    /**
     * D4: the user center binds each provider's user to the guest (Unity gets BindMail) and unbinds it again; a user
     * bound to another account is refused.
     */
    @Test
    public void userCenterBindsAndUnbindsEachProvider() {
        Player p = start();
        for (int i = 0; i < PROVIDERS.length; i++) {
            SignInScreens.signInNext(PROVIDERS[i], newUser(PROVIDERS[i]));
            tapRow(p, i + 1);
            p.finishScreen();
            p.tap("brasaria_tip_confirm_btn"); // "bound"
            assertEquals(PROVIDERS[i], 1, p.await("BindMail", 5000).optInt("code"));
            assertTrue(spreads.toString(), awaitIn(p, spreads, "Ucenter_BindAccount_Success " + PROVIDERS[i]) != null);
        }
        for (int i = 0; i < PROVIDERS.length; i++) {
            tapRow(p, i + 1);
            if (has(p, "brasaria_tip_confirm_btn")) p.tap("brasaria_tip_confirm_btn"); // the last binding: asked first
            assertTrue(spreads.toString(), awaitIn(p, spreads, "Ucenter_unBindAccount_Success " + PROVIDERS[i]) != null);
            p.tap("brasaria_us_usercenter_close_btn");
        }

        String taken = newUser("facebook");
        assertEquals(1, switchTo(p, 1, "facebook", taken).optInt("code")); // taken's own account
        assertEquals(1, switchTo(p, 2, "google", newUser("google")).optInt("code"));
        p.call("OpenUserCenter"); // the Google user's account: its Google row shows bound, not the last account's state
        p.pump(500);
        assertEquals("Unbind", ((TextView) p.view("brasaria_usnew_bindaccount_item2_msg")).getText().toString());
        p.tap("brasaria_us_usercenter_close_btn");
        SignInScreens.signInNext("facebook", taken);
        tapRow(p, 1);
        p.finishScreen();
        p.tap("brasaria_tip_cancel_btn");
        assertTrue(spreads.toString(), awaitIn(p, spreads, "Ucenter_BindAccount_Fail facebook") != null);
    }

    /** D11: after each provider's switch, Unity's Logout signs that provider out and answers Logout. */
    @Test
    public void logoutSignsEachProviderOut() {
        Player p = start();
        for (int i = 0; i < PROVIDERS.length; i++) {
            assertEquals(1, switchTo(p, i + 1, PROVIDERS[i], newUser(PROVIDERS[i])).optInt("code"));
            p.call("Logout");
            assertEquals(PROVIDERS[i], 1, p.await("Logout", 5000).optInt("code"));
            assertTrue(PROVIDERS[i], AccessToken.getCurrentAccessToken() == null && TwitterAuthClient.getActiveSession() == null
                    && !VKSdk.isLoggedIn());
        }
    }

    /** D13: Facebook share (Brasaria_Share) and Twitter share (twitter_share spread): posted, or the screen closed. */
    @Test
    public void shareToFacebookAndTwitter() throws Exception {
        Player p = startEngine();
        SignInScreens.signInNext("facebook-share", "poster");
        p.call("Brasaria_Share", "{\"platform\":\"facebook\",\"shareType\":\"shareText\",\"title\":\"T\",\"content\":\"C\",\"link\":\"http://game.test\"}");
        p.finishScreen();
        String fb = awaitIn(p, engine, "Callback_Brasaria_Share");
        assertEquals("1", new JSONObject(fb.substring(fb.indexOf('{'))).optString("success"));

        SignInScreens.signInNext("twitter-share", "poster");
        p.call("Brasaria_Channel_Spreads", "twitter_share", "hello");
        p.finishScreen();
        SignInScreens.cancelNext("twitter-share");
        p.call("Brasaria_Channel_Spreads", "twitter_PhotoShare", "hello");
        p.finishScreen();
        List<String> results = new ArrayList<String>();
        for (String m : engine) {
            if (m.contains("twitter_Share")) results.add(new JSONObject(m.substring(m.indexOf('{'))).optString("result"));
        }
        assertEquals("[0, 1]", results.toString());
    }

    /** G6: Google sign-in only (GoogleLoginAuthorizationSimply) answers the signed-in user's profile, without a server login (a closed screen: an empty answer). */
    @Test
    public void googleSignInOnlyAnswersTheProfile() throws Exception {
        Player p = startEngine();
        String user = newUser("google");
        SignInScreens.signInNext("google", user);
        p.call("Brasaria_Channel_Spreads", "GoogleLoginAuthorizationSimply", "");
        p.pump(300);
        p.finishScreen();
        String m = awaitIn(p, engine, "Callback_Brasaria_Channel_Spreads {\"id\":\"Callback_GoogleLoginAuthorizationSimply\"");
        JSONObject profile = new JSONObject(new JSONObject(m.substring(m.indexOf('{'))).optString("result"));
        assertEquals(user, profile.optString("sub"));
        assertEquals(user + "@example.com", profile.optString("email"));
        // a closed sign-in screen answers too, with no profile
        engine.clear();
        SignInScreens.cancelNext("google");
        p.call("Brasaria_Channel_Spreads", "GoogleLoginAuthorizationSimply", "");
        p.pump(300);
        p.finishScreen();
        m = awaitIn(p, engine, "Callback_Brasaria_Channel_Spreads {\"id\":\"Callback_GoogleLoginAuthorizationSimply\"");
        assertEquals("", new JSONObject(m.substring(m.indexOf('{'))).optString("result", null));
    }

    /** G7: the first achievements call signs the player in to the games service; later calls answer as their code does without a new sign-in. */
    @Test
    public void achievementsAndLeaderboardsAnswer() throws Exception {
        Player p = startEngine();
        String player = newUser("google");
        p.call("Brasaria_Channel_Spreads", "GoogleAchievements_IsGooglePlayServicesAvailable", "");
        SignInScreens.signInNext("google", player);
        p.call("Brasaria_Channel_Spreads", "GoogleAchievements_showAchievements", "");
        p.finishScreen();
        p.call("Brasaria_Channel_Spreads", "GoogleAchievements_Unlock", "ach1");
        p.call("Brasaria_Channel_Spreads", "GoogleAchievements_submitScore", "lb1");
        awaitIn(p, engine, "Callback_Brasaria_Channel_Spreads {\"id\":\"GoogleAchievements_submitScore\"");
        List<String> answers = new ArrayList<String>();
        for (String m : engine) {
            if (m.contains("GoogleAchievements_")) {
                JSONObject o = new JSONObject(m.substring(m.indexOf('{')));
                answers.add(o.optString("id") + "=" + o.optString("result"));
            }
        }
        // no Play Games app here; a score comes without its value from the engine bridge
        assertEquals("[GoogleAchievements_IsGooglePlayServicesAvailable=1, GoogleAchievements_showAchievements=0, "
                + "GoogleAchievements_Unlock=0, GoogleAchievements_submitScore=-2]", answers.toString());
        assertEquals(Integer.MAX_VALUE, AchievementsClient.steps(player, "ach1"));
    }

    /** C2: the login chooser's Facebook button (the SDK's own account offered over mode 2) logs the Facebook user in. */
    @Test
    public void chooserFacebookButtonLogsIn() {
        Player p = start();
        Brasaria_Statics.LoginUseBrasaria = true;
        Brasaria_Statics.SetSpreadsListener("Login", new Brasaria_SpreadsListener() { // the channel answers it
            @Override
            public String Channel_Spreads(String... arg) {
                return Brasaria_Channels_Manage.getInstance().Channel_Spreads(arg);
            }
        });
        try {
            String user = newUser("facebook");
            SignInScreens.signInNext("facebook", user);
            p.call("SwitchAccount");
            p.pump(300);
            p.tap("brasaria_taiwan_facebooklogin");
            p.finishScreen();
            JSONObject login = p.await("Login", 10000);
            assertEquals(1, login.optInt("code"));
            assertNotEquals("", login.optJSONObject("data").optString("uid"));
        } finally {
            Brasaria_Statics.LoginUseBrasaria = false;
        }
        while (p.dialog() != null) p.dialog().dismiss();
    }
}
