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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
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
 * desc the SDK reads. Orders stay unpaid unless a test calls markPaid for that order, or a Google Play purchase of
 * the order's product passes the purchase check (/palmBilling/google..., answered in plain JSON, refused with 403);
 * Google gifts and codes are redeemed through /gameClient/main.do 0011 / 0013 / 0014.
 *
 * start() starts it once for the process (daemon threads). The test hooks (markPaid, expireToken,
 * freezeAccount, publishVersion, addBillingItem, statisticsPosts, debugLogs, setReachable,
 * setHeartbeatSeconds, heartbeats, setLogPeriodSeconds, orders, gameRoles, answerQuestion, questions,
 * publishNotice, pushTokens, pushLogs, addGiftCode) go through the running server's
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
	/** The billing callback the gateway page returns to (Brasaria_Statics.bUrl_Synok). */
	static final String PATH_PAY_CALLBACK = "/palmBilling/officialSmsPay/callback.do";
	static final String PATH_PROTOCOL = "/sdk/protocol.html";
	static final String PATH_GSC = "/gsc";
	static final String PATH_QUESTION_PAGE = PATH_GSC + "/question/index.html";
	static final String PATH_REPLY_PAGE = PATH_GSC + "/question/reply.html";
	static final String PATH_QUESTION_TYPES = PATH_GSC + "/question/typeList.do";
	static final String PATH_QUESTION_SUBMIT = PATH_GSC + "/question/submit.do";
	static final String PATH_QUESTION_IMAGE = PATH_GSC + "/question/uploadImage.do";
	static final String PATH_QUESTION_NEW_REPLY = PATH_GSC + "/question/newReply.do";
	static final String PATH_NOTICE_PAGE = PATH_GSC + "/notice/index.html";
	static final String PATH_USER_CENTER = "/sdk/index.do";
	static final String PATH_ORDER_LIST = "/sdk/orderList.do";
	static final String PATH_FORGET_PWD = "/sdk/forgetPwd.do";
	static final String PATH_RESET_PWD = "/sdk/resetPwd.do";
	static final String PATH_CHANGE_PWD = "/sdk/changePwd.do";
	static final String PATH_BIND_EMAIL = "/sdk/bindEmail.do";
	static final String PATH_LOGOUT = "/sdk/logout.do";
	static final String PATH_EVENT = "/sdk/event.do";
	/** Fresh STS credentials for the network diagnosis (Brasaria_aliyun_Charging.requestSDKMonitorConf). */
	static final String PATH_NET_MONITOR_CONF = "/uservice/sdk/netMonitorConf";
	/** The key Brasaria_aliyun_Charging signs the netMonitorConf request with: md5(pCode + timestamp + key). */
	static final String NET_MONITOR_SIGN_KEY = "YOUR_SIGN_KEY";
	/** How many network diagnoses an hour the init reply allows (aliConf call_times_per_hour). */
	static final String NET_MONITOR_TIMES_PER_HOUR = "5";
	/** The push server (initPushUrl): its replies are encrypted with the native key, as Brasaria_Push_BaseNet reads them. */
	static final String PATH_PUSH = "/push/main.do";
	/** Google Play purchase checks, answered in plain JSON: with the SDK's order, without one, a subscription. */
	static final String PATH_GOOGLE_PAY = "/palmBilling/googlePlayPayv2/query.do";
	static final String PATH_GOOGLE_PAY_NO_ORDER = "/palmBilling/googlePlayPay/receiver.do";
	static final String PATH_GOOGLE_SUB_PAY = "/palmBilling/googleSubPayv2/query.do";
	/** The Google products that are codes: 10006 gift card (promotion), 10007 points, 10008 EAP. */
	static final String PATH_GOOGLE_PROP_LIST = "/google/getPropList.do";
	/** jsonStr {urlKey}: sends the player on to the page of that key (JP login: url1, the user agreement). */
	static final String PATH_COMMONS_REDIRECT = "/sdk/commons-redirect.do";
	/** An answer starting with this is sent as a 302 to the URL that follows. */
	private static final String REDIRECT = "redirect:";
	/** An answer starting with this is sent as a 403 with the reason that follows. */
	private static final String REFUSED = "refused:";
	private static final String HOOK = "/stand-in/";

	static final String PROTOCOL_VERSION = "1";
	static final String HEARTBEAT_SECONDS = "300";
	/** Suffix of the debug-log id (CRC32 of logStr + this), as Brasaria_Statistics_SendDebugLogs makes it. */
	private static final String CRC32_TAG = "IT is a good day to play.";

	private static final BackendStore mStore = new BackendStore();
	/** Set by setReachable(false): every SDK request then gets 503, as from a server that is down. */
	private static volatile boolean mReachable = true;
	/** The "interval" statistics answers give: the SDK's heartbeat-log period in seconds. */
	private static volatile String mLogPeriodSeconds = HEARTBEAT_SECONDS;
	/** The heartbeat interval the init reply and the heartbeat answers give (setHeartbeatSeconds). */
	private static volatile String mHeartbeatSeconds = HEARTBEAT_SECONDS;
	/** The tokenId of each heartbeat received, in order. */
	private static final List<String> mHeartbeats = new ArrayList<String>();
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

	/** The last mail "sent" to an address (a code or a new password); "" when none. */
	public static String lastMail(String email) {
		return hook("lastMail", "email=" + encode(email));
	}

	/** The code in the last image-code picture given to tokenId; "" when none. */
	public static String lastImageCode(String tokenId) {
		return hook("lastImageCode", "tokenId=" + encode(tokenId));
	}

	/** Freezes (or thaws) the account of uid: its logins are answered status 1 / reset 1200; false when there is none. */
	public static boolean freezeAccount(String uid, boolean frozen) {
		return "true".equals(hook("freezeAccount", "uid=" + encode(uid) + "&frozen=" + frozen));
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

	/** Takes the server down (false: every SDK request answered 503) or up again (true). */
	public static void setReachable(boolean reachable) {
		hook("setReachable", "reachable=" + reachable);
	}

	/** The heartbeat-log period in seconds that later statistics answers give (their "interval"). */
	public static void setLogPeriodSeconds(int seconds) {
		hook("setLogPeriodSeconds", "seconds=" + seconds);
	}

	/** The orders received so far, each as "orderId uid propId chargeCash paid|unpaid". */
	public static List<String> orders() {
		return list(hook("orders", ""));
	}

	/** The game roles bound to accounts (0005) so far, each as "uid gameServerId roleId roleName". */
	public static List<String> gameRoles() {
		return list(hook("gameRoles", ""));
	}

	/** The heartbeat interval in seconds that later init replies and heartbeat answers give. */
	public static void setHeartbeatSeconds(int seconds) {
		hook("setHeartbeatSeconds", "seconds=" + seconds);
	}

	/** The tokenId of each heartbeat received so far. */
	public static List<String> heartbeats() {
		return list(hook("heartbeats", ""));
	}

	/** The service answers question qId (its status becomes 1 and the player has a new reply); false when there is none. */
	public static boolean answerQuestion(String qId, String text) {
		return "true".equals(hook("answerQuestion", "qId=" + encode(qId) + "&text=" + encode(text)));
	}

	/** The customer-service questions the server holds for user uid, each as JSON (qId, categoryId, content, email, images, replies, status). */
	public static List<String> questions(String uid) {
		return list(hook("questions", "uid=" + encode(uid)));
	}

	/** Gives the server a gift code: each account may exchange it once (0012) for packageId. */
	public static void addGiftCode(String code, String packageId) {
		hook("addGiftCode", "code=" + encode(code) + "&packageId=" + encode(packageId));
	}

	/** Publishes an activity notice (replacing the current one); returns its noticeId. */
	public static String publishNotice(String title, String text) {
		return hook("publishNotice", "title=" + encode(title) + "&text=" + encode(text));
	}

	/** The push tokens uploaded so far, each as "deviceUniqueID deviceToken pushCooperator packageId pCode uid" (uid "-" when none). */
	public static List<String> pushTokens() {
		return list(hook("pushTokens", ""));
	}

	/** The push logs received so far, each as their JSON. */
	public static List<String> pushLogs() {
		return list(hook("pushLogs", ""));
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

	private static String hookAnswer(String path, Map<String, String> form) throws JSONException {
		switch (path) {
			case HOOK + "ping":
				return "pong";
			case HOOK + "markPaid":
				return String.valueOf(mStore.markPaid(form.get("orderId")));
			case HOOK + "expireToken":
				return String.valueOf(mStore.expireToken(form.get("tokenId")));
			case HOOK + "lastMail":
				return first(mStore.lastMail(form.get("email")), "");
			case HOOK + "lastImageCode":
				return first(mStore.lastImageCode(form.get("tokenId")), "");
			case HOOK + "freezeAccount":
				return String.valueOf(mStore.freeze(form.get("uid"), "true".equals(form.get("frozen"))));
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
			case HOOK + "gameRoles":
				return new JSONArray(mStore.gameRoles()).toString();
			case HOOK + "setLogPeriodSeconds":
				mLogPeriodSeconds = String.valueOf(Integer.parseInt(form.get("seconds")));
				return "true";
			case HOOK + "orders":
				return new JSONArray(mStore.orders()).toString();
			case HOOK + "answerQuestion":
				return String.valueOf(mStore.answerQuestion(form.get("qId"), form.get("text")));
			case HOOK + "questions": {
				JSONArray array = new JSONArray();
				for (BackendStore.Question q : mStore.questionsOf(form.get("uid"))) {
					array.put(questionJson(q).toString());
				}
				return array.toString();
			}
			case HOOK + "addGiftCode":
				mStore.addGiftCode(form.get("code"), form.get("packageId"));
				return "true";
			case HOOK + "publishNotice":
				return mStore.publishNotice(form.get("title"), form.get("text")).noticeId;
			case HOOK + "setReachable":
				mReachable = "true".equals(form.get("reachable"));
				return "true";
			case HOOK + "setHeartbeatSeconds":
				mHeartbeatSeconds = String.valueOf(Integer.parseInt(form.get("seconds")));
				return "true";
			case HOOK + "pushTokens":
				return new JSONArray(mStore.pushTokens()).toString();
			case HOOK + "pushLogs":
				return new JSONArray(mStore.pushLogs()).toString();
			case HOOK + "heartbeats":
				synchronized (mHeartbeats) {
					return new JSONArray(mHeartbeats).toString();
				}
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
		/** The file parts of a multipart request: {field name, file name, content type} with their bytes. */
		final List<String[]> fileNames = new ArrayList<String[]>();
		final List<byte[]> fileDatas = new ArrayList<byte[]>();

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
			byte[] body = readBytes(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(contentType, body, r);
			} else {
				r.form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
			if (r.path.startsWith(HOOK)) {
				String answer = hookAnswer(r.path, r.form);
				send(exchange, answer == null ? 404 : 200, "text/plain; charset=UTF-8", answer == null ? "" : answer);
				return;
			}
			if (!mReachable) {
				send(exchange, 503, "text/plain; charset=UTF-8", "the server is down");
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
			if (answer.startsWith(REFUSED)) {
				Logs.i(TAG, "refused " + r.path + " " + answer);
				send(exchange, 403, "text/plain; charset=UTF-8", answer.substring(REFUSED.length()));
				return;
			}
			if (answer.startsWith(REDIRECT)) {
				exchange.getResponseHeaders().set("Location", answer.substring(REDIRECT.length()));
				send(exchange, 302, "text/plain; charset=UTF-8", "");
				return;
			}
			Logs.i(TAG, "answer " + r.path + " " + answer);
			if (secretKey != null && !r.path.startsWith("/palmBilling/")) {
				send(exchange, 200, "text/plain; charset=UTF-8", DK_CreateSecret.EncryptByDESFromStringKey(answer,
						PATH_PUSH.equals(r.path) ? new brasaria_android_SdkJni().getPublicKey() : secretKey));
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
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/** multipart/form-data: text parts go to r.form, file parts to r.fileNames / r.fileDatas. */
	private static void parseMultipart(String contentType, byte[] body, Request r) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!m.find()) {
			return;
		}
		byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.UTF_8);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int dataStart = indexOf(body, headerEnd, start);
			if (next < 0 || dataStart < 0 || dataStart > next) {
				break;
			}
			String headers = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, dataStart + headerEnd.length, Math.max(dataStart + headerEnd.length, next - 2));
			String name = headerParam(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
			String fileName = headerParam(headers, "filename=\"([^\"]*)\"");
			if (fileName == null) {
				r.form.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				String type = headerParam(headers, "(?im)^Content-Type:\\s*(\\S+)");
				r.fileNames.add(new String[] { name, fileName, type == null ? "" : type });
				r.fileDatas.add(data);
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String regex) {
		Matcher m = Pattern.compile(regex).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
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
			case PATH_GOOGLE_PAY:
				return googlePay(r, false);
			case PATH_GOOGLE_SUB_PAY:
				return googlePay(r, true);
			case PATH_GOOGLE_PAY_NO_ORDER:
				return googlePayNoOrder(r);
			case PATH_GOOGLE_PROP_LIST:
				return googlePropList();
			case PATH_GATEWAY:
				return gatewayPage(r);
			case PATH_GSC:
				return "0020".equals(r.field("interfaceId")) ? notice(r) : unknownInterface(r);
			case PATH_QUESTION_PAGE:
				return questionPage(r);
			case PATH_REPLY_PAGE:
				return replyPage(r);
			case PATH_QUESTION_TYPES:
				return questionTypes();
			case PATH_QUESTION_SUBMIT:
				return submitQuestion(r);
			case PATH_QUESTION_IMAGE:
				return uploadImages(r);
			case PATH_QUESTION_NEW_REPLY:
				return newReply(r);
			case PATH_NOTICE_PAGE:
				return noticePage(r);
			case PATH_PROTOCOL:
				return "<html><head><title>Privacy protocol</title></head><body><h1>Privacy protocol</h1>"
						+ "<p>Version " + PROTOCOL_VERSION + "</p></body></html>";
			case PATH_USER_CENTER:
				return userCenterPage(r);
			case PATH_ORDER_LIST:
				return orderListPage(r);
			case PATH_FORGET_PWD:
				return forgetPwdPage(r);
			case PATH_RESET_PWD:
				return resetPwd(r);
			case PATH_CHANGE_PWD:
				return changePwd(r);
			case PATH_BIND_EMAIL:
				return bindEmail(r);
			case PATH_LOGOUT:
				mStore.dropToken(r.form.get("tokenId"));
				return page("Logged out", "<p id=\"result\">logged out</p>");
			case PATH_NET_MONITOR_CONF:
				return netMonitorConf(r);
			case PATH_COMMONS_REDIRECT:
				return "url1".equals(r.field("urlKey")) ? REDIRECT + BASE_URL + PATH_PROTOCOL : null;
			case PATH_EVENT:
				return page("Event", "<p id=\"event\">" + html(r.form.get("event")) + "</p>");
			case PATH_PUSH:
				return push(r);
			default:
				return null;
		}
	}

	/**
	 * The user centre: interfaceId 0002 third-party login, 0003 own accounts (by loginFlag),
	 * 0004 device unique id, 0005 game role bind, 0018 update check, 2005 / 2006 third-party bind / unbind.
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
			case "0005":
				return bindGame(r);
			case "0018":
				return updateCheck(r);
			case "2005":
				return thirdPartyBind(r);
			case "2006":
				return thirdPartyUnbind(r);
			case "0030":
			case "0031":
			case "0032":
			case "0033":
			case "0034":
			case "0035":
			case "0036":
			case "0037":
				return userCentre(r);
			default:
				return unknownInterface(r);
		}
	}

	/**
	 * The push server: service palm.platform.push.pushData keeps the device's push token (with the
	 * user the oUser header names, if any), palm.platform.push.pushLog keeps a push log. Status "1" is
	 * success here.
	 */
	private static String push(Request r) throws JSONException {
		String service = r.field("service");
		if ("palm.platform.push.pushData".equals(service) && !BackendStore.isEmpty(r.field("deviceToken"))) {
			String oUser = decode(r.header("oUser"));
			String uid = BackendStore.isEmpty(oUser) ? "-" : new String(java.util.Base64.getMimeDecoder().decode(oUser), StandardCharsets.UTF_8);
			mStore.keepPushToken(r.header("deviceUniqueID"), r.field("deviceToken"), r.field("pushCooperator"),
					r.field("packageId"), r.field("pCode"), uid);
		} else if ("palm.platform.push.pushLog".equals(service)) {
			mStore.keepPushLog(r.json.toString());
		} else {
			return new JSONObject().put("status", "0").put("errorCode", "1004").put("errorDesc", "unknown service " + service).toString();
		}
		return new JSONObject().put("status", "1").put("errorCode", "0").put("errorDesc", "success").toString();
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
				.put("initHeartbeat", mHeartbeatSeconds).put("emailSwitch", "1").put("mobileSwitch", "0"));
		o.put("initBilling", new JSONObject().put("url", BASE_URL));
		o.put("initStatistics", new JSONObject().put("url", BASE_URL + PATH_STATISTICS));
		o.put("initGscFront", new JSONObject().put("url", BASE_URL + PATH_GSC));
		o.put("initUserProtocol", new JSONObject().put("protocolUrl", BASE_URL + PATH_PROTOCOL).put("protocolVer", PROTOCOL_VERSION));
		o.put("initLogOPen", new JSONObject().put("logOpen", "1"));
		o.put("initVistorNotFirstLoginBind", new JSONObject().put("isOpen", "1"));
		o.put("initNetMonitorConf", new JSONObject().put("aliConf", aliConf()
				.put("call_times_per_hour", NET_MONITOR_TIMES_PER_HOUR)
				.put("default_check_item", new JSONArray().put(new JSONObject().put("title", "backend")
						.put("host", "127.0.0.1").put("ping", "1").put("tcp_ping", "1").put("tcp_port", String.valueOf(PORT))
						.put("http", "1").put("http_url", BASE_URL + PATH_PROTOCOL)).toString())));
		if ("1".equals(r.field("isGenDeviceId"))) {
			o.put("deviceUniqueID", mStore.deviceUniqueId(r.header("deviceUniqueID"), r.headerMac()));
		}
		return o.toString();
	}

	/**
	 * The network diagnosis settings of the game's Aliyun log project: its secret key (Base64 of
	 * {aliyun_uid, ipa_app_id, sec_key, sign}), endpoint and project, and STS credentials made
	 * afresh for each answer, valid for an hour.
	 */
	private static JSONObject aliConf() throws JSONException {
		String secret = new JSONObject().put("aliyun_uid", "1001").put("ipa_app_id", "brasaria-netmonitor")
				.put("sec_key", randomHex(16)).put("sign", randomHex(16)).toString();
		return new JSONObject()
				.put("secret_key", java.util.Base64.getEncoder().encodeToString(secret.getBytes(StandardCharsets.UTF_8)))
				.put("endpoint", BASE_URL).put("project_name", "brasaria-netmonitor")
				.put("access_key_id", "STS." + randomHex(8)).put("access_key_secret", randomHex(16))
				.put("access_security_token", randomHex(32))
				.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new java.security.SecureRandom().nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/** Plain jsonStr {pCode, timestamp, sign}: new STS credentials when sign is md5(pCode + timestamp + key). */
	private static String netMonitorConf(Request r) throws JSONException {
		if (r.json == null) {
			return new JSONObject().put("errorCode", "1004").put("errorMsg", "jsonStr is missing or not JSON").toString();
		}
		String expected = md5(r.field("pCode") + r.field("timestamp") + NET_MONITOR_SIGN_KEY);
		if (!expected.equals(r.field("sign"))) {
			return new JSONObject().put("errorCode", "1005").put("errorMsg", "wrong sign").toString();
		}
		return new JSONObject().put("errorCode", "0").put("errorMsg", "success")
				.put("data", new JSONObject().put("aliConf", aliConf())).toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ own accounts (0003)

	/**
	 * loginFlag 10 (Brasaria_Account_Net_NewQuickLogin) and 2 (quick register, RegistQuick): the
	 * device's guest, made on first use (loginType 1, else 10); 1: register userInfo.userName /
	 * userPwd (loginType 2); 3: give the guest of tokenId that name and password (loginType 2);
	 * 11: login by name or e-mail and password (loginType 11); 12 (JP, Brasaria_Net_JPBindAndSendEmail):
	 * bind userInfo.email to the account of tokenId and send it the transfer code and password.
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
			case "12": {
				BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
				if (a == null) {
					return fail("999999", "the token has expired").toString();
				}
				String email = user.optString("email").trim();
				if (email.indexOf('@') <= 0) {
					return fail("1004", "an e-mail address is required").toString();
				}
				if (!mStore.bindEmail(a, email)) {
					return fail("1008", "this e-mail is bound to another account").toString();
				}
				// no mail leaves this machine: the mail is written to the log
				Logs.i(TAG, "mail to " + email + ": transfer code " + a.displayName());
				return ok().put("email", email).toString();
			}
			case "20": {
				// the login modes' guest (RegistQuick): by the device id the client keeps; none given: a new guest and id
				String id = BackendStore.isEmpty(deviceId) ? mStore.deviceUniqueId(null, null) : deviceId;
				BackendStore.Account a = mStore.guestOf(id, null);
				return new JSONObject(a != null ? loginAnswer(r, a, "10") : loginAnswer(r, mStore.newGuest(id, null), "1"))
						.put("deviceUniqueID", id).toString();
			}
			case "21": {
				// implicit login with a saved token: a new token for its account
				BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
				return a == null ? fail("999999", "the token has expired").toString() : loginAnswer(r, a, "10");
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
			default:
				return fail("1099", "unknown loginFlag " + r.field("loginFlag")).toString();
		}
	}

	/**
	 * The login modes' user centre (Brasaria_USNew_LoginAuthority_Net): 0030 mail a code (type bind / unbind /
	 * reset-directly: a new password), 0031 unbind the e-mail with its code, 0032 change the password (old one
	 * checked), 0033 / 0034 find the password by e-mail / account name (type reset-1-send-verify-code mails a
	 * code, reset-2-send-new-password with it mails a new password), 0035 an image code (imgStr, a PNG in
	 * Base64), 0036 destroy the account with it, 0037 bind the e-mail with its code and a password.
	 */
	private static String userCentre(Request r) throws JSONException {
		String id = r.field("interfaceId");
		String email = r.field("email").trim();
		String code = r.field("verifyCode").trim();
		String type = r.field("type");
		if ("0033".equals(id) || "0034".equals(id)) {
			BackendStore.Account a = mStore.findByName("0033".equals(id) ? email : r.field("userName").trim());
			if (a == null || a.email == null) {
				return fail("1001", "no account with an e-mail by that name").toString();
			}
			if ("reset-1-send-verify-code".equals(type)) {
				mStore.mailCode(a.email, "reset");
				return ok().put("email", a.email).toString();
			}
			if (!mStore.useMailCode(a.email, "reset", code)) {
				return fail("1005", "wrong verification code").toString();
			}
			String password = mStore.randomHex(4);
			mStore.resetPassword(a, a.email, password);
			mStore.mail(a.email, password);
			return ok().put("email", a.email).toString();
		}
		// 0032 without a token (mode 1's login screen) changes the password of the account named in email.
		boolean byName = "0032".equals(id) && r.field("tokenId").length() == 0;
		BackendStore.Account a = byName ? mStore.findByName(email) : mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return byName ? fail("1001", "the account does not exist").toString()
					: fail("999999", "the token has expired").toString();
		}
		switch (id) {
			case "0030":
				if ("bind".equals(type) ? email.indexOf('@') <= 0 : !email.equalsIgnoreCase(a.email)) {
					return fail("1004", "not an e-mail this can be sent to").toString();
				}
				if ("bind".equals(type) && mStore.findByName(email) != null) {
					return fail("1006", "this e-mail is bound to another account").toString();
				}
				if ("reset-directly".equals(type)) {
					String password = mStore.randomHex(4);
					mStore.resetPassword(a, email, password);
					mStore.mail(email, password);
				} else {
					mStore.mailCode(email, type);
				}
				return ok().toString();
			case "0031":
				if (a.email == null || !mStore.useMailCode(a.email, "unbind", code)) {
					return fail("1005", "wrong verification code").toString();
				}
				a.email = null;
				return ok().toString();
			case "0032":
				if (r.field("newPwd").length() == 0 || !mStore.changePassword(a, r.field("oldPwd"), r.field("newPwd"))) {
					return fail("1002", "wrong password").toString();
				}
				return ok().toString();
			case "0035":
				return ok().put("imgStr", imageCodePng(mStore.imageCode(r.field("tokenId")))).toString();
			case "0036":
				if (!mStore.useImageCode(r.field("tokenId"), code)) {
					return fail("1129", "wrong image code").toString();
				}
				mStore.destroy(a);
				return ok().toString();
			default: // 0037
				if (r.field("password").length() == 0 || !mStore.useMailCode(email, "bind", code)) {
					return fail("1005", "wrong verification code").toString();
				}
				if (!mStore.bindEmail(a, email)) {
					return fail("1006", "this e-mail is bound to another account").toString();
				}
				a.password = r.field("password");
				return ok().put("bindInfo", bindInfo(a)).toString();
		}
	}

	/** The code drawn as a small PNG, in Base64. */
	private static String imageCodePng(String code) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, 80, 30);
			g.setColor(java.awt.Color.BLACK);
			g.drawString(code, 20, 20);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	/** 0005: binds the game role (gameServerId, roleId, roleName) to the account of tokenId. */
	private static String bindGame(Request r) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		if (BackendStore.isEmpty(r.field("roleId")) || BackendStore.isEmpty(r.field("gameServerId"))) {
			return fail("1004", "gameServerId and roleId are required").toString();
		}
		mStore.bindGameRole(a.uid, r.field("gameServerId"), r.field("roleId"), r.field("roleName"));
		return ok().put("uid", a.uid).toString();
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
		if (mStore.isFrozen(a)) {
			// isConfigured 1 would send the player to customer service; this stand-in configures none
			return fail("1200", "this account is frozen").put("uid", a.uid).put("isConfigured", "0").toString();
		}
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
				.put("email", a.email == null ? "" : a.email).put("mobile", "")
				.put("deviceUniqueId", mStore.deviceUniqueId(r.header("deviceUniqueID"), r.headerMac())));
		if ("1".equals(loginType) && a.password != null) {
			// a new device's guest: its transfer password, encrypted with the native library's key (JP login shows it)
			o.getJSONObject("userInfo").put("currentUserPWD",
					DK_CreateSecret.EncryptByDESFromStringKey(a.password, new brasaria_android_SdkJni().getPublicKey()));
		}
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
			// both always answered ("" when none): the login modes keep the last value they were given
			bindInfo.put("emailAccount", a.email == null ? "" : a.email);
			bindInfo.put("userNameAccount", a.accountName == null ? "" : a.accountName);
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

	// ------------------------------------------------------------------ third party (0002)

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

	/**
	 * 2005: binds the third-party user of thirdPlatformId + thirdParams to the account of tokenId; refused when that
	 * user is bound to another account (9012, the user centre's "already bound") or the account has another user of that platform (1006).
	 */
	private static String thirdPartyBind(Request r) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		String platformId = r.field("thirdPlatformId");
		String thirdUserId = thirdUserId(r.json.optJSONObject("thirdParams"));
		if (BackendStore.isEmpty(platformId) || BackendStore.isEmpty(thirdUserId)) {
			return fail("1004", "thirdPlatformId and the third-party user id are required").toString();
		}
		switch (mStore.bind(a, platformId, thirdUserId)) {
			case BackendStore.BIND_ELSEWHERE:
				return fail("9012", "this third-party account is bound to another account").toString();
			case BackendStore.BIND_OTHER_USER:
				return fail("1006", "another account of this platform is bound already").toString();
			default:
				JSONObject bindInfo = bindInfo(a);
				JSONArray third = bindInfo.getJSONArray("thirdAccount");
				for (int i = 0; i < third.length(); i++) {
					if (platformId.equals(third.getJSONObject(i).optString("platformId"))) {
						// the bound user as the game is told of it: its name and id
						third.getJSONObject(i).put("returnJson", new JSONObject().put("name", thirdUserName(
								r.json.optJSONObject("thirdParams"), thirdUserId)).put("id", thirdUserId));
					}
				}
				return ok().put("bindInfo", bindInfo).toString();
		}
	}

	/** The third-party user's name in the map the SDK sends (Facebook "NickName", Google "DisplayName", Twitter "userName"). */
	private static String thirdUserName(JSONObject params, String thirdUserId) {
		for (String key : new String[] { "NickName", "DisplayName", "userName" }) {
			if (!BackendStore.isEmpty(params.optString(key))) {
				return params.optString(key);
			}
		}
		return thirdUserId;
	}

	/** 2006: unbinds the third-party user thirdUserId of thirdPlatformId from the account of tokenId (1009 when not bound). */
	private static String thirdPartyUnbind(Request r) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		if (!mStore.unbind(a, r.field("thirdPlatformId"), r.field("thirdUserId"))) {
			return fail("1009", "this third-party account is not bound to the account").toString();
		}
		return ok().put("bindInfo", bindInfo(a)).toString();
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
		synchronized (mHeartbeats) {
			mHeartbeats.add(r.field("tokenId"));
		}
		long left = mStore.renewToken(r.field("tokenId"));
		if (left < 0) {
			return fail("999999", "the token has expired").put("interval", "0").toString();
		}
		return ok().put("interval", mHeartbeatSeconds).put("tokenExpireAfter", left).toString();
	}

	/** Plain jsonStr (a log with logId, logKey, logValue ...): kept; code 200 and the log period in seconds. */
	private static String statistics(Request r) throws JSONException {
		if (r.json == null || BackendStore.isEmpty(r.field("logId"))) {
			return new JSONObject().put("code", 400).put("desc", "jsonStr must be a log with a logId").toString();
		}
		mStore.keepStatistics(r.json.toString());
		return new JSONObject().put("code", 200).put("desc", "success").put("interval", Integer.parseInt(mLogPeriodSeconds)).toString();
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
	 * (payOrderSign 1) and asynchronous order (0), 0009 offline fee check, 0012 gift code exchange.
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
			case "0009":
				return billingAnswer(0, 21000, "success", new JSONObject().put("feeFileId", "0"));
			case "0012":
				return giftExchange(common, options);
			case "0011":
			case "0013":
			case "0014":
				return googleCode(interfaceId, common, options);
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
		o.propId = propId;
		o.chargeCash = cash;
		o.currencyType = options.optString("currencyType");
		o.chargeType = item != null ? "1" : "2";
		o.sdkPayUdId = options.optString("sdkPayUdId");
		o.channelPropId = item != null ? item.propId : null;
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

	/**
	 * 0012: options.giftCode for the account of the token. A code the server was given (addGiftCode)
	 * is accepted once per account with its packageId; an unknown code is refused 21005, one the
	 * account has used 21006.
	 */
	private static String giftExchange(JSONObject common, JSONObject options) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(common.optString("tokenId"));
		if (a == null) {
			return billingAnswer(1, 21001, "the token has expired", null);
		}
		BackendStore.GiftCode g = mStore.giftCode(options.optString("giftCode"));
		if (g == null) {
			return billingAnswer(1, 21005, "no such gift code", null);
		}
		if (!mStore.useGiftCode(g, a.uid)) {
			return billingAnswer(1, 21006, "the gift code has been used", null);
		}
		return billingAnswer(0, 21000, "success", new JSONObject().put("packageId", g.packageId));
	}

	/**
	 * MD5 of a purchase's fields as the SDK signs them: prefix + "googleOrderId|state|product|null", the prefix
	 * "ssid|" for a purchase of an order, "" for one without, "|" for a gift or code.
	 */
	private static boolean signed(String sign, String prefix, String googleOrderId, String state, String product) {
		String key = prefix + googleOrderId + "|" + state + "|" + product + "|" + null;
		return DK_CreateMD5.Create_MD5(key).equals(sign);
	}

	/**
	 * A Google Play purchase made for the SDK's order: {ssid (the pay id the order was placed with), result (the
	 * purchase state, 1 bought), other_ssid (Google order id), goodid, sign, purchase_Info, purchase_sign}. The
	 * order must be one the server issued, for that product, bought, signed; the order is then paid by that Google
	 * order ({"result":"1"}; the same purchase checked again gets the same answer). A subscription already live for
	 * the player is answered resultCode 22102. Anything else is refused (403).
	 */
	private static String googlePay(Request r, boolean subscription) throws JSONException {
		String ssid = r.field("ssid");
		String googleOrderId = r.field("other_ssid");
		String product = r.field("goodid");
		BackendStore.Order o = mStore.orderOfPayUdId(ssid);
		if (o == null) {
			return REFUSED + "no order placed with " + ssid;
		}
		if (!signed(r.field("sign"), ssid + "|", googleOrderId, r.field("result"), product)) {
			return REFUSED + "bad sign";
		}
		if (!"1".equals(r.field("result")) || !product.equals(o.channelPropId)) {
			return REFUSED + "the purchase is not a bought " + o.channelPropId;
		}
		BackendStore.Order paidBy = mStore.orderOfGoogleOrder(googleOrderId);
		if (paidBy != null && paidBy != o || o.paid && !googleOrderId.equals(o.googleOrderId)) {
			return REFUSED + "the order or the Google order is used already";
		}
		JSONObject answer = new JSONObject().put("result", "1").put("ssid", ssid).put("orderId", o.orderId)
				.put("other_ssid", googleOrderId);
		if (subscription && !o.paid && mStore.hasPaid(o.uid, product)) {
			return answer.put("resultCode", "22102").toString();
		}
		mStore.payByGoogle(o, googleOrderId);
		return answer.put("resultCode", "0").toString();
	}

	/**
	 * A Google Play purchase that came with no order of the SDK (bought outside the game's pay call): {userId,
	 * result, other_ssid, goodid, sign}. A bought product of the billing list, signed, becomes a paid order of
	 * that player, once per Google order; anything else is refused (403).
	 */
	private static String googlePayNoOrder(Request r) throws JSONException {
		String googleOrderId = r.field("other_ssid");
		String product = r.field("goodid");
		BackendStore.BillingItem item = mStore.billingItemOfProduct(product);
		if (mStore.account(r.field("userId")) == null || item == null || !"1".equals(r.field("result"))
				|| !signed(r.field("sign"), "", googleOrderId, r.field("result"), product)) {
			return REFUSED + "not a bought product of the billing list for a known player, or a bad sign";
		}
		BackendStore.Order o = mStore.orderOfGoogleOrder(googleOrderId);
		if (o == null) {
			o = new BackendStore.Order();
			o.uid = r.field("userId");
			o.propId = item.gamePropId;
			o.chargeCash = item.cost;
			o.currencyType = "";
			o.chargeType = "1";
			o.channelPropId = product;
			mStore.addOrder(o);
			mStore.payByGoogle(o, googleOrderId);
		} else if (!o.uid.equals(r.field("userId"))) {
			return REFUSED + "the Google order is used already";
		}
		return new JSONObject().put("result", "1").put("resultCode", "0").put("orderId", o.orderId)
				.put("other_ssid", googleOrderId).toString();
	}

	/**
	 * A Google Play gift redeemed for a role: 0011 the pre-registration reward, 0013 a gift-card (promotion) code
	 * (billing list productType 10006), 0014 a points or EAP code (10007, 10008). options {propId, roleId,
	 * gameServerId, data {other_ssid, result, goodid, sign}}: a bought, signed purchase of that product is
	 * delivered once per Google order, kept as a paid order of no cost.
	 */
	private static String googleCode(String interfaceId, JSONObject common, JSONObject options) throws JSONException {
		BackendStore.Account a = mStore.accountOfToken(common.optString("tokenId"));
		if (a == null) {
			return billingAnswer(1, 21001, "the token has expired", null);
		}
		JSONObject data = options.optJSONObject("data");
		String product = options.optString("propId");
		if (data == null || !product.equals(data.optString("goodid")) || !"1".equals(data.optString("result"))
				|| !signed(data.optString("sign"), "|", data.optString("other_ssid"), data.optString("result"), product)) {
			return billingAnswer(1, 21003, "not a bought " + product + ", or a bad sign", null);
		}
		BackendStore.BillingItem item = mStore.billingItemOfProduct(product);
		String kind = item == null ? "" : item.productType;
		if ("0013".equals(interfaceId) && !"10006".equals(kind)
				|| "0014".equals(interfaceId) && !"10007".equals(kind) && !"10008".equals(kind)) {
			return billingAnswer(1, 21005, product + " is not a code of that kind", null);
		}
		if (mStore.orderOfGoogleOrder(data.optString("other_ssid")) != null) {
			return billingAnswer(1, 21006, "the code is redeemed already", null);
		}
		BackendStore.Order o = new BackendStore.Order();
		o.uid = a.uid;
		o.propId = item == null ? product : item.gamePropId;
		o.chargeCash = "0";
		o.currencyType = "";
		o.chargeType = "1";
		o.channelPropId = product;
		mStore.addOrder(o);
		mStore.payByGoogle(o, data.optString("other_ssid"));
		return billingAnswer(0, 21000, "success", new JSONObject().put("orderId", o.orderId).put("propId", product)
				.put("roleId", options.optString("roleId")).put("gameServerId", options.optString("gameServerId")));
	}

	/** The Google products that are codes, from the billing list: {"common":{"status":1}, "options":{"data":[{productType, gamePropId}]}}. */
	private static String googlePropList() throws JSONException {
		JSONArray data = new JSONArray();
		for (BackendStore.BillingItem item : mStore.billingItems()) {
			if (item.productType.equals("10006") || item.productType.equals("10007") || item.productType.equals("10008")) {
				data.put(new JSONObject().put("productType", item.productType).put("gamePropId", item.gamePropId));
			}
		}
		return new JSONObject().put("common", new JSONObject().put("status", 1)).put("options", new JSONObject().put("data", data)).toString();
	}

	/**
	 * The gateway page of an order (driver_url): what is bought, whether it is paid, and the link back
	 * to the game, the billing callback (PATH_PAY_CALLBACK, Brasaria_Statics.bUrl_Synok) with
	 * result=1 when the order is paid, else 0, which the SDK's pay dialog catches.
	 */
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
				+ "<a id=\"return\" href=\"" + BASE_URL + PATH_PAY_CALLBACK + "?orderId=" + o.orderId
				+ "&amp;result=" + (paid ? "1" : "0") + "\">Return to the game</a>"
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

	// ------------------------------------------------------------------ user centre pages (web views)

	/*
	 * The SDK's web views (Brasaria_Authority_Webview) open these with ?jsonStr=<plain JSON> and watch
	 * the URLs they load for the markers event=close, event=logout and
	 * event=ourplam_change_password_success; the pages' links and redirects carry them.
	 */

	private static String html(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + html(title) + "</title></head><body>" + body + "</body></html>";
	}

	private static String closeLink() {
		return "<a id=\"close\" href=\"" + BASE_URL + PATH_EVENT + "?event=close\">Close</a>";
	}

	private static String userCenterUrl(String tokenId) throws JSONException {
		return BASE_URL + PATH_USER_CENTER + "?jsonStr=" + encode(new JSONObject().put("tokenId", tokenId).toString());
	}

	private static String expiredPage() {
		return page("User center", "<p id=\"error\">the login has expired, please log in again</p>" + closeLink());
	}

	/** The account's name, uid and e-mail, forms to change the password and to bind an e-mail, logout and close links. */
	private static String userCenterPage(Request r) throws JSONException {
		String tokenId = r.field("tokenId");
		BackendStore.Account a = mStore.accountOfToken(tokenId);
		if (a == null) {
			return expiredPage();
		}
		String token = "<input type=\"hidden\" name=\"tokenId\" value=\"" + html(tokenId) + "\">";
		String email;
		synchronized (mStore) {
			email = a.email;
		}
		return page("User center", "<p id=\"userName\">" + html(a.displayName()) + "</p>"
				+ "<p id=\"uid\">" + a.uid + "</p>"
				+ "<p id=\"email\">" + (email == null ? "no e-mail bound" : html(email)) + "</p>"
				+ "<form id=\"changePwd\" method=\"post\" action=\"" + BASE_URL + PATH_CHANGE_PWD + "\">" + token
				+ "<input type=\"password\" name=\"oldPwd\"><input type=\"password\" name=\"newPwd\">"
				+ "<input type=\"submit\" value=\"Change password\"></form>"
				+ "<form id=\"bindEmail\" method=\"post\" action=\"" + BASE_URL + PATH_BIND_EMAIL + "\">" + token
				+ "<input type=\"email\" name=\"email\"><input type=\"submit\" value=\"Bind e-mail\"></form>"
				+ "<a id=\"logout\" href=\"" + BASE_URL + PATH_LOGOUT + "?tokenId=" + encode(tokenId) + "&event=logout\">Log out</a> "
				+ closeLink());
	}

	/** Form tokenId / oldPwd / newPwd: on success back to the user center with event=ourplam_change_password_success. */
	private static String changePwd(Request r) throws JSONException {
		String tokenId = r.form.get("tokenId");
		BackendStore.Account a = mStore.accountOfToken(tokenId);
		if (a == null) {
			return expiredPage();
		}
		String newPwd = r.form.get("newPwd");
		if (BackendStore.isEmpty(newPwd)) {
			return page("Change password", "<p id=\"error\">the new password is required</p>" + closeLink());
		}
		if (!mStore.changePassword(a, r.form.get("oldPwd"), newPwd)) {
			return page("Change password", "<p id=\"error\">wrong password</p>"
					+ "<a id=\"back\" href=\"" + userCenterUrl(tokenId) + "\">Back</a>");
		}
		return REDIRECT + userCenterUrl(tokenId) + "&event=ourplam_change_password_success";
	}

	/** Form tokenId / email: binds the e-mail (used to reset the password) and goes back to the user center. */
	private static String bindEmail(Request r) throws JSONException {
		String tokenId = r.form.get("tokenId");
		BackendStore.Account a = mStore.accountOfToken(tokenId);
		if (a == null) {
			return expiredPage();
		}
		String email = r.form.get("email") == null ? "" : r.form.get("email").trim();
		if (email.indexOf('@') <= 0) {
			return page("Bind e-mail", "<p id=\"error\">not an e-mail address</p>" + closeLink());
		}
		if (!mStore.bindEmail(a, email)) {
			return page("Bind e-mail", "<p id=\"error\">this e-mail is bound to another account</p>" + closeLink());
		}
		return REDIRECT + userCenterUrl(tokenId);
	}

	/** jsonStr {tokenId, roleId, gameServerId}: the orders the server holds for the token's account. */
	private static String orderListPage(Request r) {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		if (a == null) {
			return expiredPage();
		}
		StringBuilder rows = new StringBuilder();
		for (BackendStore.Order o : mStore.ordersOf(a.uid)) {
			rows.append("<tr class=\"order\"><td>").append(o.orderId).append("</td><td>").append(html(o.propId))
					.append("</td><td>").append(html(o.chargeCash)).append(" ").append(html(o.currencyType))
					.append("</td><td>").append(mStore.isPaid(o) ? "paid" : "unpaid").append("</td></tr>");
		}
		return page("Payment record", "<p id=\"userName\">" + html(a.displayName()) + "</p>"
				+ (rows.length() == 0 ? "<p id=\"empty\">no orders</p>" : "<table id=\"orders\">" + rows + "</table>")
				+ closeLink());
	}

	/** jsonStr {uname: URL-encoded Base64 of the name}: a form to reset the password with the bound e-mail. */
	private static String forgetPwdPage(Request r) {
		String name = "";
		try {
			name = new String(java.util.Base64.getDecoder().decode(decode(r.field("uname")).replace(' ', '+')),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			Logs.e(TAG, "forgetPwd uname is not Base64, e == " + e);
		}
		return page("Forgot password", "<form id=\"resetPwd\" method=\"post\" action=\"" + BASE_URL + PATH_RESET_PWD + "\">"
				+ "<input type=\"text\" name=\"userName\" value=\"" + html(name) + "\">"
				+ "<input type=\"email\" name=\"email\"><input type=\"password\" name=\"newPwd\">"
				+ "<input type=\"submit\" value=\"Reset password\"></form>" + closeLink());
	}

	/** Form userName / email / newPwd: sets the password when the e-mail is the one bound to the account, then event=close. */
	private static String resetPwd(Request r) {
		BackendStore.Account a = mStore.findByName(r.form.get("userName"));
		if (a == null) {
			return page("Forgot password", "<p id=\"error\">the account does not exist</p>" + closeLink());
		}
		String newPwd = r.form.get("newPwd");
		if (BackendStore.isEmpty(newPwd)) {
			return page("Forgot password", "<p id=\"error\">the new password is required</p>" + closeLink());
		}
		if (!mStore.resetPassword(a, r.form.get("email"), newPwd)) {
			return page("Forgot password", "<p id=\"error\">the e-mail is not the one bound to this account</p>" + closeLink());
		}
		return REDIRECT + BASE_URL + PATH_EVENT + "?event=close&result=password_reset";
	}

	// ------------------------------------------------------------------ customer service and notice (gsc front)

	/**
	 * The account of the request's tokenId when it is the account of its userId (the customer-service
	 * requests carry both), else null.
	 */
	private static BackendStore.Account serviceUser(Request r) {
		BackendStore.Account a = mStore.accountOfToken(r.field("tokenId"));
		return a != null && a.uid.equals(r.field("userId")) ? a : null;
	}

	private static JSONObject questionJson(BackendStore.Question q) throws JSONException {
		synchronized (mStore) {
			return new JSONObject().put("qId", q.qId).put("uid", q.uid).put("categoryId", q.categoryId)
					.put("content", q.content).put("email", q.email).put("childId", q.childId)
					.put("imageCount", q.imageCount).put("images", new JSONArray(q.images))
					.put("replies", new JSONArray(q.replies)).put("status", mStore.questionStatus(q));
		}
	}

	private static String categoryName(String categoryId) {
		for (String[] type : BackendStore.QUESTION_TYPES) {
			if (type[0].equals(categoryId)) {
				return type[1];
			}
		}
		return categoryId;
	}

	/**
	 * The question page (?userId=...): the user's questions, each linking the marker
	 * #event=openmyquestionsdkpage&qid=..&qStatus=.. (the SDK opens its reply page), a link to the
	 * marker #event=openquestionsdkpage (the SDK's submit dialog) and #event=close.
	 */
	private static String questionPage(Request r) throws JSONException {
		StringBuilder sb = new StringBuilder();
		sb.append("<a id=\"submit\" href=\"#event=openquestionsdkpage\">Ask a question</a><ul id=\"questions\">");
		for (BackendStore.Question q : mStore.questionsOf(r.form.get("userId"))) {
			String status = mStore.questionStatus(q);
			sb.append("<li><a id=\"").append(html(q.qId)).append("\" href=\"#event=openmyquestionsdkpage&qid=")
					.append(html(q.qId)).append("&qStatus=").append(status).append("\">")
					.append(html(categoryName(q.categoryId))).append(": ").append(html(q.content))
					.append("0".equals(status) ? " (waiting for a reply)" : " (answered)").append("</a></li>");
		}
		sb.append("</ul><a id=\"close\" href=\"#event=close\">Close</a>");
		return page("Customer service", sb.toString());
	}

	/** The reply page of question qid of userId: the question, its screenshots and replies; opening it reads the replies. */
	private static String replyPage(Request r) throws JSONException {
		BackendStore.Question q = mStore.question(r.form.get("qid"), r.form.get("userId"));
		if (q == null) {
			return page("Reply", "<p id=\"error\">no such question</p><a id=\"close\" href=\"#event=close\">Close</a>");
		}
		mStore.readReplies(q);
		JSONObject json = questionJson(q);
		StringBuilder sb = new StringBuilder();
		sb.append("<p id=\"qId\">").append(html(q.qId)).append("</p>");
		sb.append("<p id=\"status\">").append(json.getString("status")).append("</p>");
		sb.append("<p id=\"content\">").append(html(q.content)).append("</p>");
		sb.append("<p id=\"images\">").append(json.getJSONArray("images").length()).append("</p><ul id=\"replies\">");
		JSONArray replies = json.getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			sb.append("<li>").append(html(replies.getString(i))).append("</li>");
		}
		sb.append("</ul><a id=\"close\" href=\"#event=close\">Close</a>");
		return page("Reply", sb.toString());
	}

	/** typeList: [{categoryId, categoryName}]. */
	private static String questionTypes() throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] type : BackendStore.QUESTION_TYPES) {
			list.put(new JSONObject().put("categoryId", type[0]).put("categoryName", type[1]));
		}
		return ok().put("typeList", list).toString();
	}

	/**
	 * {userId, tokenId, categoryId, content (Base64 of the text), email, imageCount}: keeps the
	 * question; answers qId, childId (the message the screenshots belong to) and index (the first
	 * screenshot's number).
	 */
	private static String submitQuestion(Request r) throws JSONException {
		BackendStore.Account a = serviceUser(r);
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		String content;
		try {
			content = new String(java.util.Base64.getMimeDecoder().decode(r.field("content")), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return fail("1004", "content is not Base64").toString();
		}
		if (content.length() == 0) {
			return fail("1004", "content is required").toString();
		}
		if (!BackendStore.isQuestionType(r.field("categoryId"))) {
			return fail("1004", "unknown categoryId " + r.field("categoryId")).toString();
		}
		String email = r.field("email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+")) {
			return fail("1004", "an e-mail address is required").toString();
		}
		int imageCount;
		try {
			imageCount = Integer.parseInt(r.field("imageCount"));
		} catch (NumberFormatException e) {
			imageCount = 0;
		}
		if (imageCount < 0 || imageCount > 2) {
			return fail("1004", "at most 2 screenshots").toString();
		}
		BackendStore.Question q = mStore.addQuestion(a.uid, r.field("categoryId"), content, email, imageCount);
		return ok().put("qId", q.qId).put("childId", q.childId).put("index", "0").toString();
	}

	/** Multipart jsonStr {userId, tokenId, qId, childId, index, imageCount} + dk + image0, image1: keeps the screenshots. */
	private static String uploadImages(Request r) throws JSONException {
		BackendStore.Account a = serviceUser(r);
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		BackendStore.Question q = mStore.question(r.field("qId"), a.uid);
		if (q == null || !q.childId.equals(r.field("childId"))) {
			return fail("1005", "no such question").toString();
		}
		if (r.fileDatas.isEmpty()) {
			return fail("1004", "no screenshot in the request").toString();
		}
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < r.fileDatas.size(); i++) {
			String[] names = r.fileNames.get(i);
			if (!names[2].startsWith("image/") || r.fileDatas.get(i).length == 0) {
				return fail("1004", names[1] + " is not an image").toString();
			}
			images.add(names[1] + " " + names[2] + " " + r.fileDatas.get(i).length);
		}
		int index;
		try {
			index = Integer.parseInt(r.field("index"));
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (!mStore.addImages(q, index, images)) {
			return fail("1004", "the screenshots do not match the question's count").toString();
		}
		return ok().put("qId", q.qId).put("imageCount", images.size()).toString();
	}

	/** isNewReply "1" when a question of the user has a reply not read yet, else "0". */
	private static String newReply(Request r) throws JSONException {
		BackendStore.Account a = serviceUser(r);
		if (a == null) {
			return fail("999999", "the token has expired").toString();
		}
		return ok().put("isNewReply", mStore.hasNewReply(a.uid) ? "1" : "0").toString();
	}

	/** 0020: the current activity notice, noticeId and noticeUrl ("" when none is published). */
	private static String notice(Request r) throws JSONException {
		BackendStore.Notice n = mStore.notice();
		return ok().put("noticeId", n == null ? "" : n.noticeId)
				.put("noticeUrl", n == null ? "" : BASE_URL + PATH_NOTICE_PAGE + "?noticeId=" + encode(n.noticeId)).toString();
	}

	private static String noticePage(Request r) {
		BackendStore.Notice n = mStore.notice();
		if (n == null || !n.noticeId.equals(r.form.get("noticeId"))) {
			return page("Notice", "<p id=\"error\">no such notice</p>");
		}
		return page(n.title, "<h1 id=\"title\">" + html(n.title) + "</h1><p id=\"text\">" + html(n.text) + "</p>");
	}
}
