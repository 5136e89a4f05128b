/*
 * Static wrapper around the Helpshift SDK. initApplication installs it with an optional
 * orientation. setUserInfo logs in a player and stores server, level and VIP values, and every
 * page opener builds its config from those stored values through config(). mCustomFields is the
 * shared state: setUserInfo refills it, logout empties it, and config() copies it under the same
 * lock. Pages opened before setUserInfo therefore carry no custom fields. The language is set by
 * init_HelpShift, or per call in openServiceActivity.
 */
package brasaria.android.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.helpshift.Helpshift;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import brasaria.android.commons.codec.binary.Hex;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Helpshift 的实际调用，由 Brasaria_Base_HelpShift 反射调用（均为静态方法）。
 * 角色信息在 setUserInfo 中登录为 Helpshift 用户，区服、等级、VIP 作为自定义字段随每次打开的页面提交。
 */
public class Brasaria_HelpShift_Entry {
	private static final String TAG = "Brasaria_HelpShift_Entry";
	/**
	 * Custom fields for the current player, each name mapped to a type/value map. All access
	 * synchronizes on the map itself, because it is written by login and logout and read by every
	 * page opener.
	 */
	private static final Map<String, Object> mCustomFields = new HashMap<String, Object>();

	public static void initApplication(Application application, String screenOrientation, String appId, String domainName) {
		Map<String, Object> config = new HashMap<String, Object>();
		// Any orientation value other than "landscape" or "portrait", including null, leaves
		// screenOrientation out of the config.
		if ("landscape".equals(screenOrientation)) {
			config.put("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if ("portrait".equals(screenOrientation)) {
			config.put("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		Helpshift.install(application, appId, domainName, config);
		Logs.i(TAG, "initApplication appId = " + appId + ", domainName = " + domainName);
	}

	/** 使用前按用户语言设置 Helpshift 的语言 */
	public static void init_HelpShift(Context context) {
		Helpshift.setLanguage(Brasaria_LocaleUtils.getUserLocale(context).getLanguage());
	}

	public static void openFAQs(Activity activity) {
		Helpshift.showFAQs(activity, config());
	}

	public static void showSingleFAQ(Activity activity, String questionPublishId) {
		Helpshift.showSingleFAQ(activity, questionPublishId, config());
	}

	public static void showFAQSection(Activity activity, String sectionPublishId) {
		Helpshift.showFAQSection(activity, sectionPublishId, config());
	}

	/** 发起客服会话，tag 用于客服分类 */
	public static void openServiceActivity(Activity activity, String tag, String language) {
		Helpshift.setLanguage(language);
		Map<String, Object> config = config();
		// The tag is added only to this call's own config copy, so the stored custom fields are
		// unchanged.
		config.put("tags", new String[] { tag });
		Helpshift.showConversation(activity, config);
	}

	/**
	 * 以角色登录 Helpshift；配置了 secretKey 时附带身份校验 token（HMAC-SHA256(secretKey, 角色ID)）。
	 */
	public static void setUserInfo(String secretKey, String serverId, String serverName, String playerId,
			String playerName, String playerLv, String playerVip) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("userId", playerId);
		user.put("userName", playerName);
		// With no secret key the login carries only userId and userName. With a key, the token is
		// the lowercase hex of HMAC-SHA256 over the UTF-8 bytes of playerId. That is always a
		// 64-character string.
		if (secretKey != null && secretKey.length() > 0) {
			try {
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
				user.put("userAuthToken", new String(Hex.encodeHex(mac.doFinal(playerId.getBytes(StandardCharsets.UTF_8)))));
			} catch (Exception e) {
				Logs.e(TAG, "setUserInfo userAuthToken is error, e == " + e);
			}
		}
		Helpshift.login(user);
		// The map is cleared before it is filled, so fields from a previous player never carry
		// over to the next one.
		synchronized (mCustomFields) {
			mCustomFields.clear();
			mCustomFields.put("server_id", field(serverId));
			mCustomFields.put("server_name", field(serverName));
			mCustomFields.put("player_level", field(playerLv));
			mCustomFields.put("player_vip", field(playerVip));
		}
	}

	public static void logout() {
		Helpshift.logout();
		synchronized (mCustomFields) {
			mCustomFields.clear();
		}
	}

	/**
	 * Each custom field is a single-line text field. A null value becomes an empty string, so the
	 * map never holds null.
	 */
	private static Map<String, String> field(String value) {
		Map<String, String> field = new HashMap<String, String>();
		field.put("type", "singleline");
		field.put("value", value == null ? "" : value);
		return field;
	}

	/**
	 * Builds a fresh config on every call. The custom fields are copied into a new map under the
	 * lock, and they are left out entirely when the map is empty (before setUserInfo or after
	 * logout). A later login or logout therefore doesn't change a config already handed out.
	 */
	private static Map<String, Object> config() {
		Map<String, Object> config = new HashMap<String, Object>();
		synchronized (mCustomFields) {
			if (!mCustomFields.isEmpty()) {
				config.put("cifs", new HashMap<String, Object>(mCustomFields));
			}
		}
		return config;
	}
}
