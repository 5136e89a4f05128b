/*
 * Shows a dialog where a guest player can close it, open the bind account or switch account
 * dialog, or replace the current guest with a newly registered one. The new-guest button only
 * opens a reminder box. Its confirm callback blanks the stored device id and login data, dismisses
 * this dialog and calls Login_TouristAuth. That method starts a quick registration through
 * Brasaria_USNew_LoginAuthority_Net. On success the singleton user model is rebuilt from the
 * response, saved and announced with an event log. On failure a toast shows a message chosen from
 * the state code.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_Ucenter_NewGuestAccount extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_USNew_Ucenter_NewGuestAccount  ==>";
	/**
	 * Holds Brasaria_Entry_Model.mActivity instead of the passed context; layout, ids and strings
	 * are all looked up through it.
	 */
	private Context mContext;

	// ---------------------------UI-------------------------------
	private ImageView mCloseImage, mBindImage, mSwitchImage;
	private Button mConfirmBtn;

	/**
	 * Assigned a fresh request object on every Login_TouristAuth call and null before the first
	 * one.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net = null;



	public Brasaria_USNew_Ucenter_NewGuestAccount(Context context) {
		// The passed context is only used to look up the no-title style for the dialog window.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = Brasaria_Entry_Model.mActivity;

	}

	/**
	 * Depends on the layout set in onCreate; called earlier, the lookups find nothing and the
	 * listener calls fail on null.
	 */
	public void initViews() {
		mCloseImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_close_btn", "id"));
		mBindImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_bind_btn", "id"));
		mSwitchImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_usercenter_switch_btn", "id"));
		mConfirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_ui_usercenter_newguest_regist_button", "id"));

		mCloseImage.setOnClickListener(this);
		// Unlike the hidden bind button in the switch-function variant, this one is shown and
		// leads to the bind account dialog.
		mBindImage.setOnClickListener(this);
		mSwitchImage.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with a field set in initViews.
		if (v == mCloseImage) {

			dismiss();
		} else if (v == mBindImage) {
			// Bind and switch both dismiss this dialog before showing the next, so only one
			// user-center dialog is visible at a time.
			dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity)
					.show();
		} else if (v == mSwitchImage) {
			dismiss();
			new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity)
					.show();
		} else if (v == mConfirmBtn) {
			// Registration waits for the reminder box, which is built with confirm and cancel
			// labels and the new-guest confirm message.
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
					mOnTipClickListener_Success).show();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");

		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_c_1", "layout"));
		// Outside taps do not dismiss; leaving requires the close button or one of the actions.
		setCanceledOnTouchOutside(false);

		// updateEnterLocale is applied only when needUpdateLocale finds the activity out of step
		// with the saved user locale.
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initViews();

	}

	/**
	 * onClickCancel does nothing, so cancelling the reminder leaves this dialog showing as it was.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			Logs.i("info", "Ourpalm_USNew_Ucenter_NewGuestAccount!!!!!!!!!!!");
			// The stored id and login data are blanked, with empty token, empty data and zero
			// expiry, before the new registration request goes out.
			SaveDeviceUniqueId();
			Brasaria_BasePlay_Util.SaveLoginSuccessData("", "",0);
			dismiss();
			Login_TouristAuth();
		}

		@Override
		public void onClickCancel() {
		}
	};

	private void Login_TouristAuth() {

		Logs.i("info", "Login_TouristQuick ++++++++++");

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);

		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

					@Override
					public void LoginSuccess(int flag, final String token,
							final JSONObject userinfo) {
						// Stopping the loading view first means it is already gone if parsing
						// below throws.
						Brasaria_Loading.stop_Loading();
						try {
							// If "userInfo" is missing this throws into the catch. The response is
							// turned into text before put, so "data" holds the response without
							// itself, while userinfo afterwards contains the nested copy used by
							// praseToBaseInfo and the final save.
							JSONObject userObj = userinfo.getJSONObject("userInfo");
							userObj.put("data", userinfo.toString());
							final JSONObject jsonObject = new JSONObject(userinfo.toString());
							final String userInfo = userObj.toString();
							JSONObject bindInfo = null;

							// Only keys present in bindInfo overwrite the static BindEmail and
							// BindAccount; absent keys leave earlier values in place.
							if (jsonObject.has("bindInfo")) {
								bindInfo = jsonObject.getJSONObject("bindInfo");

								if(bindInfo.has("emailAccount")){
									Brasaria_BasePlay_Static.BindEmail = bindInfo.getString("emailAccount");
								}
								if(bindInfo.has("userNameAccount")){
									Brasaria_BasePlay_Static.BindAccount = bindInfo.getString("userNameAccount");
								}

								Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail + ", BindAccount:" + Brasaria_BasePlay_Static.BindAccount);

								if(bindInfo.has("thirdAccount")){
									Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(bindInfo.getJSONArray("thirdAccount"));
								}
								Brasaria_BasePlay_Static.mBindMap = null;
							}

							// Clearing first and then parsing means the model keeps nothing from
							// the account used before.
							Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
							Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
							// Defaults for a quick account: type 1, login flag 1 and a fixed
							// password string; a non-empty bound username later switches type to
							// 0.
							Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
							Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
							Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

							// Third-party bindings are set a second time, since the cleanUserInfo
							// and parse steps came after the first setUserBindingInfo.
							if (jsonObject.has("bindInfo")) {
								JSONObject object = jsonObject.getJSONObject("bindInfo");
								if (object.has("thirdAccount")) {
									Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(object.getJSONArray("thirdAccount"));
								}
								Brasaria_BasePlay_Static.mBindMap = null;
							}

							// Example: bindInfo {"userNameAccount":"abc"} sets type 0; an empty
							// string, a missing key or no bindInfo keeps type 1.
							if(bindInfo != null && bindInfo.has("userNameAccount") && !TextUtils.isEmpty(bindInfo.getString("userNameAccount"))){
								Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
							}

							// Persisting happens after all setters so the saved user matches the
							// in-memory model.
							Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
							Brasaria_Loading.stop_Loading();

							Logs.i("info", "Success Userinfo:"+userInfo);

							//Event Log
							JSONObject eventParams = new JSONObject();
							eventParams.put("type", "quick");
							HashMap<String, String> logValue = new HashMap<String, String>();
							// This new-user event is sent before recoverState, so it is logged
							// even when recovery takes over.
							logValue.put("eventKey","sdk_ucenter_newuser");
							logValue.put("eventParams",eventParams.toString());
							Logs.i("info ", "logValue =" + logValue.toString());
							Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
									"118","sdk-act",logValue);
							// When recoverState returns true, neither SwitchingLoginSuccess nor
							// SaveLoginSuccessData runs. Otherwise the token is saved with expiry
							// 0 if "tokenExpireAfter" is absent.
							if (!Brasaria_BasePlay_Static.recoverState(userInfo, true)) {
								Brasaria_Statics.SwitchingLoginSuccess(token, userInfo);
								long expireTime = 0;
								if (jsonObject.has("tokenExpireAfter")) {
									expireTime = jsonObject.getLong("tokenExpireAfter");
								}
								Brasaria_BasePlay_Util.SaveLoginSuccessData(token,
										userinfo.toString(), expireTime);
							}

						} catch (Exception e) {
							// Every exception in the success path is reported only as a
							// "sdk_quick_game_fail" event carrying e.toString(); nothing is shown
							// to the user.
							e.printStackTrace();

							JSONObject object = new JSONObject();
							try {
								object.put("type", "quick");
								object.put("message", e.toString());
							} catch (JSONException e1) {
								e.printStackTrace();
							}
							HashMap<String, String> logValue1 = new HashMap<String, String>();
							logValue1.put("eventKey","sdk_quick_game_fail");
							logValue1.put("eventParams",object.toString());
							Logs.i("info ", "logValue =" + logValue1.toString());
							Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
									"118","sdk-act",logValue1);
						}
					}

					@Override
					public void LoginFail(int flag, int stateCode,
							String stateMsg) {
						Brasaria_Loading.stop_Loading();
						// The generic message for stateCode stands unless one of the three checks
						// below replaces it.
						String infos = Brasaria_Statics.GetToast_Ucenter(
								Brasaria_Entry_Model.mActivity, stateCode);
						// Codes 1101, 1134 and 9006 all map to the 9006 message from
						// Brasaria_US_static. Other codes keep the generic text.
						if (stateCode == 1101) {
							infos = Brasaria_US_static.GetToast_Ucenter_us(
									Brasaria_Entry_Model.mActivity,
									Integer.valueOf("9006"));
						}

						if (stateCode == 1134) {
							infos = Brasaria_US_static.GetToast_Ucenter_us(
									Brasaria_Entry_Model.mActivity, 9006);
						}

						if (stateCode == 9006) {
							infos = Brasaria_US_static.GetToast_Ucenter_us(
									Brasaria_Entry_Model.mActivity, 9006);
						}
						Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, infos,
								Toast.LENGTH_SHORT);
					}
				});
		// RegistQuick is called with an empty string. By the time the callbacks run this dialog is
		// already dismissed, so they use Brasaria_Entry_Model.mActivity throughout.
		mLoginAuthority_Net.RegistQuick("");

	}


	/**
	 * Synchronized on this dialog. It overwrites the device id preference with an empty string,
	 * and commit blocks until that write finishes.
	 */
	public synchronized void SaveDeviceUniqueId() {
		SharedPreferences oSP = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = oSP.edit();
		editor.putString("Our_Overseas_DeviceUniqueId","");
		editor.commit();
	}
}
