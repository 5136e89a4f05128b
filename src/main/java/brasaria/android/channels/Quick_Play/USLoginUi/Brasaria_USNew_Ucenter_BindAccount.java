/*
 * Shows an account center dialog that lists sign-in platforms (facebook, google, twitter, vk,
 * email) as up to five rows and lets the user bind or unbind each one. onCreate inflates the
 * layout, initViews fills the rows from the shared UserCenterInfo list, and initData marks each
 * row as bound or unbound from the bind map in Brasaria_BasePlay_Static. A row click goes through
 * clickBindButton, which starts either a platform BindAccount call with mOnBindCompleteListener or
 * an unbind call. Bind results come back through listeners that show a reminder box and then
 * report to the Brasaria_Statics callbacks. The static mBindType records which platform a bind was
 * started for, so the result listeners depend on clickBindButton or a retry having set it first.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that is also its own click listener: initViews registers this instance on every row
 * button and header image, and onClick routes a click by comparing the clicked view against these
 * fields.
 */
public class Brasaria_USNew_Ucenter_BindAccount extends Dialog implements View.OnClickListener {


	/**
	 * Platform codes stored in mBindType; the bind result listeners branch on them.
	 * UCENTER_BIND_TYPE_EMAIL has no branch in those listeners, so an email value sends no bind
	 * callback from them.
	 */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;

	private static final String Log_Tag = "Brasaria_USNew_Ucenter_BindAccount  ==>";
	/**
	 * Set from the shared Brasaria_Entry_Model.mActivity rather than the constructor argument;
	 * onCreate and initViews resolve every layout and view id against it.
	 */
	private Context mContext;
	private ImageView mCloseImage;
	private ImageView mSwitchImage;
	private ImageView mNewGuestImage;

	private TextView mBinding_Guest_Update_msg;

	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text, mItem1_msg;

	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text, mItem2_msg;

	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text, mItem3_msg;

	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text, mItem4_msg;

	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text, mItem5_msg;

	private TextView mBinding_Guest_Name_msg;
	/**
	 * Length of Brasaria_BasePlay_Static.UserCenterInfo, captured in initViews. It stays 0 when
	 * that array is null; then no row is made visible and getItemMsg always returns the first row.
	 */
	private int ItemLen = 0;

	/**
	 * Static, so the platform chosen in clickBindButton is still visible to the result listeners,
	 * including in the new instance opened by the failure box's cancel path. Each listener reads
	 * it when it fires, not when it was created.
	 */
	public static int mBindType;

