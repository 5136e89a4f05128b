package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory store of the backend stand-in (BackendServer): devices and their guest accounts,
 * accounts with name / e-mail / password, tokens with expiry, third-party bindings, orders, the
 * billing list, the published game version and the statistics / debug-log posts, push tokens and push logs received.
 * Starts empty; every entry comes from a request (or from a test's own call). All methods are
 * synchronized on the one instance.
 */
class BackendStore {

	/** Seconds a token lives after login or after its last heartbeat. */
	static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

	static class Account {
		String uid;
		String accountName;     // login name, null for a guest or third-party-only account
		String password;
		String email;
		String deviceKey;       // the device a guest account was created on
		final Map<String, String> bindings = new LinkedHashMap<String, String>(); // platformId -> thirdUserId
		boolean frozen;         // a frozen account may not log in

		/** Name the game shows: the login name, or one made from the uid (guest_ for guests, user_ for third-party accounts). */
		String displayName() {
			return accountName != null ? accountName : (deviceKey != null ? "guest_" : "user_") + uid;
		}
	}

	static class Token {
		String tokenId;
		String uid;
		long expiresAt;         // ms
	}

	static class Order {
		String orderId;
		String uid;
		String propId;
		String chargeCash;
		String currencyType;
		String chargeType;
		boolean paid;
		String sdkPayUdId;      // the SDK's pay id the order was placed with (a channel purchase carries it)
		String channelPropId;   // the channel's product (chargeType 1, or a redeemed Google code)
		String googleOrderId;   // the Google Play order that paid it
	}

	/** A gift code given to the server (a test's addGiftCode): the package it gives and the accounts that used it. */
	static class GiftCode {
		String packageId;
		final List<String> usedBy = new ArrayList<String>();   // uids
	}

	static class BillingItem {
		String propId;          // the channel's product id
		String gamePropId;      // the game's prop id
		String productType;
		String cost;
	}

	/** A customer-service question (/gsc/question/...): what the player sent, its screenshots and the replies. */
	static class Question {
		String qId;
		String uid;
		String categoryId;
		String content;         // the description, as the player wrote it
		String email;
		String childId;         // the question's first message, the one its screenshots belong to
		int imageCount;         // screenshots announced on submit
		final List<String> images = new ArrayList<String>();   // "name type bytes" per uploaded screenshot
		final List<String> replies = new ArrayList<String>();
		boolean replyRead = true;   // false from a reply until the player opens the question's reply page
	}

	/** The activity notice the gsc front shows; null noticeId = none published. */
	static class Notice {
		String noticeId;
		String title;
		String text;
	}

	private final SecureRandom random = new SecureRandom();
	private long nextUid = 10000001L;
	private long nextOrder = 1L;

	private final Map<String, Account> accounts = new HashMap<String, Account>();        // uid -> account
	private final Map<String, String> guestByDevice = new HashMap<String, String>();     // device key -> uid
	private final Map<String, String> deviceIdByMac = new HashMap<String, String>();     // mac -> deviceUniqueID
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<BillingItem> billingItems = new ArrayList<BillingItem>();
	private final Map<String, GiftCode> giftCodes = new HashMap<String, GiftCode>();          // code -> gift
	private long billingTimeStamp = 0L;
	private String latestVersion;
	private boolean forceUpdate;
	private String updateDescription = "";
	private final List<String> statisticsPosts = new ArrayList<String>();
	private final List<String> debugLogs = new ArrayList<String>();
	private final Map<String, String> pushTokens = new LinkedHashMap<String, String>();  // deviceUniqueID -> "deviceToken pushCooperator packageId pCode uid"
	private final List<String> pushLogs = new ArrayList<String>();
	private final List<String> gameRoles = new ArrayList<String>();     // "uid gameServerId roleId roleName", bound by 0005
	private final Map<String, Question> questions = new LinkedHashMap<String, Question>();   // qId -> question
	private long nextQuestion = 1L;
	private Notice notice;
	private long nextNotice = 1L;

	synchronized String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ devices

	/** The device id for a mac: the one issued before, else a new one; "" and "0" count as no mac. */
	synchronized String deviceUniqueId(String knownId, String mac) {
		if (!isEmpty(knownId)) {
			if (!isEmpty(mac)) {
				deviceIdByMac.put(mac, knownId);
			}
			return knownId;
		}
		if (!isEmpty(mac) && deviceIdByMac.containsKey(mac)) {
			return deviceIdByMac.get(mac);
		}
		String id = "DU" + randomHex(12);
		if (!isEmpty(mac)) {
			deviceIdByMac.put(mac, id);
		}
		return id;
	}

	/**
	 * The guest account of a device (looked up by device id, then by mac), or null. A guest that has
	 * since been given a login name (bound, loginFlag 3) is no longer the device's guest.
	 */
	synchronized Account guestOf(String deviceId, String mac) {
		String uid = null;
		if (!isEmpty(deviceId)) {
			uid = guestByDevice.get(deviceId);
		}
		if (uid == null && !isEmpty(mac)) {
			uid = guestByDevice.get(mac);
		}
		Account a = uid == null ? null : accounts.get(uid);
		return a == null || a.accountName != null ? null : a;
	}

	/**
	 * Makes a new guest account and makes it the device's guest (replacing an earlier one). Its password
	 * is a random transfer password (JP login shows it; with an e-mail bound, e-mail and password log it in, loginFlag 11).
	 */
	synchronized Account newGuest(String deviceId, String mac) {
		Account a = newAccount();
		a.deviceKey = !isEmpty(deviceId) ? deviceId : mac;
		a.password = randomHex(4);
		if (!isEmpty(deviceId)) {
			guestByDevice.put(deviceId, a.uid);
		}
		if (!isEmpty(mac)) {
			guestByDevice.put(mac, a.uid);
		}
		return a;
	}

	// ------------------------------------------------------------------ accounts

	synchronized Account newAccount() {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		accounts.put(a.uid, a);
		return a;
	}

	/** By login name or e-mail, ignoring case; null when none. */
	synchronized Account findByName(String nameOrEmail) {
		if (isEmpty(nameOrEmail)) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (nameOrEmail.equalsIgnoreCase(a.accountName) || nameOrEmail.equalsIgnoreCase(a.email)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Gives a login name and password to a guest account (the upgrade of a guest), or to a new
	 * account when guest is null or already named. Null when the name or e-mail is taken.
	 */
	synchronized Account register(Account guest, String name, String password, String email) {
		if (findByName(name) != null || (!isEmpty(email) && findByName(email) != null)) {
			return null;
		}
		Account a = (guest == null || guest.accountName != null) ? newAccount() : guest;
		a.accountName = name;
		a.password = password;
		if (!isEmpty(email)) {
			a.email = email;
		}
		return a;
	}

	/** Freezes an account (it can no longer log in) or thaws it; false when there is no such uid. */
	synchronized boolean freeze(String uid, boolean frozen) {
		Account a = uid == null ? null : accounts.get(uid);
		if (a == null) {
			return false;
		}
		a.frozen = frozen;
		return true;
	}

	synchronized boolean isFrozen(Account a) {
		return a.frozen;
	}

	/** Sets a new password when oldPassword is the account's; false otherwise. */
	synchronized boolean changePassword(Account a, String oldPassword, String newPassword) {
		if (a.password == null || !a.password.equals(oldPassword)) {
			return false;
		}
		a.password = newPassword;
		return true;
	}

	/** Sets the password of the named account when email is the one bound to it; false otherwise. */
	synchronized boolean resetPassword(Account a, String email, String newPassword) {
		if (a.email == null || !a.email.equalsIgnoreCase(email)) {
			return false;
		}
		a.password = newPassword;
		return true;
	}

	/** Binds an e-mail to an account; false when another account holds it. */
	synchronized boolean bindEmail(Account a, String email) {
		Account owner = findByName(email);
		if (owner != null && owner != a) {
			return false;
		}
		a.email = email;
		return true;
	}

	/** The account bound to a third-party user; created[0] tells whether it was made just now. */
	synchronized Account accountForBinding(String platformId, String thirdUserId, boolean[] created) {
		Account a = findByBinding(platformId, thirdUserId);
		created[0] = a == null;
		if (a == null) {
			a = newAccount();
			a.bindings.put(platformId, thirdUserId);
		}
		return a;
	}

	static final int BIND_DONE = 0;
	static final int BIND_ELSEWHERE = 1;
	static final int BIND_OTHER_USER = 2;

	/** Binds a third-party user to an account: BIND_DONE (also when bound to it already), BIND_ELSEWHERE, BIND_OTHER_USER. */
	synchronized int bind(Account a, String platformId, String thirdUserId) {
		Account owner = findByBinding(platformId, thirdUserId);
		if (owner != null) {
			return owner == a ? BIND_DONE : BIND_ELSEWHERE;
		}
		if (a.bindings.containsKey(platformId)) {
			return BIND_OTHER_USER;
		}
		a.bindings.put(platformId, thirdUserId);
		return BIND_DONE;
	}

	/** Unbinds a third-party user from an account; false when it is not bound to it. */
	synchronized boolean unbind(Account a, String platformId, String thirdUserId) {
		if (isEmpty(thirdUserId) || !thirdUserId.equals(a.bindings.get(platformId))) {
			return false;
		}
		a.bindings.remove(platformId);
		return true;
	}

	synchronized Account findByBinding(String platformId, String thirdUserId) {
		for (Account a : accounts.values()) {
			if (thirdUserId.equals(a.bindings.get(platformId))) {
				return a;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ mail, codes, image codes, destroy

	private final Map<String, String> mails = new HashMap<String, String>();      // e-mail -> last mail text
	private final Map<String, String> mailCodes = new HashMap<String, String>();  // e-mail|purpose -> code
	private final Map<String, String> imageCodes = new HashMap<String, String>(); // tokenId -> image code

	/** "Mails" text to an address (no mail leaves this machine: the last one is kept). */
	synchronized void mail(String email, String text) {
		mails.put(email.toLowerCase(), text);
	}

	synchronized String lastMail(String email) {
		return email == null ? null : mails.get(email.toLowerCase());
	}

	/** Mails a new 6-digit code for this purpose to the address; an earlier one for it stops working. */
	synchronized String mailCode(String email, String purpose) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		mailCodes.put(email.toLowerCase() + "|" + purpose, code);
		mail(email, code);
		return code;
	}

	/** True (once) when code is the one last mailed to the address for this purpose. */
	synchronized boolean useMailCode(String email, String purpose, String code) {
		String key = email.toLowerCase() + "|" + purpose;
		if (isEmpty(code) || !code.equals(mailCodes.get(key))) {
			return false;
		}
		mailCodes.remove(key);
		return true;
	}

	/** A new 4-digit image code for the holder of tokenId. */
	synchronized String imageCode(String tokenId) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		imageCodes.put(tokenId, code);
		return code;
	}

	synchronized String lastImageCode(String tokenId) {
		return imageCodes.get(tokenId);
	}

	/** True (once) when code is the last image code given to tokenId. */
	synchronized boolean useImageCode(String tokenId, String code) {
		if (isEmpty(code) || !code.equals(imageCodes.get(tokenId))) {
			return false;
		}
		imageCodes.remove(tokenId);
		return true;
	}

	/** Destroys an account: its tokens, device and bindings go with it. */
	synchronized void destroy(Account a) {
		accounts.remove(a.uid);
		tokens.values().removeIf(t -> a.uid.equals(t.uid));
		guestByDevice.values().removeIf(uid -> a.uid.equals(uid));
	}

	// ------------------------------------------------------------------ tokens

	synchronized Token newToken(Account a) {
		Token t = new Token();
		t.tokenId = randomHex(16);
		t.uid = a.uid;
		t.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L;
		tokens.put(t.tokenId, t);
		return t;
	}

	/** The account of a live token; null when the token is unknown or expired (an expired one is dropped). */
	synchronized Account account(String uid) {
		return uid == null ? null : accounts.get(uid);
	}

	synchronized Account accountOfToken(String tokenId) {
		if (isEmpty(tokenId)) {
			return null;
		}
		Token t = tokens.get(tokenId);
		if (t == null) {
			return null;
		}
		if (t.expiresAt <= System.currentTimeMillis()) {
			tokens.remove(tokenId);
			return null;
		}
		return accounts.get(t.uid);
	}

	/** Renews a live token; returns the seconds it now has left, or -1 when it is unknown or expired. */
	synchronized long renewToken(String tokenId) {
		if (accountOfToken(tokenId) == null) {
			return -1;
		}
		Token t = tokens.get(tokenId);
		t.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L;
		return TOKEN_LIFETIME_SECONDS;
	}

	synchronized boolean expireToken(String tokenId) {
		Token t = tokens.get(tokenId);
		if (t == null) {
			return false;
		}
		t.expiresAt = 0L;
		return true;
	}

	/** Ends a token now (logout); false when it is unknown. */
	synchronized boolean dropToken(String tokenId) {
		return tokenId != null && tokens.remove(tokenId) != null;
	}

	// ------------------------------------------------------------------ orders

	/** Gives the order its own id and keeps it. */
	synchronized Order addOrder(Order o) {
		o.orderId = "BO" + System.currentTimeMillis() + String.format("%05d", nextOrder++);
		orders.put(o.orderId, o);
		return o;
	}

	synchronized Order order(String orderId) {
		return orderId == null ? null : orders.get(orderId);
	}

	/** The orders of an account, oldest first. */
	synchronized List<Order> ordersOf(String uid) {
		List<Order> res = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.uid.equals(uid)) {
				res.add(o);
			}
		}
		return res;
	}

	synchronized boolean isPaid(Order o) {
		return o.paid;
	}

	/** Every order, each as "orderId uid propId chargeCash paid|unpaid". */
	synchronized List<String> orders() {
		List<String> res = new ArrayList<String>();
		for (Order o : orders.values()) {
			res.add(o.orderId + " " + o.uid + " " + o.propId + " " + o.chargeCash + " " + (o.paid ? "paid" : "unpaid"));
		}
		return res;
	}

	/** The order placed with this SDK pay id, or null. */
	synchronized Order orderOfPayUdId(String sdkPayUdId) {
		for (Order o : orders.values()) {
			if (!isEmpty(sdkPayUdId) && sdkPayUdId.equals(o.sdkPayUdId)) {
				return o;
			}
		}
		return null;
	}

	/** The order a Google Play order paid, or null. */
	synchronized Order orderOfGoogleOrder(String googleOrderId) {
		for (Order o : orders.values()) {
			if (!isEmpty(googleOrderId) && googleOrderId.equals(o.googleOrderId)) {
				return o;
			}
		}
		return null;
	}

	/** The paid channel orders of uid for a product: its live subscriptions. */
	synchronized boolean hasPaid(String uid, String channelPropId) {
		for (Order o : orders.values()) {
			if (o.paid && o.uid.equals(uid) && channelPropId.equals(o.channelPropId)) {
				return true;
			}
		}
		return false;
	}

	/** Marks the order paid by a Google Play order. */
	synchronized void payByGoogle(Order o, String googleOrderId) {
		o.paid = true;
		o.googleOrderId = googleOrderId;
	}

	synchronized boolean markPaid(String orderId) {
		Order o = order(orderId);
		if (o == null) {
			return false;
		}
		o.paid = true;
		return true;
	}

	// ------------------------------------------------------------------ billing list

	synchronized void addBillingItem(String propId, String gamePropId, String productType, String cost) {
		BillingItem item = new BillingItem();
		item.propId = propId;
		item.gamePropId = gamePropId;
		item.productType = productType;
		item.cost = cost;
		billingItems.add(item);
		billingTimeStamp = Math.max(billingTimeStamp + 1, System.currentTimeMillis());
	}

	synchronized List<BillingItem> billingItems() {
		return new ArrayList<BillingItem>(billingItems);
	}

	synchronized long billingTimeStamp() {
		return billingTimeStamp;
	}

	/** The item for a game prop at a price (compared as strings, as the SDK does), or null. */
	synchronized BillingItem billingItem(String gamePropId, String cost) {
		for (BillingItem item : billingItems) {
			if (item.gamePropId.equals(gamePropId) && item.cost.equals(cost)) {
				return item;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ gift codes

	synchronized void addGiftCode(String code, String packageId) {
		GiftCode g = new GiftCode();
		g.packageId = packageId;
		giftCodes.put(code, g);
	}

	synchronized GiftCode giftCode(String code) {
		return code == null ? null : giftCodes.get(code);
	}

	/** Marks the gift used by uid; false when uid has used it already. */
	synchronized boolean useGiftCode(GiftCode g, String uid) {
		if (g.usedBy.contains(uid)) {
			return false;
		}
		g.usedBy.add(uid);
		return true;
	}

	/** The billing-list entry of a channel product, or null. */
	synchronized BillingItem billingItemOfProduct(String propId) {
		for (BillingItem item : billingItems) {
			if (item.propId.equals(propId)) {
				return item;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ update

	synchronized void publishVersion(String version, boolean force, String description) {
		latestVersion = version;
		forceUpdate = force;
		updateDescription = description == null ? "" : description;
	}

	synchronized String latestVersion() {
		return latestVersion;
	}

	synchronized boolean forceUpdate() {
		return forceUpdate;
	}

	synchronized String updateDescription() {
		return updateDescription;
	}

	// ------------------------------------------------------------------ posts

	synchronized void keepStatistics(String post) {
		statisticsPosts.add(post);
	}

	synchronized void keepDebugLog(String post) {
		debugLogs.add(post);
	}

	/** Binds a game role to an account; a role already bound (same server and role id) is kept once. */
	synchronized void bindGameRole(String uid, String gameServerId, String roleId, String roleName) {
		String role = uid + " " + gameServerId + " " + roleId + " " + roleName;
		gameRoles.remove(role);
		gameRoles.add(role);
	}

	synchronized List<String> gameRoles() {
		return new ArrayList<String>(gameRoles);
	}

	synchronized List<String> statisticsPosts() {
		return new ArrayList<String>(statisticsPosts);
	}

	synchronized List<String> debugLogs() {
		return new ArrayList<String>(debugLogs);
	}

	/** Keeps the push token of a device (a later upload of the device replaces it). */
	synchronized void keepPushToken(String deviceId, String token, String cooperator, String packageId, String pCode, String uid) {
		pushTokens.put(deviceId, token + " " + cooperator + " " + packageId + " " + pCode + " " + uid);
	}

	synchronized List<String> pushTokens() {
		List<String> res = new ArrayList<String>();
		for (Map.Entry<String, String> e : pushTokens.entrySet()) {
			res.add(e.getKey() + " " + e.getValue());
		}
		return res;
	}

	synchronized void keepPushLog(String log) {
		pushLogs.add(log);
	}

	synchronized List<String> pushLogs() {
		return new ArrayList<String>(pushLogs);
	}

	// ------------------------------------------------------------------ customer service (gsc front)

	/** The question types the service offers: {categoryId, categoryName}. */
	static final String[][] QUESTION_TYPES = { { "1", "Account" }, { "2", "Payment" }, { "3", "Game problem" },
			{ "4", "Suggestion" } };

	static boolean isQuestionType(String categoryId) {
		for (String[] type : QUESTION_TYPES) {
			if (type[0].equals(categoryId)) {
				return true;
			}
		}
		return false;
	}

	synchronized Question addQuestion(String uid, String categoryId, String content, String email, int imageCount) {
		Question q = new Question();
		q.qId = "Q" + String.format("%06d", nextQuestion++);
		q.uid = uid;
		q.categoryId = categoryId;
		q.content = content;
		q.email = email;
		q.childId = q.qId + "-1";
		q.imageCount = imageCount;
		questions.put(q.qId, q);
		return q;
	}

	/** The question qId of the user uid, or null. */
	synchronized Question question(String qId, String uid) {
		Question q = qId == null ? null : questions.get(qId);
		return q == null || !q.uid.equals(uid) ? null : q;
	}

	synchronized List<Question> questionsOf(String uid) {
		List<Question> res = new ArrayList<Question>();
		for (Question q : questions.values()) {
			if (q.uid.equals(uid)) {
				res.add(q);
			}
		}
		return res;
	}

	/** Keeps screenshots from index on; false when they go past the count announced on submit. */
	synchronized boolean addImages(Question q, int index, List<String> images) {
		if (index != q.images.size() || index + images.size() > q.imageCount) {
			return false;
		}
		q.images.addAll(images);
		return true;
	}

	/** The service answers a question; false when there is no such question. */
	synchronized boolean answerQuestion(String qId, String text) {
		Question q = qId == null ? null : questions.get(qId);
		if (q == null) {
			return false;
		}
		q.replies.add(text == null ? "" : text);
		q.replyRead = false;
		return true;
	}

	synchronized void readReplies(Question q) {
		q.replyRead = true;
	}

	synchronized boolean hasNewReply(String uid) {
		for (Question q : questionsOf(uid)) {
			if (!q.replyRead) {
				return true;
			}
		}
		return false;
	}

	/** 0 waiting for the service, 1 answered. */
	synchronized String questionStatus(Question q) {
		return q.replies.isEmpty() ? "0" : "1";
	}

	synchronized Notice publishNotice(String title, String text) {
		Notice n = new Notice();
		n.noticeId = "N" + (nextNotice++);
		n.title = title == null ? "" : title;
		n.text = text == null ? "" : text;
		notice = n;
		return n;
	}

	synchronized Notice notice() {
		return notice;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || "0".equals(s) || "null".equals(s);
	}
}
