package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Stand-in for the SDK's backend (the game maker's servers: net init, the user centre
 * /uMember/userLoginMgr.do and its heartbeat, the billing gateway /gameClient/main.do, the billing
 * list, statistics and debug-log collection), which can't be had here. A JDK HTTP server on
 * 127.0.0.1:18090, the address every URL in assets/brasaria.cfg and in the init reply names.
 *
 * Envelope: a request "jsonStr=DES(json, SecretKey)&dk=DES(SecretKey, key)" (key: the native-library
 * stand-in's, brasaria_android_SdkJni.getPublicKey()) is opened and answered DES-encrypted with that
 * request's SecretKey; a plain request ("jsonStr=" + JSON, URL-encoded or not) is answered in plain
 * JSON. Answers are computed from the request and BackendStore; failures carry the status / reset /
 * desc the SDK reads. Orders stay unpaid unless a test calls markPaid for that order.
 *
 * start() starts it once for the process (daemon threads). The test hooks (markPaid, expireToken,
 * publishVersion, addBillingItem, statisticsPosts, debugLogs) go through the running server's
 * /stand-in/ paths, so they reach it from any class loader.
 */
public class BackendServer {
	private static final String TAG = "BackendServer";

	public static final int PORT = 18090;
	public static final String BASE_URL = "http://127.0.0.1:" + PORT;

	static final String PATH_INIT = "/init/sdkInit.do";
	static final String PATH_ACCOUNT = "/uMember/userLoginMgr.do";
	static final String PATH_HEARTBEAT = "/uMember/heartbeat.do";
	static final String PATH_STATISTICS = "/statistics/sdkLog.do";
	static final String PATH_DEBUG_LOG = "/logmonitor/sdk/stat/ac";
	static final String PATH_BILLING = "/gameClient/main.do";
	static final String PATH_BILLING_LIST = "/search/getBillingList.do";
	static final String PATH_GATEWAY = "/gateway/pay.do";
	static final String PATH_PROTOCOL = "/sdk/protocol.html";
	static final String PATH_GSC = "/gsc";
	private static final String HOOK = "/stand-in/";

	static final String PROTOCOL_VERSION = "1";
	static final String HEARTBEAT_SECONDS = "300";
	/** Suffix of the debug-log id (CRC32 of logStr + this), as Brasaria_Statistics_SendDebugLogs makes it. */
	private static final String CRC32_TAG = "IT is a good day to play.";

	private static final BackendStore mStore = new BackendStore();
	private static HttpServer mServer;
	private static boolean mStarted = false;

	/**
	 * Starts the server once; later calls return at once. When another class loader of this process
	 * already serves the port, that server is used.
	 */
	public static synchronized void start() {
		if (mStarted) {
			return;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					BackendServer.handle(exchange);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}
			}));
			server.start();
			mServer = server;
			Logs.i(TAG, "started on " + BASE_URL);
		} catch (BindException e) {
			if (!"pong".equals(hook("ping", ""))) {
				throw new IllegalStateException("port " + PORT + " is taken by something else", e);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the backend stand-in on " + BASE_URL, e);
		}
		mStarted = true;
	}

	// ------------------------------------------------------------------ test hooks

	/** Marks an order paid; false when the server holds no such order. */
	public static boolean markPaid(String orderId) {
		return "true".equals(hook("markPaid", "orderId=" + encode(orderId)));
	}

	/** Lets a token run out now; false when the server never issued it. */
	public static boolean expireToken(String tokenId) {
		return "true".equals(hook("expireToken", "tokenId=" + encode(tokenId)));
	}

	/** Publishes a game version; the update check (0018) offers it to older clients. */
	public static void publishVersion(String version, boolean force, String description) {
		hook("publishVersion", "version=" + encode(version) + "&force=" + force + "&description=" + encode(description));
	}

	/** Adds a billing-list entry: the channel's product for a game prop at a price. */
	public static void addBillingItem(String propId, String gamePropId, String productType, String cost) {
		hook("addBillingItem", "propId=" + encode(propId) + "&gamePropId=" + encode(gamePropId)
				+ "&productType=" + encode(productType) + "&cost=" + encode(cost));
	}

	/** The statistics posts received so far (their JSON, or their form when not JSON). */
	public static List<String> statisticsPosts() {
		return list(hook("statisticsPosts", ""));
	}

	/** The debug logs received so far, each as "logid logStr". */
	public static List<String> debugLogs() {
		return list(hook("debugLogs", ""));
	}

	private static List<String> list(String jsonArray) {
		List<String> res = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				res.add(array.getString(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in answered " + jsonArray, e);
		}
		return res;
	}

	/** Posts a form to the running server's hook path and returns the body, or null on failure. */
	private static String hook(String action, String form) {
		if (!"ping".equals(action)) {
			start();
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + HOOK + action).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			OutputStream os = c.getOutputStream();
			os.write(form.getBytes(StandardCharsets.UTF_8));
			os.close();
			String body = read(c.getInputStream());
			c.disconnect();
			return body;
		} catch (IOException e) {
			Logs.e(TAG, "hook " + action + " failed, e == " + e);
			return null;
		}
	}

	private static String hookAnswer(String path, Map<String, String> form) {
		switch (path) {
			case HOOK + "ping":
				return "pong";
			case HOOK + "markPaid":
				return String.valueOf(mStore.markPaid(form.get("orderId")));
			case HOOK + "expireToken":
				return String.valueOf(mStore.expireToken(form.get("tokenId")));
			case HOOK + "publishVersion":
				mStore.publishVersion(form.get("version"), "true".equals(form.get("force")), form.get("description"));
				return "true";
			case HOOK + "addBillingItem":
				mStore.addBillingItem(form.get("propId"), form.get("gamePropId"), form.get("productType"), form.get("cost"));
				return "true";
			case HOOK + "statisticsPosts":
				return new JSONArray(mStore.statisticsPosts()).toString();
			case HOOK + "debugLogs":
				return new JSONArray(mStore.debugLogs()).toString();
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ transport

	/** One request: path, form fields, the JSON it carries (null when none or unreadable), headers. */
	private static class Request {
		String path;
		Map<String, String> form;
		JSONObject json;
		HttpExchange exchange;

		String header(String name) {
			String value = exchange.getRequestHeaders().getFirst(name);
			return BackendStore.isEmpty(value) ? "" : value;
		}

		/** The mac the SDK sends in its "device" header (mac|0|0). */
		String headerMac() {
			return header("device").split("\\|")[0];
		}

		String field(String key) {
			return json == null ? "" : json.optString(key);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Request r = new Request();
			r.exchange = exchange;
			r.path = exchange.getRequestURI().getPath();
			r.form = parseForm(exchange.getRequestURI().getRawQuery());
			r.form.putAll(parseForm(read(exchange.getRequestBody())));
			if (r.path.startsWith(HOOK)) {
				String answer = hookAnswer(r.path, r.form);
				send(exchange, answer == null ? 404 : 200, "text/plain; charset=UTF-8", answer == null ? "" : answer);
				return;
			}
			String jsonText = r.form.get("jsonStr");
			String secretKey = null;
			if (r.form.containsKey("dk")) {
				secretKey = DK_CreateSecret.DecryptByDESFromStringKey(r.form.get("dk"), new brasaria_android_SdkJni().getPublicKey());
				jsonText = secretKey == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(jsonText, secretKey);
				if (jsonText == null) {
					send(exchange, 400, "text/plain; charset=UTF-8", "the envelope cannot be opened with the key");
					return;
				}
			}
			try {
				r.json = jsonText == null ? null : new JSONObject(jsonText);
			} catch (JSONException e) {
				r.json = null;
			}
			Logs.i(TAG, "request " + r.path + " " + (jsonText != null ? jsonText : r.form));
			String answer = dispatch(r);
			if (answer == null) {
				send(exchange, 404, "text/plain; charset=UTF-8", "no such page: " + r.path);
				return;
			}
			Logs.i(TAG, "answer " + r.path + " " + answer);
			if (secretKey != null) {
				send(exchange, 200, "text/plain; charset=UTF-8", DK_CreateSecret.EncryptByDESFromStringKey(answer, secretKey));
			} else {
				send(exchange, 200, answer.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8", answer);
			}
		} catch (Exception e) {
			Logs.e(TAG, "handle is error, e == " + e);
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (text == null || text.length() == 0) {
			return form;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			form.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
		}
		return form;
	}

	/** URL-decodes; text that is not URL-encoded (e.g. the heartbeat's raw JSON) is kept as it is. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		}
		exchange.close();
	}

	// ------------------------------------------------------------------ dispatcher

	private static String dispatch(Request r) throws JSONException {
		switch (r.path) {
			case PATH_INIT:
				return "0015".equals(r.field("interfaceId")) ? init(r) : unknownInterface(r);
			case PATH_ACCOUNT:
				return account(r);
			case PATH_HEARTBEAT:
				return heartbeat(r);
			case PATH_STATISTICS:
				return statistics(r);
			case PATH_DEBUG_LOG:
				return debugLog(r);
			case PATH_BILLING:
				return billing(r);
			case PATH_BILLING_LIST:
				return billingList(r);
			case PATH_GATEWAY:
				return gatewayPage(r);
			case PATH_PROTOCOL:
				return "<html><head><title>Privacy protocol</title></head><body><h1>Privacy protocol</h1>"
						+ "<p>Version " + PROTOCOL_VERSION + "</p></body></html>";
			default:
				return null;
		}
	}

	/**
	 * The user centre: interfaceId 0002 third-party login, 0003 own accounts (by loginFlag),
	 * 0004 device unique id, 0018 update check, 2005 third-party bind.
	 */
	private static String account(Request r) throws JSONException {
		if (r.json == null) {
			return fail("1004", "jsonStr is missing or not JSON").toString();
		}
		switch (r.field("interfaceId")) {
			case "0002":
				return thirdPartyLogin(r);
			case "0003":
				return ownAccount(r);
			case "0004":
				return deviceUniqueId(r);
			case "0018":
				return updateCheck(r);
			case "2005":
				return bindThirdParty(r);
			default:
				return unknownInterface(r);
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "0").put("reset", "1000").put("desc", "success");
	}

	private static JSONObject fail(String reset, String desc) throws JSONException {
		return new JSONObject().put("status", "1").put("reset", reset).put("desc", desc);
	}

	private static String unknownInterface(Request r) throws JSONException {
		return fail("1099", "unknown interfaceId " + r.field("interfaceId") + " at " + r.path).toString();
	}

	private static String first(String a, String b) {
		return BackendStore.isEmpty(a) ? (BackendStore.isEmpty(b) ? "" : b) : a;
	}

	// ------------------------------------------------------------------ init (0015)

	private static String init(Request r) throws JSONException {
		if (BackendStore.isEmpty(r.field("serviceId")) || BackendStore.isEmpty(r.field("channelId"))) {
			return fail("1004", "serviceId and channelId are required").toString();
		}
		JSONObject o = ok();
		o.put("initUser", new JSONObject().put("url", BASE_URL).put("heartbeatUrl", BASE_URL + PATH_HEARTBEAT)
				.put("initHeartbeat", HEARTBEAT_SECONDS).put("emailSwitch", "1").put("mobileSwitch", "0"));
		o.put("initBilling", new JSONObject().put("url", BASE_URL));
		o.put("initStatistics", new JSONObject().put("url", BASE_URL + PATH_STATISTICS));
		o.put("initGscFront", new JSONObject().put("url", BASE_URL + PATH_GSC));
		o.put("initUserProtocol", new JSONObject().put("protocolUrl", BASE_URL + PATH_PROTOCOL).put("protocolVer", PROTOCOL_VERSION));
		o.put("initLogOPen", new JSONObject().put("logOpen", "1"));
		o.put("initVistorNotFirstLoginBind", new JSONObject().put("isOpen", "1"));
		if ("1".equals(r.field("isGenDeviceId"))) {
			o.put("deviceUniqueID", mStore.deviceUniqueId(r.header("deviceUniqueID"), r.headerMac()));
		}
		return o.toString();
	}

	// ------------------------------------------------------------------ own accounts (0003)

	/**
	 * loginFlag 10 (Brasaria_Account_Net_NewQuickLogin) and 2 (quick register, RegistQuick): the
	 * device's guest, made on first use (loginType 1, else 10); 1: register userInfo.userName /
	 * userPwd (loginType 2); 3: give the guest of tokenId that name and password (loginType 2);
	 * 11: login by name or e-mail and password (loginType 11); 12: login again by a live tokenId.
	 */
	private static String ownAccount(Request r) throws JSONException {
		JSONObject user = r.json.optJSONObject("userInfo");
		if (user == null) {
			user = new JSONObject();
		}
		String mac = first(user.optString("mac"), r.headerMac());
		String deviceId = first(user.optString("deviceUniqueID"), r.header("deviceUniqueID"));
		String name = user.optString("userName").trim();
		String password = user.optString("userPwd");
		switch (r.field("loginFlag")) {
			case "10":
			case "2": {
				if (BackendStore.isEmpty(deviceId) && BackendStore.isEmpty(mac)) {
					return fail("1004", "no device id or mac").toString();
				}
				BackendStore.Account a = mStore.guestOf(deviceId, mac);
				if (a != null) {
					return loginAnswer(r, a, "10");
				}
				return loginAnswer(r, mStore.newGuest(deviceId, mac), "1");
			}
			case "1":
			case "3": {
				BackendStore.Account guest = null;
				if ("3".equals(r.field("loginFlag"))) {
					guest = mStore.accountOfToken(r.field("tokenId"));
					if (guest == null) {
						return fail("999999", "the token has expired").toString();
					}
					if (guest.accountName != null) {
						return fail("1007", "this account already has a name").toString();
					}
				}
				if (name.length() == 0 || password.length() == 0) {
					return fail("1004", "user name and password are required").toString();
				}
				BackendStore.Account a = mStore.register(guest, name, password, user.optString("email"));
				if (a == null) {
					return fail("1003", "the account name is taken").toString();
				}
				return loginAnswer(r, a, "2");
			}
			case "11": {
				BackendStore.Account a = mStore.findByName(name);
				if (a == null) {
					return fail("1001", "the account does not exist").toString();
				}
				if (!password.equals(a.password)) {
					return fail("1002", "wrong password").toString();
				}
				return loginAnswer(r, a, "11");
			}
			case "12": {
				BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
				if (a == null) {
					return fail("999999", "the token has expired").toString();
				}
				return loginAnswer(r, a, a.accountName != null ? "11" : "10");
			}
			default:
				return fail("1099", "unknown loginFlag " + r.field("loginFlag")).toString();
		}
	}

	/** 0004: the device unique id of deviceMac (or the header's mac), issued once per device. */
	private static String deviceUniqueId(Request r) throws JSONException {
		String mac = first(r.field("deviceMac"), r.headerMac());
		if (BackendStore.isEmpty(mac)) {
			return fail("1004", "deviceMac is required").toString();
		}
		return ok().put("deviceUniqueID", mStore.deviceUniqueId(r.header("deviceUniqueID"), mac)).toString();
	}

	/** A login answer with a new token: what the SDK's login parsers read. */
	private static String loginAnswer(Request r, BackendStore.Account a, String loginType) throws JSONException {
		BackendStore.Token t = mStore.newToken(a);
		JSONObject bindInfo = bindInfo(a);
		JSONObject o = ok();
		o.put("uid", a.uid);
		o.put("tokenId", t.tokenId);
		o.put("tokenExpireAfter", BackendStore.TOKEN_LIFETIME_SECONDS);
		o.put("loginType", loginType);
		// 2: an account with name or e-mail (ordinary user); 1: guest / third-party only
		o.put("bindingMode", (a.accountName != null || a.email != null) ? "2" : "1");
		o.put("userPlatformId", r.field("userPlatformId"));
		o.put("userInfo", new JSONObject().put("id", a.uid).put("userName", a.displayName())
				.put("email", a.email == null ? "" : a.email).put("mobile", ""));
		o.put("bindInfo", bindInfo);
		o.put("binddingInfo", bindInfo.getJSONArray("thirdAccount"));
		return o.toString();
	}

	private static JSONObject bindInfo(BackendStore.Account a) throws JSONException {
		JSONObject bindInfo = new JSONObject();
		JSONArray third = new JSONArray();
		synchronized (mStore) {
			for (Map.Entry<String, String> e : a.bindings.entrySet()) {
				third.put(new JSONObject().put("platformId", e.getKey()).put("thirdUserId", e.getValue()));
			}
			if (a.email != null) {
				bindInfo.put("emailAccount", a.email);
			}
			if (a.accountName != null) {
				bindInfo.put("userNameAccount", a.accountName);
			}
		}
		return bindInfo.put("thirdAccount", third);
	}

	/** The third-party user id in the login map the SDK sends (Facebook "Uid", Google "Id", ...). */
	private static String thirdUserId(JSONObject params) {
		if (params == null) {
			return "";
		}
		for (String key : new String[] { "Uid", "Id", "uid", "id", "userId", "openId" }) {
			if (!BackendStore.isEmpty(params.optString(key))) {
				return params.optString(key);
			}
		}
		return "";
	}

	// ------------------------------------------------------------------ third party (0002, 2005)

	/** Login by a third-party user (userPlatformId + sdkParams): loginType 0 when its account is new, else 9. */
	private static String thirdPartyLogin(Request r) throws JSONException {
		String platformId = r.field("userPlatformId");
		String thirdUserId = thirdUserId(r.json.optJSONObject("sdkParams"));
		if (BackendStore.isEmpty(platformId) || BackendStore.isEmpty(thirdUserId)) {
			return fail("1004", "userPlatformId and the third-party user id are required").toString();
		}
		boolean[] created = new boolean[1];
		BackendStore.Account a = mStore.accountForBinding(platformId, thirdUserId, created);
		return loginAnswer(r, a, created[0] ? "0" : "9");
	}

	/** Binds thirdPlatformId + thirdParams to the account of tokenId. */
	private static String bindThirdParty(Request r) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		String platformId = r.field("thirdPlatformId");
		String thirdUserId = thirdUserId(r.json.optJSONObject("thirdParams"));
		if (BackendStore.isEmpty(platformId) || BackendStore.isEmpty(thirdUserId)) {
			return fail("1004", "thirdPlatformId and the third-party user id are required").toString();
		}
		if (!mStore.bind(a, platformId, thirdUserId)) {
			return fail("1006", "this third-party account is bound to another account").toString();
		}
		return ok().put("uid", a.uid).put("bindInfo", bindInfo(a)).toString();
	}

	// ------------------------------------------------------------------ update (0018), heartbeat

	private static String updateCheck(Request r) throws JSONException {
		String version = r.field("version");
		String latest = mStore.latestVersion();
		boolean newer = latest != null && compareVersions(latest, version) > 0;
		JSONObject o = ok();
		// code: 1 forced update, 2 optional update, 0 none
		o.put("code", newer ? (mStore.forceUpdate() ? "1" : "2") : "0");
		o.put("url", newer ? BASE_URL + "/update/" + latest + ".apk" : "");
		o.put("description", newer ? mStore.updateDescription() : "");
		o.put("version", newer ? latest : version);
		o.put("fileSize", "0");
		return o.toString();
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** Plain jsonStr {"tokenId"}: renews a live token; an expired one gets interval "0", which ends the SDK's loop. */
	private static String heartbeat(Request r) throws JSONException {
		long left = mStore.renewToken(r.field("tokenId"));
		if (left < 0) {
			return fail("999999", "the token has expired").put("interval", "0").toString();
		}
		return ok().put("interval", HEARTBEAT_SECONDS).put("tokenExpireAfter", left).toString();
	}

	/** Plain jsonStr (a log with logId, logKey, logValue ...): kept; code 200 and the log period in seconds. */
	private static String statistics(Request r) throws JSONException {
		if (r.json == null || BackendStore.isEmpty(r.field("logId"))) {
			return new JSONObject().put("code", 400).put("desc", "jsonStr must be a log with a logId").toString();
		}
		mStore.keepStatistics(r.json.toString());
		return new JSONObject().put("code", 200).put("desc", "success").put("interval", Integer.parseInt(HEARTBEAT_SECONDS)).toString();
	}

	/** Form depart / logid / serviceId / id / logStr; kept when id is the CRC32 the SDK makes of logStr. */
	private static String debugLog(Request r) throws JSONException {
		String logStr = r.form.get("logStr");
		if (logStr == null) {
			return new JSONObject().put("code", 400).put("desc", "logStr is missing").toString();
		}
		CRC32 crc = new CRC32();
		crc.update((logStr + CRC32_TAG).getBytes());
		if (!String.valueOf(crc.getValue()).equals(r.form.get("id"))) {
			return new JSONObject().put("code", 400).put("desc", "id does not match logStr").toString();
		}
		mStore.keepDebugLog(r.form.get("logid") + " " + logStr);
		return new JSONObject().put("code", 200).put("desc", "success").toString();
	}

	// ------------------------------------------------------------------ billing

	/** Billing answers: {"common":{status, reset, desc}, "options":{...}}; success is status 0, reset 21000. */
	private static String billingAnswer(int status, int reset, String desc, JSONObject options) throws JSONException {
		return new JSONObject().put("common", new JSONObject().put("status", status).put("reset", reset).put("desc", desc))
				.put("options", options == null ? new JSONObject() : options).toString();
	}

	/**
	 * /gameClient/main.do, {"common":{interfaceId, tokenId, ...}, "options":{...}}: 0001 order
	 * (payOrderSign 1) and asynchronous order (0), 0005 order status, 0009 offline fee check.
	 */
	private static String billing(Request r) throws JSONException {
		JSONObject common = r.json == null ? null : r.json.optJSONObject("common");
		JSONObject options = r.json == null ? null : r.json.optJSONObject("options");
		if (common == null) {
			return billingAnswer(1, 21004, "common is missing", null);
		}
		if (options == null) {
			options = new JSONObject();
		}
		String interfaceId = common.optString("interfaceId");
		switch (interfaceId) {
			case "0001":
				return order(common, options);
			case "0005":
				return orderStatus(common, options);
			case "0009":
				return billingAnswer(0, 21000, "success", new JSONObject().put("feeFileId", "0"));
			default:
				return billingAnswer(1, 21099, "unknown interfaceId " + interfaceId, null);
		}
	}

	/**
	 * An order for options.propId at options.chargeCash (or currencyPrice). chargeType 1 (channel
	 * pay, data {google_product_id, productType}) when the billing list has that prop at that price,
	 * else 2 (gateway pay, data {driver_url}).
	 */
	private static String order(JSONObject common, JSONObject options) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(first(common.optString("tokenId"), options.optString("tokenId")));
		if (a == null) {
			return billingAnswer(1, 21001, "the token has expired", null);
		}
		String propId = options.optString("propId");
		String cash = first(options.optString("chargeCash"), options.optString("currencyPrice"));
		if (BackendStore.isEmpty(propId) || BackendStore.isEmpty(cash)) {
			return billingAnswer(1, 21002, "propId and chargeCash are required", null);
		}
		BackendStore.BillingItem item = mStore.billingItem(propId, cash);
		BackendStore.Order o = new BackendStore.Order();
		o.uid = a.uid;
		o.payOrderSign = options.optString("payOrderSign");
		o.sdkPayUdId = options.optString("sdkPayUdId");
		o.propId = propId;
		o.chargeCash = cash;
		o.currencyType = options.optString("currencyType");
		o.extendParams = options.optString("extendParams", options.optString("ExtendParams"));
		o.chargeType = item != null ? "1" : "2";
		mStore.addOrder(o);
		JSONObject data = new JSONObject().put("orderId", o.orderId);
		if (item != null) {
			data.put("google_product_id", item.propId).put("productType", item.productType);
		} else {
			data.put("driver_url", BASE_URL + PATH_GATEWAY + "?orderId=" + o.orderId);
		}
		JSONObject out = new JSONObject().put("orderId", o.orderId).put("chargeType", o.chargeType)
				.put("currencyPrice", cash).put("combinePrice", cash).put("currencyType", o.currencyType)
				.put("propId", propId).put("data", data);
		return billingAnswer(0, 21000, "success", out);
	}

	/** options.orderId of the token's account: payStatus 1 paid, 0 unpaid. */
	private static String orderStatus(JSONObject common, JSONObject options) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(first(common.optString("tokenId"), options.optString("tokenId")));
		if (a == null) {
			return billingAnswer(1, 21001, "the token has expired", null);
		}
		BackendStore.Order o = mStore.order(options.optString("orderId"));
		if (o == null || !o.uid.equals(a.uid)) {
			return billingAnswer(1, 21003, "no such order", null);
		}
		return billingAnswer(0, 21000, "success", new JSONObject().put("orderId", o.orderId)
				.put("payStatus", mStore.isPaid(o) ? "1" : "0"));
	}

	/** The gateway page of an order (driver_url): what is bought and whether it is paid. */
	private static String gatewayPage(Request r) {
		BackendStore.Order o = mStore.order(r.form.get("orderId"));
		if (o == null) {
			return "<html><body><p id=\"payStatus\">no such order</p></body></html>";
		}
		boolean paid = mStore.isPaid(o);
		return "<html><head><title>Payment</title></head><body>"
				+ "<p id=\"orderId\">" + o.orderId + "</p>"
				+ "<p id=\"prop\">" + o.propId + " " + o.chargeCash + " " + o.currencyType + "</p>"
				+ "<p id=\"payStatus\">" + (paid ? "paid" : "unpaid") + "</p>"
				+ "</body></html>";
	}

	/** Plain jsonStr {serviceId, channelId, deviceGroupId, localeId, timeStamp}: the list when newer than timeStamp. */
	private static String billingList(Request r) throws JSONException {
		if (r.json == null) {
			return billingAnswer(1, 21004, "jsonStr is missing or not JSON", null);
		}
		long known;
		try {
			known = Long.parseLong(r.field("timeStamp"));
		} catch (NumberFormatException e) {
			known = 0L;
		}
		long timeStamp = mStore.billingTimeStamp();
		if (timeStamp <= known) {
			return billingAnswer(0, 21001, "the billing list has not changed", new JSONObject().put("timeStamp", timeStamp));
		}
		JSONArray data = new JSONArray();
		for (BackendStore.BillingItem item : mStore.billingItems()) {
			data.put(new JSONObject().put("propId", item.propId).put("gamePropId", item.gamePropId)
					.put("productType", item.productType).put("cost", item.cost));
		}
		return billingAnswer(0, 21000, "success", new JSONObject().put("timeStamp", timeStamp).put("data", data));
	}
}