	private TextView mBinding_bind_msg;

	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	/**
	 * The dialog style is resolved through the passed context, but mContext comes from the shared
	 * activity, so that activity must be set before this dialog is constructed.
	 */
	public Brasaria_USNew_Ucenter_BindAccount(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	/**
	 * Receives the outcome of every platform BindAccount call started here, including retries.
	 * Both paths refresh the locale when needed and then show a Brasaria_USNew_ReminderBox; the
	 * user's choice in that box goes to mOnTipClickListener_Success or mOnTipClickListener_Fail.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {

		@Override
		public void onComplete_Success() {

			// The locale is refreshed before any string for the box is looked up, so the lookups
			// below see the updated locale.
			Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"), mOnTipClickListener_Success)
					.show();

		}

		@Override
		public void onComplete_Fail(int ErrorCode, String errormsg) {
			Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// The error code becomes part of a resource name, so code 9012 looks up string
			// brasaria_ucenter_9012. The code treats a result of 0 or less as not found.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + ErrorCode, "string");
			// Generic failure text, kept when neither lookup below yields a message.
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");// 绑定失败

			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);

			// Any found id (above 0) is read directly as the message. A missing id falls through to
			// the lookup by error code below.
			if (ErrorCodeID > 0) {

				Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			} else {
				int msgID = ErrorCode;

				// 9012 is the generic "already bound" code; pick the platform-specific message
				if (ErrorCode == 9012) {
					// For example, ErrorCode 9012 while mBindType is UCENTER_BIND_TYPE_GOOGLE
					// becomes msgID 9013; facebook, email and any other type keep 9012.
					if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
						msgID = 9013;
					} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
						msgID = 9014;
					} else if (mBindType == UCENTER_BIND_TYPE_VK) {
						msgID = 9015;
					} else {
						msgID = 9012;
					}

				}
				// A null result leaves the generic failure text in place.
				String msg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, msgID);
				if (msg != null) {
					Remindermsg = msg;
				}
				Logs.i("info", "Remindermsg:" + Remindermsg);

			}

			// Retry re-runs the bind for the same platform; cancel reports the failure and reopens
			// this dialog.
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Remindermsg, mOnTipClickListener_Fail).show();

		}
	};

	/**
	 * Runs when the user confirms the bind-success box. Each social branch logs the success event
	 * and stores the platform's login type. Only when mSpreadsCallBack is set does it report
	 * success with returnJson and log in again with the current user token. mAccountBindListener
	 * is reached only through bindAccountCallBack inside that check, so it is not notified when
	 * mSpreadsCallBack is null.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {

			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {

				setBindSuccessLog("facebook");

				// The login type stored differs per platform: facebook 2, google 1, vk 3, twitter
				// 4. The unbind paths reset it to 0.
				Brasaria_FBPlay_Charging.SetUp_Login_type(2);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Logs.i("info", "mFbindinfo:" + Brasaria_BasePlay_Static.mBindMap.get("0231"));
					if (Brasaria_BasePlay_Static.returnJson != null) {
						// returnJson.toString() is wrapped so that any exception still reports
						// success, with an empty account string. A null returnJson also sends an
						// empty string.
						try {
							bindAccountCallBack("1", "facebook", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "facebook", "");
						}
					} else {
						bindAccountCallBack("1", "facebook", "");
					}
					// implicitQuickLogin needs the token from userInfo, so it is skipped when no
					// user is loaded.
					if (Brasaria_Entry_Model.getInstance().userInfo != null) {
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}

				}

			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				setBindSuccessLog("google");

				Brasaria_FBPlay_Charging.SetUp_Login_type(1);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					if (Brasaria_BasePlay_Static.returnJson != null) {
						try {
							bindAccountCallBack("1", "google", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "google", "");
						}
					} else {
						bindAccountCallBack("1", "google", "");
					}

					if (Brasaria_Entry_Model.getInstance().userInfo != null) {
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}

				}
			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				setBindSuccessLog("vk");

				Brasaria_FBPlay_Charging.SetUp_Login_type(3);
				if (Brasaria_Statics.mSpreadsCallBack != null) {

					if (Brasaria_BasePlay_Static.returnJson != null) {
						try {
							bindAccountCallBack("1", "vk", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "vk", "");
						}
					} else {
						bindAccountCallBack("1", "vk", "");
					}
					if (Brasaria_Entry_Model.getInstance().userInfo != null) {
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				}
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				setBindSuccessLog("twitter");

				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				if (Brasaria_Statics.mSpreadsCallBack != null) {

					if (Brasaria_BasePlay_Static.returnJson != null) {
						try {
							bindAccountCallBack("1", "twitter", Brasaria_BasePlay_Static.returnJson.toString());
						} catch (Exception e) {
							e.printStackTrace();
							bindAccountCallBack("1", "twitter", "");
						}
					} else {
						bindAccountCallBack("1", "twitter", "");
					}
					if (Brasaria_Entry_Model.getInstance().userInfo != null) {
						Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				}
			}
			// Dismiss runs for every bind type, including email, which matches no branch above.
			dismiss();

		}

		// Cancel does not dismiss this dialog and sends no callback.
		@Override
		public void onClickCancel() {
		}

	};

	/**
	 * Handles the failure box. Confirm retries the bind for the platform in mBindType with the
	 * same mOnBindCompleteListener, so a retry goes back through the same success and failure
	 * handling. UCENTER_BIND_TYPE_EMAIL matches no branch and does nothing on confirm.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {

			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {

				// Retry reuses the same listener object, so a second failure shows this box again.
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {

				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);

			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {

				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);

			} else if (mBindType == UCENTER_BIND_TYPE_VK) {

				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);

			}

		}

		@Override
		public void onClickCancel() {

			// This dialog is closed and a fresh instance opened; its show triggers onCreate, which
			// re-reads the bind map through initData before the failure is reported below.
			dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();

			// Failcode "0" takes the failure path of bindAccountCallBack; email sends nothing
			// here.
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {

				bindAccountCallBack("0", "facebook", "");
			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				bindAccountCallBack("0", "google", "");
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				bindAccountCallBack("0", "twitter", "");
			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				bindAccountCallBack("0", "vk", "");
			}

		}
	};

	/**
	 * Reports a bind result to the two optional global listeners. Failcode "1" means success, and
	 * any other value is handled as failure. On success the spreads callback gets the platform and
	 * account string, and mAccountBindListener gets the user token plus a JSON copy of userInfo
	 * with bindType and bindPlatformJson added. On failure the spreads callback gets only the
	 * platform and the bind listener gets code 42.
	 */
	private void bindAccountCallBack(String Failcode, String platformType, String Account) {
		if (Failcode.equals("1")) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", platformType, Account);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {

				// userInfo.toString() must be JSON object text. If it is not, or userInfo is null,
				// the exception is only logged and mAccountBindListener is not called.
				try {
					JSONObject jsonObject = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo.toString());
					jsonObject.put("bindType", platformType);
					jsonObject.put("bindPlatformJson", Account);
					Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), jsonObject.toString());
				} catch (Exception e) {
					Logs.i("info", "bindAccountCallBack e=" + e);
				}

			}
		} else {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", platformType);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {
				Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);
			}
		}
	}

	/**
	 * Replaces the shared bind map, gives each row's button its bind or unbind look, then fills
	 * the guest header. It must run after initViews, because getItemMsg needs ItemLen and the row
	 * views loaded there. clickBindButton and the unbind methods later work on the map stored
	 * here.
	 */
	public void initData() {
		// Map keys are fixed per platform throughout this class: facebook uses "0231", google
		// "0330", twitter "0325" and vk "0488".
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		String mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");

		Logs.i("info", "Brasaria_USNew_Ucenter_BindAccount  ==>initData mFbBindInfo =" + mFbBindInfo + ",size =" + Brasaria_BasePlay_Static.mBindMap.size());

		// A present key means the platform is bound: its button gets the unbind selector and the
		// unbinded text. An absent key gets the blue selector and the binded text. The google,
		// twitter and vk blocks below follow the same pattern.
		if (mFbBindInfo != null) {
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));

		} else {
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}

		String mGoogleBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0330");

		if (mGoogleBindInfo != null) {

			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));

		} else {
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}

		String mTwitterBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
		if (mTwitterBindInfo != null) {

			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));

		} else {
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}

		String mVkBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
		if (mVkBindInfo != null) {

			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));

		} else {
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
		}

		// Email binding is read from BindEmail, not from the map. A bound email shows the detail
		// text, matching clickBindButton, which opens the email detail dialog in that case.
		if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {

			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_unbind_selector"));
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_detail"));

		} else {

			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));

		}

		String mGuest = Brasaria_BasePlay_Static.BindAccount;

		// With no guest BindAccount (as IsNull judges it), the header shows the guest tip and an
		// update prompt and reveals the bind message. The same test gates the update click in
		// onClick.
		if (Brasaria_Statics.IsNull(mGuest)) {

			mBinding_Guest_Name_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_guest_tip_msg"));
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_guest_update_msg"));
			int colorText = 0xff2480ed;

			mBinding_Guest_Update_msg.setTextColor(colorText);
			mBinding_bind_msg.setVisibility(View.VISIBLE);

		} else {

			// With an account, its name replaces the tip, the prompt switches to the updated text,
			// and the bind message is hidden.
			mBinding_Guest_Name_msg.setText(mGuest);
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_guest_updated_msg"));
			int colorText = 0xff666666;

			mBinding_Guest_Update_msg.setTextColor(colorText);
			mBinding_bind_msg.setVisibility(View.GONE);

		}

	}

	/**
	 * Looks up every view by resource name through Brasaria_GetResId and fills the rows from
	 * UserCenterInfo. onCreate calls it after setContentView, since findViewById finds nothing
	 * before a layout is set. It also sets ItemLen, which initData and getItemMsg rely on.
	 */
	public void initViews() {
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
		mSwitchImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_switch_btn", "id"));
		mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_newguest_btn", "id"));
		mBinding_bind_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_bind__msg", "id"));

		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}

		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_text", "id"));
		mItem1_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_msg", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_text", "id"));
		mItem2_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_msg", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_text", "id"));
		mItem3_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_msg", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_text", "id"));
		mItem4_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_msg", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_text", "id"));
		mItem5_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_msg", "id"));

		mBinding_Guest_Name_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bind_guest_msg", "id"));
		mBinding_Guest_Update_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bind_guest_update_msg", "id"));

		// Only the first five entries get a row; any later entries are ignored. Resource names
		// come from the entry text. For example, "google" loads drawable
		// brasaria_usnew_bt_bind_google and string brasaria_usnew_ui_usercenter_google_title_msg.
		for (int i = 0; i < ItemLen; i++) {

			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" + Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			} else if (i == 1) {

				mItem2_layout.setVisibility(View.VISIBLE);

				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" + Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			} else if (i == 2) {

				mItem3_layout.setVisibility(View.VISIBLE);

				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" + Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			} else if (i == 3) {

				mItem4_layout.setVisibility(View.VISIBLE);

				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" + Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			} else if (i == 4) {

				mItem5_layout.setVisibility(View.VISIBLE);

				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
						Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" + Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" + Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			}

		}

		// Every row button gets the listener, including rows the loop did not make visible.
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mSwitchImage.setOnClickListener(this);
		mNewGuestImage.setOnClickListener(this);
		mBinding_Guest_Update_msg.setOnClickListener(this);

	}

	/**
	 * Back dismisses on key-up. Back, search and menu are consumed on down, multiple and up, so
	 * they never reach the default Dialog handling; search and menu do nothing at all. Other keys
	 * pass to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

				return true;

			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * setContentView must come before initViews, and initViews before initData.
	 * setCanceledOnTouchOutside(false) keeps taps outside the window from closing the dialog. The
	 * locale is refreshed before both init calls so the strings they load follow it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_USNew_Ucenter_BindAccount  ==>onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_a", "layout"));
		setCanceledOnTouchOutside(false);
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initViews();
		initData();

	}

	/**
	 * A row button passes the UserCenterInfo entry at the row's position to clickBindButton,
	 * matching how initViews filled the rows. The switch and new-guest images close this dialog
	 * before opening their own dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v == mItem1_msg) {

			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);

		} else if (v == mItem2_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
		} else if (v == mItem3_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
		} else if (v == mItem4_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
		} else if (v == mItem5_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		} else if (v == mCloseImage) {
			dismiss();
		} else if (v == mSwitchImage) {
			dismiss();
			new Brasaria_USNew_Ucenter_SwitchAccount(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mNewGuestImage) {
			dismiss();
			new Brasaria_USNew_Ucenter_NewGuestAccount(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mBinding_Guest_Update_msg) {

			// The guest update prompt acts only while no BindAccount is set; once an account
			// exists, the click is ignored.
			if (Brasaria_Statics.IsNull(Brasaria_BasePlay_Static.BindAccount)) {
				setClickLog("account");

				dismiss();
				new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity).show();
			}

		}
	}

	/**
	 * Decides per platform whether a click binds or unbinds. A social platform with a non-empty
	 * map entry is unbound. Otherwise the click is logged, mBindType is recorded and that
	 * platform's BindAccount starts with mOnBindCompleteListener. A null map counts as unbound
	 * because the entry starts as an empty string. Names not listed here do nothing.
	 */
	private void clickBindButton(String mInfoType) {

		if (mInfoType.equals("facebook")) {

			String mFbBindInfo = "";
			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
			}
			if (!TextUtils.isEmpty(mFbBindInfo)) {

				// last remaining binding: ask for confirmation before unbinding
				if (Brasaria_BasePlay_Static.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
					unBindCofiom(mInfoType);
				} else {

					unBindFB(mFbBindInfo);

				}

			} else {
				setClickLog("facebook");
				// mBindType is set before BindAccount so the result listeners see facebook when
				// they fire.
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (mInfoType.equals("google")) {

			String mGoogleBindInfo = "";

			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mGoogleBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
			}

			if (!TextUtils.isEmpty(mGoogleBindInfo)) {

				if (Brasaria_BasePlay_Static.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
					unBindCofiom(mInfoType);
				} else {

					unBindGoogle(mGoogleBindInfo);
				}

			} else {
				setClickLog("google");
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}

		} else if (mInfoType.equals("vk")) {

			String mVkBindInfo = "";

			if (Brasaria_BasePlay_Static.mBindMap != null) {
				mVkBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
			}
			if (!TextUtils.isEmpty(mVkBindInfo)) {

				if (Brasaria_BasePlay_Static.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
					unBindCofiom(mInfoType);
				} else {

					unBindVk(mVkBindInfo);
				}

			} else {
				setClickLog("vk");
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (mInfoType.equals("twitter")) {

			String mTwitterBindInfo = "";

			if (Brasaria_BasePlay_Static.mBindMap != null) {

				mTwitterBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
			}
			if (!TextUtils.isEmpty(mTwitterBindInfo)) {

				if (Brasaria_BasePlay_Static.mBindMap.size() == 1 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
					unBindCofiom(mInfoType);
				} else {
					unBindTwitter(mTwitterBindInfo);

				}

			} else {

				setClickLog("twitter");
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (mInfoType.equals("email")) {

			// Bound email replaces this dialog with the detail dialog; unbound email replaces it
			// with the email login dialog. Neither path uses mOnBindCompleteListener.
			if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {

				dismiss();
				Brasaria_US_EmailDetail mUSEmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
				mUSEmailDetail.show(Brasaria_BasePlay_Static.BindEmail);

			} else {
				setClickLog("email");
				mBindType = UCENTER_BIND_TYPE_EMAIL;

				dismiss();

				Brasaria_US_EmailLogin mEmailLogin = new Brasaria_US_EmailLogin(Brasaria_Entry_Model.mActivity);
				mEmailLogin.show();
			}

		}

	}

	/**
	 * Returns the row button whose UserCenterInfo entry equals mInfoType. The search stops at the
	 * first match, and the loop counter then picks the row; a counter of 5 or more falls back to
	 * the first row. For example, with entries [google, facebook], "facebook" stops at index 1 and
	 * returns mItem2_msg.
	 */
	private TextView getItemMsg(String mInfoType) {

		int mNum;
		TextView mTextItemMsg = null;

		for (mNum = 0; mNum < ItemLen; mNum++) {

			if (Brasaria_BasePlay_Static.UserCenterInfo[mNum].equals(mInfoType)) {
				break;
			}
		}

		if (mNum == 0) {
			mTextItemMsg = mItem1_msg;
		} else if (mNum == 1) {
			mTextItemMsg = mItem2_msg;
		} else if (mNum == 2) {
			mTextItemMsg = mItem3_msg;
		} else if (mNum == 3) {
			mTextItemMsg = mItem4_msg;
		} else if (mNum == 4) {
			mTextItemMsg = mItem5_msg;
		} else {
			mTextItemMsg = mItem1_msg;
		}

		return mTextItemMsg;

	}

	/**
	 * Asks for confirmation before removing the last binding. On confirm it reads the map again
	 * and unbinds only if the entry is still non-empty, so a binding already removed is skipped.
	 * Cancel does nothing.
	 */
	public void unBindCofiom(final String mInfoType) {

		new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"),
				new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

					@Override
					public void onClickConfirm() {

						if (mInfoType.equals("facebook")) {
							String mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
							if (!TextUtils.isEmpty(mFbBindInfo)) {
								unBindFB(mFbBindInfo);

							}

						} else if (mInfoType.equals("google")) {

							String mGoogleBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0330");

							if (!TextUtils.isEmpty(mGoogleBindInfo)) {
								unBindGoogle(mGoogleBindInfo);
							}

						} else if (mInfoType.equals("vk")) {

							String mVkBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0488");

							if (!TextUtils.isEmpty(mVkBindInfo)) {

								unBindVk(mVkBindInfo);
							}

						} else if (mInfoType.equals("twitter")) {

							String mTwitterBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0325");

							if (!TextUtils.isEmpty(mTwitterBindInfo)) {

								unBindTwitter(mTwitterBindInfo);
							}

						} else if (mInfoType.equals("email")) {

							if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {

								dismiss();

								Brasaria_US_EmailDetail mUSEmailDetail = new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity);
								mUSEmailDetail.show(Brasaria_BasePlay_Static.BindEmail);

							}

						}
					}

					@Override
					public void onClickCancel() {
					}
				}).show();

	}

	/**
	 * Asks the facebook component to unbind the given map value. On success it stops the loading
	 * indicator, posts the row reset to the UI thread, drops the facebook key, resets the login
	 * type to 0, logs out of facebook, reports the event and shows a toast. On failure it only
	 * stops the indicator, reports the event and shows a toast, leaving the map and row as they
	 * were.
	 */
	public void unBindFB(String mFbindinfo) {

		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();
				// Row changes are posted with runOnUiThread, since Android views may only be
				// changed on the UI thread.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
						// Here the key is removed inside the posted task, after the row reset; the
						// google, twitter and vk paths remove it directly in the callback.
						Brasaria_BasePlay_Static.mBindMap.remove("0231");

					}

				});
				if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "facebook");
				}

				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);

			}

			@Override
			public void onComplete_Fail(int ErrorCode, String msg) {

				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "facebook");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * Same flow as unBindFB for google, except that the key is removed directly in the callback
	 * and sign-out goes through google_signOut_nocallback.
	 */
	public void unBindGoogle(String mGoogleinfo) {

		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();

				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));

					}

				});
				Brasaria_BasePlay_Static.mBindMap.remove("0330");

				if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "google");
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);

			}

			@Override
			public void onComplete_Fail(int ErrorCode, String msg) {

				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "google");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * Same flow for twitter, with the key removed in the callback and sign-out through
	 * tw_signOut_nocallback.
	 */
	public void unBindTwitter(String mTwitterinfo) {

		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();

				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));

					}

				});
				Brasaria_BasePlay_Static.mBindMap.remove("0325");

				if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "twitter");
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);

			}

			@Override
			public void onComplete_Fail(int ErrorCode, String msg) {

				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "twitter");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * Same flow for vk, with the key removed in the callback and the session ended through
	 * vk_logout.
	 */
	public void unBindVk(String mVkinfo) {

		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

			@Override
			public void onComplete_Success() {
				Brasaria_Loading.stop_Loading();

				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
						getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
					}

				});
				Brasaria_BasePlay_Static.mBindMap.remove("0488");

				if (Brasaria_BasePlay_Static.mBindMap.size() == 0) {
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				}
				Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "vk");
				}
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);

			}

			@Override
			public void onComplete_Fail(int ErrorCode, String msg) {

				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "vk");
				}
				Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * Sends a bind-click analytics event. The value is wrapped as {"message": value} and sent as
	 * eventParams under eventKey sdk_ucenter_bind_click through Brasaria_SendGameInfoLog. For
	 * example, setClickLog("google") sends eventParams {"message":"google"}.
	 */
	private void setClickLog(String value) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("message", value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HashMap logValue = new HashMap<>();
		logValue.put("eventKey", "sdk_ucenter_bind_click");
		logValue.put("eventParams", dataJson.toString());

		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);

	}

	/**
	 * Same shape as setClickLog but with eventKey sdk_ucenter_bind_success. The success box calls
	 * it before storing the login type.
	 */
	private void setBindSuccessLog(String value) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("message", value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		HashMap logValue = new HashMap<>();
		logValue.put("eventKey", "sdk_ucenter_bind_success");
		logValue.put("eventParams", dataJson.toString());

		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}

}
