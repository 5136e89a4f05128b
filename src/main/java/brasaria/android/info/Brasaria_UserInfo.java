/*
 * Keeps one user's login details in memory and stores saved users in the SQLite UserInfo table.
 * praseToBaseInfo fills fields from a server login result, and the caller sets the rest. save then
 * writes the row keyed by userid with a strictly increasing updatetime, and getUserInfoList reads
 * rows back newest first. cleanUserInfo resets an instance before it is reused. The static
 * mLastSaveTime is shared by every save in the process.
 */
package brasaria.android.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.tools.android.logs.Logs;

/**
 * 当前登录用户的信息，以及本地保存的登录用户（Brasaria_SQLiteOpenHelper 的 UserInfo 表，每个 userid 一行）。
 * 绑定信息与 returnJson 只在内存中，不保存。
 */
public class Brasaria_UserInfo {
	private static final String TAG = "Brasaria_UserInfo";
	// 最近一次保存的时间；同一毫秒内的多次保存依次加 1，保证顺序
	private static long mLastSaveTime = 0;

	// 用户ID
	private String userID;
	// 用户名
	private String userName;
	// 密码
	private String userPwd;
	// 登录令牌
	private String userToken;
	// 0:普通用户(帐号密码)  1:游客(随机用户)
	private int userType;
	// 1:保持登录(下次自动登录)  0:已退出
	private int userLoginFlag;
	// 登录平台
	private String userPlatformId;
	// 登录类型
	private String userloginType;
	/**
	 * Like the binding info and the return JSON, this flag is neither written by save nor read
	 * back by getUserInfoList. A loaded user therefore always has false.
	 */
	private boolean isBrasariaUser;
	// 第三方帐号绑定信息
	private JSONArray userBindingInfo;
	/**
	 * Set by praseToBaseInfo or setUserReturnJson, and included in toString, but never stored in
	 * the database.
	 */
	private JSONObject userReturnJson;
	/**
	 * email and phone have no public setters; only praseToBaseInfo and getUserInfoList fill them.
	 */
	private String userEmail;
	private String userPhone;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserLoginFlag() {
		return userLoginFlag;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		this.userLoginFlag = userLoginFlag;
	}

	public String getUserPlatformId() {
		return userPlatformId;
	}

	public void setUserPlatformId(String userPlatformId) {
		this.userPlatformId = userPlatformId;
	}

	public String getUserLoginType() {
		return userloginType;
	}

	public void setUserloginType(String userloginType) {
		this.userloginType = userloginType;
	}

	public boolean isIsBrasariaUser() {
		return isBrasariaUser;
	}

	public void setIsBrasariaUser(boolean isBrasariaUser) {
		this.isBrasariaUser = isBrasariaUser;
	}

	public JSONArray getUserBinddingInfo() {
		return userBindingInfo;
	}

	public void setUserBindingInfo(JSONArray userBindingInfo) {
		this.userBindingInfo = userBindingInfo;
	}

