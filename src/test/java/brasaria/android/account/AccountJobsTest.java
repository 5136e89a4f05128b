package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.callback.Brasaria_SpreadsListener;
import com.cyvilin.game.Player;

import server.BackendServer;

/**
 * The SDK's own account (no channel loaded): jobs C1-C8 with A5 / A10 on this path, started from MainActivity
 * and UnityToJavaSDK with the player's taps, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** These jobs run on the SDK's own account: a build with no login mode. */
	@Before
	public void ownAccount() {
		Player.mode = 0;
	}

	private static final String PAY = "{\"amount\":\"0.99\",\"goodsId\":\"gem_60\",\"goodsName\":\"Gems\",\"goodsNum\":\"1\","
			+ "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"vipLevel\":\"0\",\"serverId\":\"s1\","
			+ "\"serverName\":\"S1\",\"goodsDesc\":\"60 gems\",\"cpOrderId\":\"c1\",\"currencyType\":\"USD\",\"extension\":\"\","
			+ "\"userId\":\"u1\",\"serverURL\":\"\",\"chargeTempID\":\"p1\",\"order_funnel_id\":\"f1\"}";

	/** C1: Unity Login makes the device's guest; choosing quick login again gives the same guest back. */
	@Test
	public void touristQuickLogin() {
		Player p = start();
		p.call("Login");
		JSONObject login = p.await("Login", 10000);
		assertEquals(1, login.optInt("code"));
		String uid = login.optJSONObject("data").optString("uid");
		assertEquals("guest_" + uid, login.optJSONObject("data").optString("uname"));

		p.call("SwitchAccount");
		p.pump(300);
		p.tap("brasaria_taiwan_quicklogin");
		JSONObject again = p.await("Login", 10000);
		assertEquals(uid, again.optJSONObject("data").optString("uid"));
		assertNull(p.dialog());
	}

	/** C1 fallback: a frozen guest is told so; cancel leads to the login chooser. */
	@Test
	public void frozenTouristFallsBackToTheChooser() {
		Player p = start();
		p.call("Login");
		String uid = p.await("Login", 10000).optJSONObject("data").optString("uid");
		assertTrue(BackendServer.freezeAccount(uid, true));
		try {
			p.call("Login");
			p.pump(1500);
			p.tap("brasaria_tip_cancel_btn");
			assertEquals(View.VISIBLE, p.view("brasaria_taiwan_login").getVisibility());
			assertNull(p.await("Login", 500));
			p.tap("brasaria_taiwan_facebooklogin"); // closes the chooser (kept in a static) for the next test
		} finally {
			BackendServer.freezeAccount(uid, false); // the device's guest serves the other tests
		}
	}

	/** C2: the chooser offers quick, account and Facebook; Facebook is passed to the channel's "Login" spread. */
	@Test
	public void chooserPassesFacebookToTheChannel() {
		Player p = start();
		final List<String> asked = new ArrayList<String>();
		Brasaria_Statics.SetSpreadsListener("Login", new Brasaria_SpreadsListener() {
			@Override
			public String Channel_Spreads(String... arg) {
				asked.add(arg[0]);
				return "";
			}
		});
		p.call("SwitchAccount");
		p.pump(300);
		for (String id : new String[] { "brasaria_taiwan_quicklogin", "brasaria_taiwan_login", "brasaria_taiwan_facebooklogin" }) {
			assertEquals(View.VISIBLE, p.view(id).getVisibility());
		}
		p.tap("brasaria_taiwan_facebooklogin");
		assertEquals("[Login]", asked.toString());
		assertEquals(Brasaria_Entry.LOGINFLAG_OTHER, Brasaria_Entry.LoginFlag);
		assertNull(p.dialog());
	}

	/** C3: account login remembers the password, and the saved account is listed in the pull list and removable. */
	@Test
	public void accountLoginRemembersAndListsTheAccount() {
		Player p = start();
		String name = newName();
		JSONObject registered = register(p, name, "pw1234");

		JSONObject login = loginByDialog(p, null, null);
		assertEquals(1, login.optInt("code"));
		assertEquals(registered.optJSONObject("data").optString("uid"), login.optJSONObject("data").optString("uid"));

		p.call("SwitchAccount");
		p.pump(300);
		p.tap("brasaria_taiwan_login");
		assertEquals(name, text(p, "brasaria_login_editText"));
		assertEquals("pw1234", text(p, "brasaria_login_pwd_editText"));
		p.tap("brasaria_login_input_pull");
		ListView list = (ListView) p.view("brasaria_pulllist_listview");
		assertTrue(p.texts().contains(name));
		list.getChildAt(0).findViewById(id(p, "brasaria_pulllist_item_delete")).performClick();
		p.pump(200);
		assertTrue(Brasaria_UserInfo.getUserInfoList(p.activity, false, true).isEmpty());
	}

	/** A wrong password is a failure: a toast in the login dialog, Unity Login code 0 from the game's call. */
	@Test
	public void wrongPasswordIsAFailure() {
		Player p = start();
		p.call("Login");
		p.await("Login", 10000);
		String name = newName();
		register(p, name, "right1");

		assertNull(loginByDialog(p, name, "wrong1"));
		assertEquals(p.activity.getString(id(p, "brasaria_ucenter_1002", "string")), ShadowToast.getTextOfLatestToast());

		Brasaria_Entry.getInstance(p.activity).Brasaria_Login_SupportPreApi(name, "wrong1");
		assertEquals(0, p.await("Login", 10000).optInt("code"));
	}

	/** C4: register logs in with the new account; a taken name is refused. */
	@Test
	public void registerAndNameTaken() {
		Player p = start();
		String name = newName();
		JSONObject login = register(p, name, "pw1234");
		assertEquals(1, login.optInt("code"));
		assertEquals(name, login.optJSONObject("data").optString("uname"));

		assertNull(register(p, name, "other1"));
		assertEquals(p.activity.getString(id(p, "brasaria_ucenter_1003", "string")), ShadowToast.getTextOfLatestToast());
	}

	/** C5: the forgot-password page resets the password with the bound e-mail; the new password logs in. */
	@Test
	public void forgotPasswordPage() throws Exception {
		Player p = start();
		String name = newName();
		register(p, name, "old123");
		p.call("OpenUserCenter");
		p.pump(300);
		WebView web = webView(p);
		String center = page(p, web);
		follow(p, web, post(action(center, "bindEmail"), "tokenId=" + hidden(center, "tokenId") + "&email=" + name + "@mail.test"));
		assertTrue(page(p, web).contains(name + "@mail.test"));
		follow(p, web, href(page(p, web), "close"));
		assertFalse(web.isAttachedToWindow());

		p.call("SwitchAccount");
		p.pump(300);
		p.tap("brasaria_taiwan_login");
		View login = p.dialog().getWindow().getDecorView();
		p.tap("brasaria_login_findpwd_layout");
		web = webView(p);
		String forget = page(p, web);
		assertTrue(forget.contains("value=\"" + name + "\""));
		follow(p, web, post(action(forget, "resetPwd"), "userName=" + name + "&email=" + name + "@mail.test&newPwd=new123"));
		assertFalse(web.isAttachedToWindow());

		((TextView) login.findViewById(id(p, "brasaria_login_pwd_editText"))).setText("new123");
		login.findViewById(id(p, "brasaria_login_btn")).performClick();
		JSONObject answer = p.await("Login", 5000);
		assertEquals(name, answer.optJSONObject("data").optString("uname"));
	}

	/** C6 / A10: user center (password change marker, logout marker) and the payment record of the orders held. */
	@Test
	public void userCenterAndPaymentRecord() throws Exception {
		Player p = start();
		String name = newName();
		register(p, name, "pw1234");
		p.call("Pay", PAY);
		p.pump(2000);
		while (p.dialog() != null) {
			p.dialog().dismiss();
			p.pump(100);
		}
		Brasaria_Entry.getInstance(p.activity).Brasaria_PaymentRecord();
		p.pump(300);
		WebView web = webView(p);
		String record = page(p, web);
		assertTrue(record.contains(name) && record.contains("gem_60"));
		follow(p, web, href(record, "close"));
		assertFalse(web.isAttachedToWindow());

		p.call("OpenUserCenter");
		p.pump(300);
		web = webView(p);
		String center = page(p, web);
		follow(p, web, post(action(center, "changePwd"), "tokenId=" + hidden(center, "tokenId") + "&oldPwd=pw1234&newPwd=pw5678"));
		assertEquals(p.activity.getString(id(p, "ourplam_change_password_success", "string")), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Brasaria_UserInfo.getUserInfoList(p.activity, true, false).get(0).getUserLoginFlag());

		follow(p, web, href(page(p, web), "logout"));
		assertEquals(1, p.await("Logout", 5000).optInt("code"));
		assertFalse(web.isAttachedToWindow());
		assertEquals(1, loginByDialog(p, name, "pw5678").optInt("code"));
	}

	/** C7: a guest binds a name and password before pay (cancel: the pay fails) and before the user center (3: it opens). */
	@Test
	public void bindDialogBeforePayAndUserCenter() throws Exception {
		Player p = start();
		p.call("Login");
		assertNotNull(p.await("Login", 10000));
		p.call("Pay", PAY);
		p.pump(500);
		p.tap("brasaria_tw_bind_close");
		assertEquals(0, p.await("Pay", 5000).optInt("code"));

		p.call("OpenUserCenter");
		p.pump(300);
		String name = newName();
		p.type("brasaria_tw_bind_account_editText", name);
		p.type("brasaria_tw_bind_pwd_editText", "pw1234");
		p.tap("brasaria_tw_bind_btn");
		p.pump(1500);
		assertTrue(page(p, webView(p)).contains("<p id=\"userName\">" + name + "</p>"));
	}

	/** C8: the game's login with name and password answers Unity Login with that account. */
	@Test
	public void loginWithNameAndPasswordFromTheGame() {
		Player p = start();
		p.call("Login");
		p.await("Login", 10000);
		String name = newName();
		String uid = register(p, name, "pw1234").optJSONObject("data").optString("uid");
		Brasaria_Entry.getInstance(p.activity).Brasaria_Login_SupportPreApi(name, "pw1234");
		JSONObject login = p.await("Login", 10000);
		assertEquals(1, login.optInt("code"));
		assertEquals(uid, login.optJSONObject("data").optString("uid"));
	}

	/** A5: switching from the guest to a named account answers with the named account. */
	@Test
	public void switchAccount() {
		Player p = start();
		p.call("Login");
		String guest = p.await("Login", 10000).optJSONObject("data").optString("uid");
		String name = newName();
		JSONObject switched = register(p, name, "pw1234");
		assertFalse(guest.equals(switched.optJSONObject("data").optString("uid")));
		assertEquals(name, switched.optJSONObject("data").optString("uname"));
	}

	// ------------------------------------------------------------------ the player's steps

	private static Player start() {
		Player p = new Player();
		assertEquals(1, p.init().optInt("code"));
		return p;
	}

	private static String newName() {
		return "tw" + Long.toString(System.nanoTime() % 1000000000L, 36);
	}

	/** Chooser -> account login -> register; Unity's Login answer, or null when none came. */
	private static JSONObject register(Player p, String name, String pwd) {
		p.call("SwitchAccount");
		p.pump(300);
		p.tap("brasaria_taiwan_login");
		p.tap("brasaria_login_quick_btn");
		p.type("brasaria_regist_editText", name);
		p.type("brasaria_regist_pwd_editText", pwd);
		p.tap("brasaria_regist_btn");
		return p.await("Login", 5000);
	}

	/** Chooser -> account login with the name and password typed (null: as filled in); Unity's Login answer or null. */
	private static JSONObject loginByDialog(Player p, String name, String pwd) {
		if (p.dialog() == null) {
			p.call("SwitchAccount");
			p.pump(300);
			p.tap("brasaria_taiwan_login");
		}
		if (name != null) {
			p.type("brasaria_login_editText", name);
			p.type("brasaria_login_pwd_editText", pwd);
		}
		p.tap("brasaria_login_btn");
		return p.await("Login", 5000);
	}

	private static String text(Player p, String idName) {
		return ((TextView) p.view(idName)).getText().toString();
	}

	private static int id(Player p, String name) {
		return id(p, name, "id");
	}

	private static int id(Player p, String name, String type) {
		return p.activity.getResources().getIdentifier(name, type, p.activity.getPackageName());
	}

	// ------------------------------------------------------------------ the web view as a browser

	private static WebView webView(Player p) {
		Dialog d = p.dialog();
		assertNotNull("no web view on screen", d);
		WebView w = find(d.getWindow().getDecorView());
		assertNotNull("no web view on screen", w);
		return w;
	}

	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Finishes loading the web view's page and returns what the server serves for it. */
	private static String page(Player p, WebView web) throws Exception {
		ShadowWebView w = shadowOf(web);
		w.performSuccessfulPageLoadClientCallbacks();
		p.pump(100);
		HttpURLConnection c = (HttpURLConnection) new URL(browserUrl(w.getLastLoadedUrl())).openConnection();
		return read(c.getInputStream());
	}

	/** The player follows a link (or the browser a redirect): the client is asked, the page loads and finishes. */
	private static void follow(Player p, WebView web, String url) {
		ShadowWebView w = shadowOf(web);
		assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(web, url));
		w.performSuccessfulPageLoadClientCallbacks();
		p.pump(300);
	}

	/** Posts a page's form; returns where the server sends the browser (its redirect), or fails. */
	private static String post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(action).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(form.replace("@", URLEncoder.encode("@", "UTF-8")).getBytes(StandardCharsets.UTF_8));
		os.close();
		String location = c.getHeaderField("Location");
		assertEquals("form " + action + " answered " + read(c.getErrorStream() != null ? c.getErrorStream() : c.getInputStream()),
				302, c.getResponseCode());
		return location;
	}

	/** Percent-encodes what a browser encodes in a typed URL (quotes, braces, spaces ...). */
	private static String browserUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"{}<>|\\^`".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String href(String html, String id) {
		return match(html, "id=\"" + id + "\" href=\"([^\"]*)\"").replace("&amp;", "&");
	}

	private static String action(String html, String formId) {
		return match(html, "<form id=\"" + formId + "\" method=\"post\" action=\"([^\"]*)\"");
	}

	private static String hidden(String html, String name) {
		return match(html, "name=\"" + name + "\" value=\"([^\"]*)\"");
	}

	private static String match(String html, String regex) {
		Matcher m = Pattern.compile(regex).matcher(html);
		assertTrue(regex + " not in " + html, m.find());
		return m.group(1);
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
