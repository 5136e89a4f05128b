/*
 * Eagerly created singleton that drives the account flows (login, quick login, account switching,
 * binding, user center, logout and exit) on Brasaria_Entry_Model.mActivity. Login chooses quick
 * login when saved users exist and otherwise shows the login dialog. Quick login shows a loading
 * view, sends RegistQuick, and falls back to the login dialog when the request fails or the
 * response lacks "userInfo". On success it rewrites and saves the shared userInfo. Dialog
 * references are kept in fields so hideDialog and HideSwitchUser can dismiss them and reset
 * Brasaria_Statics.IsExecute, and check_UserBind combines userInfo with the netInitData switches.
 */
package brasaria.android.channels.Account_Play.sea.account;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.widget.Toast;

import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_AccountDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_LoginDialog;
import brasaria.android.channels.Account_Play.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_Account {

	private static final String Log_Tag = "SEA_Account > ";

	/**
	 * Set by Login_Show and cleared by hideDialog.
	 */
	private Brasaria_Account_Sea_AccountDialog mLogin_Dialog = null;
	private Brasaria_Account_Sea_BindAccountDialog mBingDialog = null;
	/**
	 * Set by SwichLogin_Show and cleared by HideSwitchUser.
	 */
	private Brasaria_Account_Sea_LoginDialog mBrasaria_Account_Kor_SwitchAccountDialog = null;
	private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_loginAuthority_net = null;

	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	private static Brasaria_Account_Sea_Account mBrasaria_Account_Sea_Account = new Brasaria_Account_Sea_Account();

	public static Brasaria_Account_Sea_Account getInstance() {
		return mBrasaria_Account_Sea_Account;
	}

	public void BingAccount_Show(Brasaria_Account_Sea_BindAccountDialog.Binding_callback Callback) {
		// Each call builds a new bind dialog and replaces the stored reference; an earlier one is
		// not dismissed here.
		mBingDialog = new Brasaria_Account_Sea_BindAccountDialog(
				Brasaria_Entry_Model.mActivity, Callback);
		mBingDialog.show();
	}

	/**
	 * This runs only while the dialog is showing. It also resets Brasaria_Statics.IsExecute to
	 * false.
	 */
	public void HideSwitchUser() {
		if (mBrasaria_Account_Kor_SwitchAccountDialog != null
				&& mBrasaria_Account_Kor_SwitchAccountDialog.isShowing()) {
			mBrasaria_Account_Kor_SwitchAccountDialog.dismiss();
			mBrasaria_Account_Kor_SwitchAccountDialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", Log_Tag + "mBrasaria_Account_Kor_SwitchAccountDialog is closed!");
		}
	}

	public void Login() {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, false);
		// Only the list size decides the path: any saved user leads to quick login, and an empty
		// or null list shows the login dialog.
		if (mUserList != null && mUserList.size() > 0) {
			Logs.i("info", Log_Tag + "Login mUserList.size = " + mUserList.size());

			@SuppressWarnings("unused")
			Brasaria_UserInfo mInfo = (Brasaria_UserInfo) mUserList.get(0);
			Logs.i("info", "");
			this.Login_TouristQuick();
		} else {
			this.Login_Show();
		}
	}

	public void Login_Show() {
		// A new dialog is built on each call and stored so hideDialog can dismiss it; an earlier
		// dialog is not dismissed here.
		mLogin_Dialog = new Brasaria_Account_Sea_AccountDialog(
				Brasaria_Entry_Model.mActivity);
		if (!mLogin_Dialog.isShowing())
			mLogin_Dialog.show();
	}

	public void Login_TouristQuick() {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		// The loading view is shown before the request, and both callbacks close it first.
		showLoading();
		brasaria_usNew_loginAuthority_net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

					@Override
					public void LoginFail(int method, int errcode, String errmsg) {
						// On failure any open login dialog is closed and a fresh one is shown so
						// the user can log in by hand.
						CloseLoading();
						hideDialog();
						Login_Show();
					}

					@Override
					public void LoginSuccess(int method, String email,
							JSONObject object) {
						CloseLoading();
						hideDialog();
						JSONObject json = null;
						try {
							// The response must contain a "userInfo" object; if it does not, the
							// login dialog is shown and nothing is saved.
							json = object.getJSONObject("userInfo");
						} catch (JSONException e) {
							e.printStackTrace();
							Login_Show();
							return;
						}
						json.toString();
						// The order matters: the old data is cleared, the whole response is
						// parsed, and type 1 and login flag 1 are set before save, so the stored
						// record is marked as a logged-in user.
						Brasaria_Entry_Model.getInstance().userInfo
								.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
								.praseToBaseInfo(object);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserType(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserLoginFlag(1);
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserPwd("123456");
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.getInstance().userInfo);
					}
				});
		// This only starts the request; the result arrives later through the callback above.
		brasaria_usNew_loginAuthority_net.RegistQuick("");
	}

	public void logout() {

		// Only a user with an ID is marked logged out and saved before the in-memory data is
		// cleared; LogoutSuccess runs in either case.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		Brasaria_Statics.LogoutSuccess();
	}

	public void SwichLogin_Show() {
		// This follows the same pattern as Login_Show, but stores the dialog that HideSwitchUser
		// dismisses.
		mBrasaria_Account_Kor_SwitchAccountDialog = new Brasaria_Account_Sea_LoginDialog(
				Brasaria_Entry_Model.mActivity);
		if (!mBrasaria_Account_Kor_SwitchAccountDialog.isShowing())
			mBrasaria_Account_Kor_SwitchAccountDialog.show();
	}

	public void SwitchAccount() {
		SwichLogin_Show();
	}

	public void UserCenter() {
		// With no user ID a toast is shown and no web view opens.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_useriderror"),
					Toast.LENGTH_SHORT);
			return;
		}
		// framework theme resource id
		Brasaria_Account_Sea_Webview mWebView = new Brasaria_Account_Sea_Webview(
				Brasaria_Entry_Model.mActivity, 16973841);
		// If put fails the object stays empty, so the URL carries jsonStr={} instead of the token.
		JSONObject mObject = new JSONObject();
		try {
			mObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: a user_url of U and token abc give U/sdk/index.do?jsonStr={"tokenId":"abc"}.
		String mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/sdk/"
				+ "index.do"
				+ "?jsonStr=" + mObject.toString();
		mWebView.show_webview(mUrl);
	}

	public boolean check_UserBind() {
		Logs.i("info", "check_UserBind"
				+ " isIsBrasariaUser() = "
				+ Brasaria_Entry_Model.getInstance().userInfo
						.isIsBrasariaUser()
				+ " isForceOtherBindSwitch = "
				+ Brasaria_Entry_Model.getInstance().netInitData
						.isForceOtherBindSwitch()
				+ " isForceBindSwitch =  "
				+ Brasaria_Entry_Model.getInstance().netInitData
						.isForceBindSwitch()
				+ "  getUserType = "
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserType());

		// User type 0 never needs binding. Otherwise non-Brasaria users follow
		// isForceOtherBindSwitch and Brasaria users follow isForceBindSwitch.
		if (check_UserTYPE()) {
			// Type 0 users never need binding, whatever the server switches say.
			return false;
		}
		// Users that are not Brasaria users follow isForceOtherBindSwitch, and Brasaria users
		// follow isForceBindSwitch.
		if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
			return Brasaria_Entry_Model.getInstance().netInitData
					.isForceOtherBindSwitch();
		} else if (Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
			return Brasaria_Entry_Model.getInstance().netInitData
					.isForceBindSwitch();
		}
		return false;
	}

	public boolean check_UserTYPE() {
		// Quick login sets type 1, so those users go on to the switch checks in check_UserBind.
		return Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0;
	}

	public void exit() {
		Brasaria_US_ExitReminderBox exitDialog = new Brasaria_US_ExitReminderBox(
				Brasaria_Entry_Model.mActivity, false,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_exit_msg"));
		exitDialog.show();
	}

	/**
	 * Only the login dialog is closed here. It resets Brasaria_Statics.IsExecute just like
	 * HideSwitchUser.
	 */
	public void hideDialog() {
		// Nothing happens unless the dialog is showing, so IsExecute is reset only when a dialog
		// is actually dismissed.
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
		}
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private void showLoading() {
		// The message comes from the "brasaria_net_login_loading" string resource, and
		// CloseLoading stops this view.
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_login_loading"), false);
	}
}