	public void setUserReturnJson(JSONObject userReturnJson) {
		this.userReturnJson = userReturnJson;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	/**
	 * 清空全部信息（退出、切换帐号或重新解析登录结果之前）
	 */
	public void cleanUserInfo() {
		// The numeric fields go back to 0, which by the field comments reads as a normal user who
		// has logged out.
		userID = null;
		userName = null;
		userPwd = null;
		userToken = null;
		userType = 0;
		userLoginFlag = 0;
		userPlatformId = null;
		userloginType = null;
		isBrasariaUser = false;
		userBindingInfo = null;
		userReturnJson = null;
		userEmail = null;
		userPhone = null;
	}

	/**
	 * 从登录结果中读取基本信息：顶层的 tokenId、userPlatformId、loginType，
	 * userInfo（对象或 JSON 文本）中的 id、userName、email、phone、returnJson。
	 * 缺少的项保持原值；用户类型、登录标记、密码与绑定信息由调用者设置。
	 */
	public void praseToBaseInfo(JSONObject loginResult) {
		// A null result changes nothing.
		if (loginResult == null) {
			return;
		}
		try {
			if (loginResult.has("tokenId")) {
				userToken = loginResult.getString("tokenId");
			}
			if (loginResult.has("userPlatformId")) {
				userPlatformId = loginResult.getString("userPlatformId");
			}
			if (loginResult.has("loginType")) {
				userloginType = loginResult.getString("loginType");
			}
			// userInfo may arrive as a nested object or as JSON text. optJSONObject returns null
			// for the text form, so the text is parsed here. If that text is not valid JSON, the
			// exception skips every remaining field, but the top-level values already read are
			// kept.
			JSONObject info = loginResult.optJSONObject("userInfo");
			if (info == null && loginResult.has("userInfo")) {
				info = new JSONObject(loginResult.getString("userInfo"));
			}
			if (info != null) {
				if (info.has("id")) {
					userID = info.getString("id");
				}
				if (info.has("userName")) {
					userName = info.getString("userName");
				}
				if (info.has("email")) {
					userEmail = info.getString("email");
				}
				if (info.has("phone")) {
					userPhone = info.getString("phone");
				}
				// A returnJson key holding something other than an object, such as a string, sets
				// userReturnJson to null instead of keeping the old value.
				if (info.has("returnJson")) {
					userReturnJson = info.optJSONObject("returnJson");
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "praseToBaseInfo is error, e == " + e);
		}
	}

	/**
	 * JSON 文本：id、userName，以及已知时的 email、loginType、userPlatformId、userType、returnJson。
	 * 不含密码与令牌。
	 */
	@Override
	public String toString() {
		// Fields whose value is null are left out, except id and userName, which become empty
		// strings. userType is always written. A cleaned instance therefore gives id "", userName
		// "" and userType 0.
		JSONObject object = new JSONObject();
		try {
			object.put("id", userID == null ? "" : userID);
			object.put("userName", userName == null ? "" : userName);
			object.put("userType", userType);
			if (userEmail != null) {
				object.put("email", userEmail);
			}
			if (userloginType != null) {
				object.put("loginType", userloginType);
			}
			if (userPlatformId != null) {
				object.put("userPlatformId", userPlatformId);
			}
			if (userReturnJson != null) {
				object.put("returnJson", userReturnJson);
			}
		} catch (Exception e) {
			Logs.e(TAG, "toString is error, e == " + e);
		}
		return object.toString();
	}

	/**
	 * 保存用户：已有同一 userid 时更新该行，否则新增一行；保存时间决定 getUserInfoList 的顺序（最近的在前）。
	 * userid 为空时不保存。
	 * @return 是否保存成功
	 */
	public static boolean save(Context context, Brasaria_UserInfo info) {
		// Nothing is written for a null or empty userid, because userid is the key used to find
		// the row to update.
		if (info == null || info.getUserID() == null || info.getUserID().length() == 0) {
			Logs.i(TAG, "save, no user id, nothing saved");
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("userid", info.getUserID());
		values.put("username", info.getUserName());
		values.put("userpwd", info.getUserPwd());
		values.put("usertoken", info.getUserToken());
		values.put("usertype", info.getUserType());
		values.put("loginflag", info.getUserLoginFlag());
		values.put("platformid", info.getUserPlatformId());
		values.put("logintype", info.getUserLoginType());
		values.put("email", info.getUserEmail());
		values.put("phone", info.getUserPhone());
		// The timestamp is taken under a class-wide lock. Two saves in the same millisecond T get
		// T and T+1. A clock that moves backwards still yields the previous value plus 1.
		// Newest-first order therefore matches save order within this process.
		synchronized (Brasaria_UserInfo.class) {
			mLastSaveTime = Math.max(System.currentTimeMillis(), mLastSaveTime + 1);
			values.put("updatetime", mLastSaveTime);
		}

		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		boolean saved = false;
		try {
			db = helper.getWritableDatabase();
			// Update runs first, and insert runs only when no row matched, so this method never
			// adds a second row for a userid. For example, saving user "7" twice leaves one row
			// with the later updatetime.
			int updated = db.update(Brasaria_SQLiteOpenHelper.TABLE_NAME, values, "userid = ?",
					new String[] { info.getUserID() });
			if (updated > 0) {
				saved = true;
			} else {
				// insert returns -1 on failure, which becomes saved = false.
				saved = db.insert(Brasaria_SQLiteOpenHelper.TABLE_NAME, null, values) != -1;
			}
			Logs.i(TAG, "save, userId == " + info.getUserID() + ", updated == " + updated + ", saved == " + saved);
		} catch (Exception e) {
			Logs.e(TAG, "save is error, e == " + e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
			helper.close();
		}
		return saved;
	}

	/**
	 * 读取保存的用户，最近保存的在前
	 * @param isLastOnly true: 只取最近保存的一个
	 * @param isShowList true: 列表用来显示给玩家（帐号下拉列表、帐号输入框）；内容与 false 相同，
	 *                   游客（用户名为空）也在其中，由显示的一方处理
	 * @return 用户列表，没有时为空列表（不为 null）
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean isLastOnly, boolean isShowList) {
		// The list starts empty so that an error or an empty table still returns a non-null
		// result.
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Rows are ordered newest updatetime first, and _id desc breaks ties between equal
			// times. isLastOnly sets the SQL limit to 1; otherwise there is no limit.
			cursor = db.query(Brasaria_SQLiteOpenHelper.TABLE_NAME, null, null, null, null, null,
					"updatetime desc, _id desc", isLastOnly ? "1" : null);
			while (cursor.moveToNext()) {
				Brasaria_UserInfo info = new Brasaria_UserInfo();
				// getColumnIndexOrThrow throws when a column is missing. That ends the loop, but
				// rows already read stay in the returned list.
				info.setUserID(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
				info.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
				info.setUserPwd(cursor.getString(cursor.getColumnIndexOrThrow("userpwd")));
				info.setUserToken(cursor.getString(cursor.getColumnIndexOrThrow("usertoken")));
				info.setUserType(cursor.getInt(cursor.getColumnIndexOrThrow("usertype")));
				info.setUserLoginFlag(cursor.getInt(cursor.getColumnIndexOrThrow("loginflag")));
				info.setUserPlatformId(cursor.getString(cursor.getColumnIndexOrThrow("platformid")));
				info.setUserloginType(cursor.getString(cursor.getColumnIndexOrThrow("logintype")));
				// email and phone are set on the fields directly because the class has no setters
				// for them. The binding info and return JSON stay null.
				info.userEmail = cursor.getString(cursor.getColumnIndexOrThrow("email"));
				info.userPhone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
				list.add(info);
			}
		} catch (Exception e) {
			Logs.e(TAG, "getUserInfoList is error, e == " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
			helper.close();
		}
		Logs.i(TAG, "getUserInfoList, isLastOnly == " + isLastOnly + ", isShowList == " + isShowList + ", size == " + list.size());
		return list;
	}
}
