/*
 * Runs every login path for the TW account flow: tourist quick login through two network helpers,
 * account/password login, auto-login from the saved user list, logout, and the user-center and
 * payment-record webviews. Shared state lives in static fields (the login dialog, the bind dialog,
 * the network helpers) and in Brasaria_Entry_Model's userInfo. Each success path updates userInfo
 * and persists it with Brasaria_UserInfo.save before reporting through
 * Brasaria_Statics.LoginSuccess. Quick-login failures fall back to Login_Show, while the
 * account/password path reports through Brasaria_Statics.LoginFail. Brasaria_Entry_Model.mActivity
 * must be set before any of these calls.
 */
package brasaria.android.account.TW;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_Account {

	/**
	 * The single login dialog. Login_Show creates it lazily; hideDialog nulls it after dismissing,
	 * so the next Login_Show builds a fresh one.
	 */
	private static Brasaria_Account_TW_AccountDialog mLogin_Dialog = null;
	private static Brasaria_Account_TW_BingDialog mBingDialog = null;
	/**
	 * Shows the loading indicator, then sends RegistQuick. On success it hides the login dialog
	 * and rebuilds the stored user; on a failure, or a response without a "userInfo" object, it
	 * reopens the login dialog.
	 */
	public static void Login_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int action, String json,
							JSONObject obj) {
						CloseLoading();
						hideDialog();
						JSONObject userInfo = null;
						// A response without "userInfo" returns here, before the stored user data
						// is touched.
						try {
							userInfo = obj.getJSONObject("userInfo");
						} catch (JSONException e) {
							e.printStackTrace();
							Login_Show();
							return;
						}
						// Cleared first so no field from the previous account survives the parse.
						// Type 1 makes Brasaria_Account_TW_AuthLogin re-login this record as a
						// tourist, and flag 1 lets Login() auto-login it next time.
						Brasaria_Entry_Model.getInstance().userInfo
								.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
								.praseToBaseInfo(obj);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserType(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserLoginFlag(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserPwd("123456");
						// Saved before LoginSuccess is reported, so the saved list already holds
						// this user when listeners run.
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.getInstance().userInfo);
						Brasaria_Statics.LoginSuccess(json, userInfo.toString());
					}

					@Override
					public void LoginFail(int action, int type, String msg) {
						CloseLoading();
						Login_Show();
					}

				});
		mLoginAuthority_Net.RegistQuick("");
	}
	private static Brasaria_Account_Net_NewQuickLogin mBrasaria_Account_Net_NewQuickLogin;
	/**
	 * Same success and failure handling as Login_TouristQuick, but through
	 * Brasaria_Account_Net_NewQuickLogin. No loading indicator is shown here, although both
	 * callbacks still call CloseLoading.
	 */
	public static void Brasaria_DeviceUniqueId_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		mBrasaria_Account_Net_NewQuickLogin = new Brasaria_Account_Net_NewQuickLogin(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_Account_BaseNet.Account_Net_callback() {
					@Override
					public void AccountNetSuccess(String json,
							JSONObject obj) {
						CloseLoading();
						hideDialog();
						JSONObject userInfo = null;
						try {
							userInfo = obj.getJSONObject("userInfo");
						} catch (JSONException e) {
							e.printStackTrace();
							Login_Show();
							return;
						}
						Brasaria_Entry_Model.getInstance().userInfo
								.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
								.praseToBaseInfo(obj);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserType(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserLoginFlag(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserPwd("123456");
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.getInstance().userInfo);
						Brasaria_Statics.LoginSuccess(json, userInfo.toString());
					}

					@Override
					public void AccountNetFail(int action, String msg) {
						CloseLoading();
						Login_Show();
					}
				});
		mBrasaria_Account_Net_NewQuickLogin.Login();
	}
	/**
	 * Acts only when the dialog exists and is showing. Besides dismissing, it resets
	 * Brasaria_Statics.IsExecute and drops the instance; a dialog that exists but is hidden keeps
	 * its reference.
	 */
	public static void hideDialog() {
		if (null != mLogin_Dialog && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog is closed!");
		}
	}
	private static void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
	}

	private static void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	/**
	 * Without a user ID it shows a toast and opens nothing. Otherwise the URL is user_url +
	 * "/sdk/index.do?jsonStr=" + the JSON, e.g. {"tokenId":"abc"} appended as is.
	 */
	public static void UserCenter() {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_useriderror"),
					Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_Authority_Webview mAuthority_Webview = new Brasaria_Authority_Webview(
				Brasaria_Entry_Model.mActivity,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// If put throws, the object stays without tokenId and the page is still opened with that
		// JSON.
		JSONObject userJson = new JSONObject();
		try {
			userJson.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final StringBuilder url = new StringBuilder(
				Brasaria_Entry_Model.getInstance().netInitData.getUser_url())
				.append("/sdk/index.do").append(
						"?jsonStr=").append(
						userJson.toString());
		mAuthority_Webview.show_webview(url.toString());

	}

	/**
	 * Unlike UserCenter, there is no user ID check. The JSON carries tokenId, roleId and
	 * gameServerId and is appended to "/sdk/orderList.do?jsonStr=".
	 */
	public static void Open_PaymentRecord() {
		Brasaria_Authority_Webview mAuthority_Webview = new Brasaria_Authority_Webview(
				Brasaria_Entry_Model.mActivity,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		JSONObject userJson = new JSONObject();
		try {
			userJson.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken());
			userJson.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo
					.getRoleId());
			userJson.put("gameServerId",
					Brasaria_Entry_Model.getInstance().mGameInfo
							.getGameServerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final StringBuilder url = new StringBuilder(
				Brasaria_Entry_Model.getInstance().netInitData.getUser_url())
				.append("/sdk/orderList.do").append(
						"?jsonStr=").append(
						userJson.toString());
		mAuthority_Webview.show_webview(url.toString());
	}

	public static void change_password() {

	}

	/**
	 * Only when a user ID exists is flag 0 saved, and it is saved before the in-memory clear so
	 * the stored record stops auto-login. LogoutSuccess fires even with nobody logged in.
	 */
	public static void logout() {
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		Brasaria_Statics.LogoutSuccess();
	}

	/**
	 * 检查是否强制绑定开关
	 */
	@SuppressWarnings("static-access")
	public static boolean check_UserBind() {
		// Type 0 users never get a forced bind. For others, isIsBrasariaUser picks the switch:
		// false uses isForceOtherBindSwitch, true uses isForceBindSwitch.
		boolean boo = false;
		Logs.i("info", "check_UserBind isIsBrasariaUser() = " + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser() + " isForceOtherBindSwitch = " + Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch() +
				" isForceBindSwitch =  " + Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch());
		if (check_UserTYPE()) {
			boo = false;
		} else {
			if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
				boo = Brasaria_Entry_Model.getInstance().netInitData
						.isForceOtherBindSwitch();
			} else if (Brasaria_Entry_Model.getInstance().userInfo
					.isIsBrasariaUser()) {
				boo = Brasaria_Entry_Model.getInstance().netInitData
						.isForceBindSwitch();
			} else {
				boo = false;
			}
		}
		return boo;
	}

	/**
	 * True only for type 0, the type that the account/password Login success sets.
	 */
	public static boolean check_UserTYPE() {
		return (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0) ? true
				: false;
	}

	/**
	 * Each call builds and shows a new bind dialog with the caller's callback, replacing the
	 * stored reference.
	 */
	public static void BingAccount_Show(Brasaria_Account_TW_BingDialog.Binding_callback callback) {
		mBingDialog = new Brasaria_Account_TW_BingDialog(
				Brasaria_Entry_Model.mActivity, callback);
		mBingDialog.show();
	}

	/**
	 * Reuses the dialog and shows it only if it is hidden, so repeated calls never stack dialogs.
	 */
	public static void Login_Show() {

		if (mLogin_Dialog == null) {
			mLogin_Dialog = new Brasaria_Account_TW_AccountDialog(
					Brasaria_Entry_Model.mActivity);
		}
		if (!mLogin_Dialog.isShowing()) {
			mLogin_Dialog.show();
		}
	}
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * Only a first saved record with login flag 1 goes to Brasaria_Account_TW_AuthLogin; any other
	 * case shows the dialog. Logout and the switch callback set that flag to 0.
	 */
	public static void Login() {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0 && mUserList.get(0).getUserLoginFlag() == 1) {
			new Brasaria_Account_TW_AuthLogin().Login();
		} else {
			Login_Show();
		}
	}

	public static void SwitchAccount() {
		Login_Show();
	}

	/**
	 * The callback is installed before showLoading and the request. Success stores the typed
	 * password, flag 1 and type 0, saves, and reports the token plus "userInfo"; failures pass the
	 * server code straight to LoginFail without reopening the dialog.
	 */
	public static void Login(Context context, final String mAccount, final String mPwd) {
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(context, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int action, String token, JSONObject obj) {
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Statics.LoginSuccess(token, obj.optJSONObject("userInfo").toString());
			}

			@Override
			public void LoginFail(int action, int code, String msg) {
				Brasaria_Statics.LoginFail(code, msg);
			}
		});
		showLoading();
		mLoginAuthority_Net.Login(mAccount, mPwd);
	}

}
