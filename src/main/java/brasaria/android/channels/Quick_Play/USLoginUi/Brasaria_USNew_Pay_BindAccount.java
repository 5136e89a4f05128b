/*
 * Shows a dialog with one row for each of the first five account platforms named in
 * Brasaria_BasePlay_Static.UserCenterInfo. Each row's button starts a bind for that platform, and
 * the platform is recorded in the static mBindType. Bind results come back through
 * mOnBindCompleteListener, which shows a reminder box. Confirming a success records a login type
 * and reports BindMobile_Success. Confirming a failure retries the bind for the same mBindType.
 * The email and guest-upgrade dialogs report straight to Binding_callback and close this dialog.
 * onCreate must run initViews before initData.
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

import java.util.Locale;
import java.util.Map;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog listing up to five account platforms to bind, taken in order from
 * Brasaria_BasePlay_Static.UserCenterInfo. The outcome goes to Binding_callback as BindMobile_skip,
 * BindMobile_Fail or BindMobile_Success.
 */
public class Brasaria_USNew_Pay_BindAccount extends Dialog implements
		View.OnClickListener {
	private final static String Log_Tag = "Brasaria_USNew_Pay_BindAccount  ==>";

	/**
	 * Result codes passed to Binding_callback.callback. Skip comes from the close image, the back
	 * image or the back key. Fail comes only from the email or guest-upgrade dialogs. Success
	 * comes from those dialogs or from confirming a platform bind.
	 */
	public final static int BindMobile_skip = 0x1;
	public final static int BindMobile_Fail = 0x2;
	public final static int BindMobile_Success = 0x3;

	/**
	 * Values stored in mBindType so the completion and retry listeners know which platform bind is
	 * running. The failure handler compares mBindType with the literals 2, 3 and 4, which match
	 * GOOGLE, TWITTER and VK here.
	 */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;
	private Context mContext;
	/**
	 * Number of platform entries in UserCenterInfo. It is 0 when the array is null, and it bounds
	 * the search in getItemMsg.
	 */
	private int ItemLen = 0;
	/**
	 * Keeps the latest failure box so its cancel handler can dismiss it. Each failure replaces it
	 * with a new box.
	 */
	Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;

	private ImageView mCloseImage, mBackImage;

	private LinearLayout mItem1_layout, mItem2_layout, mItem3_layout,
			mItem4_layout, mItem5_layout;
	private TextView mItem1_text, mItem2_text, mItem3_text, mItem4_text,
			mItem5_text, mAccount_Update_Btn_msg;
	private ImageView mItem1_image, mItem2_image, mItem3_image, mItem4_image,
			mItem5_image;
	private TextView mItem1_msg, mItem2_msg, mItem3_msg, mItem4_msg, mItem5_msg;
	/**
	 * Static, so it is shared by every instance of this dialog and readable from other classes. It
	 * holds the platform of the most recently started bind until the next one overwrites it.
	 */
	public static int mBindType;

	/**
	 * Receives one of the BindMobile_* codes.
	 */
	public interface Binding_callback {
		public void callback(int BindMobileInfo);
	}

	/**
	 * The callback may be null. Every report below checks it before calling it.
	 */
	public Brasaria_USNew_Pay_BindAccount(Context context,
			Binding_callback callback) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		this.mBinding_callback = callback;
		// The context argument only picks the dialog style. Views and strings are resolved against
		// Brasaria_Entry_Model.mActivity instead.
		mContext = Brasaria_Entry_Model.mActivity;

	}

	/**
	 * Assigned in the constructor even though it is declared below it; Java field order does not
	 * affect this.
	 */
	private Binding_callback mBinding_callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",
				Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_b", "layout"));
		// With outside touches ignored, skip is reported only through the close image, the back
		// image or the back key.
		setCanceledOnTouchOutside(false);
		// The locale check runs before initViews and initData, so it happens before any of their
		// text is loaded.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initViews must come first. initData calls getItemMsg, which needs ItemLen and the item
		// message views that initViews sets.
		initViews();
		initData();
	}

	/**
	 * Looks up every view by resource name and fills one row per UserCenterInfo entry. It then
	 * registers this dialog as the click listener for all buttons.
	 */
	public void initViews() {

		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_close_btn", "id"));
		mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_back_btn", "id"));

		if (Brasaria_BasePlay_Static.UserCenterInfo != null)
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_text", "id"));
		mItem1_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_msg", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_text", "id"));
		mItem2_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_msg", "id"));
		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_text", "id"));
		mItem3_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_msg", "id"));
		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_text", "id"));
		mItem4_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_msg", "id"));
		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_text", "id"));
		mItem5_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_msg", "id"));

		mAccount_Update_Btn_msg = (TextView) findViewById(Brasaria_GetResId
				.GetId(mContext,
						"brasaria_us_bindaccount_AccountUpdate_msg", "id"));

		// Entry i fills row i+1. Entries past the fifth are ignored. For example, seven entries
		// still show only rows one to five.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				// Resource names are built from the entry. For "google" they are drawable
				// "brasaria_usnew_bt_bind_google" and string
				// "brasaria_usnew_ui_usercenter_google_title_msg".
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
						.getDrawable(
								Brasaria_GetResId
										.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_bind_"
														+ Brasaria_BasePlay_Static.UserCenterInfo[i],
												"drawable")));
				mItem1_text
						.setText(Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_ui_usercenter_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_title_msg"));
			} else if (i == 1) {
				// Rows two to five build their drawable and title names from their entry in the
				// same way as row one.
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
						.getDrawable(
								Brasaria_GetResId
										.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_bind_"
														+ Brasaria_BasePlay_Static.UserCenterInfo[i],
												"drawable")));
				mItem2_text
						.setText(Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_ui_usercenter_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
						.getDrawable(
								Brasaria_GetResId
										.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_bind_"
														+ Brasaria_BasePlay_Static.UserCenterInfo[i],
												"drawable")));
				mItem3_text
						.setText(Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_ui_usercenter_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
						.getDrawable(
								Brasaria_GetResId
										.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_bind_"
														+ Brasaria_BasePlay_Static.UserCenterInfo[i],
												"drawable")));
				mItem4_text
						.setText(Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_ui_usercenter_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources()
						.getDrawable(
								Brasaria_GetResId
										.GetId(
												Brasaria_Entry_Model.mActivity,
												"brasaria_usnew_bt_bind_"
														+ Brasaria_BasePlay_Static.UserCenterInfo[i],
												"drawable")));
				mItem5_text
						.setText(Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_ui_usercenter_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_title_msg"));
			}
		}

		// All five row buttons get the listener whether or not their row was filled. onClick then
		// reads UserCenterInfo at that row's index.
		mCloseImage.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mItem1_msg.setOnClickListener(this);
		mItem2_msg.setOnClickListener(this);
		mItem3_msg.setOnClickListener(this);
		mItem4_msg.setOnClickListener(this);
		mItem5_msg.setOnClickListener(this);
		mAccount_Update_Btn_msg.setOnClickListener(this);

	}

	/**
	 * Refreshes the shared bind map and sets the text and background of each platform's button and
	 * of the guest-upgrade button.
	 */
	public void initData() {
		// Stored in the static mBindMap. clickBindButton reads it later to decide whether a
		// platform may still be bound.
		Brasaria_BasePlay_Static.mBindMap = Brasaria_FBPlay_Charging.CheckAccountBindMap();
		String facebook_status = "";
		String google_status = "";
		String twitter_status = "";
		String Vk_status = "";

		// getItemMsg finds the button for "facebook" by its position in UserCenterInfo. If the
		// name is absent, the fallback in getItemMsg picks the button.
		facebook_status = Brasaria_BasePlay_Static.mBindMap.get("0231");
		getItemMsg("facebook").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("facebook").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		google_status = Brasaria_BasePlay_Static.mBindMap.get("0330");
		getItemMsg("google").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("google").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		twitter_status = Brasaria_BasePlay_Static.mBindMap.get("0325");
		getItemMsg("twitter").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("twitter").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));
		
		Vk_status = Brasaria_BasePlay_Static.mBindMap.get("0488");
		getItemMsg("vk").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("vk").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));

		// Email has no bind map lookup here or in clickBindButton.
		getItemMsg("email").setText(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_us_ui_dialog_btn_binded"));
		getItemMsg("email").setBackground(
				Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
						"brasaria_new_bt_blue_selector"));
		
		// The guest-upgrade button opens Brasaria_USNew_GuestAccountUpdate when tapped.
		mAccount_Update_Btn_msg
				.setText(Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_ui_usercenter_guest_update_msg"));
		mAccount_Update_Btn_msg.setBackground(Brasaria_GetResId.GetDrawable(
				Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key-up: it dismisses the dialog and reports skip. Search and menu are
		// consumed with no effect.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if (mBinding_callback != null)
					mBinding_callback.callback(BindMobile_skip);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Consuming the key-down and repeat events keeps the default Dialog back handling from
			// cancelling the dialog without a callback.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Every other key goes through normal Dialog handling.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Row n's button binds UserCenterInfo[n-1]. For example, tapping row three binds
		// UserCenterInfo[2].
		if (v == this.mItem1_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
		} else if (v == this.mItem2_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
		} else if (v == this.mItem3_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
		} else if (v == this.mItem4_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
		} else if (v == this.mItem5_msg) {
			clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
		} else if (v == this.mAccount_Update_Btn_msg) {
			// Opens a separate dialog. Its result arrives in
			// mQuickGuestAccountUpdateLib_Bind_callback, which reports and closes this dialog.
			Brasaria_USNew_GuestAccountUpdate mQuickGuestAccountUpdateLib_Bind =new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
			mQuickGuestAccountUpdateLib_Bind.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
			mQuickGuestAccountUpdateLib_Bind.show();
		} else if (v == this.mCloseImage) {
			dismiss();
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_skip);
		} else if (v == this.mBackImage) {
			dismiss();
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_skip);
		}
	}

	/**
	 * Maps a platform name from UserCenterInfo to a bind. The four social platforms start a bind
	 * only when their bind map entry is null or empty, so tapping an already bound platform does
	 * nothing. mBindType is set before BindAccount so the completion and retry listeners can tell
	 * which platform finished.
	 */
	private void clickBindButton(String accountType) {

		if (accountType.equals("facebook")) {
			if (TextUtils.isEmpty(Brasaria_BasePlay_Static.mBindMap.get("0231"))) {
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (accountType.equals("google")) {

			if (TextUtils.isEmpty(Brasaria_BasePlay_Static.mBindMap.get("0330"))) {
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (accountType.equals("vk")) {
			if (TextUtils.isEmpty(Brasaria_BasePlay_Static.mBindMap.get("0488"))) {
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (accountType.equals("twitter")) {

			if (TextUtils.isEmpty(Brasaria_BasePlay_Static.mBindMap.get("0325"))) {
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
						.BindAccount(mOnBindCompleteListener);
			}
		} else if (accountType.equals("email")) {
			// Email always opens the email dialog, with no bind map check. Its result goes to
			// mQuickEmailLib_Bind_callback, not mOnBindCompleteListener.
			mBindType = UCENTER_BIND_TYPE_EMAIL;
			Brasaria_US_QuickEmailLogin mQuickEmailLogin = new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
			mQuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
			mQuickEmailLogin.show();
		}
	}

	/**
	 * Returns the button of the row whose entry equals accountType, by linear search. If the name
	 * is absent, the search ends with index equal to ItemLen. For example, with UserCenterInfo
	 * {"facebook","google"}, "google" gives row two and "vk" gives index 2, so row three.
	 */
	private TextView getItemMsg(String accountType) {
		int index = 0;
		for (; index < ItemLen; index++) {
			if (Brasaria_BasePlay_Static.UserCenterInfo[index].equals(accountType))
				break;
		}
		// An index of 5 or more, possible only when the name is absent from five or more entries,
		// gives row one. An ItemLen of 0 also gives row one.
		if (index == 0) {
			return mItem1_msg;
		} else if (index == 1) {
			return mItem2_msg;
		} else if (index == 2) {
			return mItem3_msg;
		} else if (index == 3) {
			return mItem4_msg;
		} else if (index == 4) {
			return mItem5_msg;
		} else {
			return mItem1_msg;
		}
	}

	/**
	 * Passed to each of the four platform BindAccount calls, both first tries and retries from the
	 * failure box.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {

		@Override
		public void onComplete_Success() {
			// The locale is refreshed again before the reminder box strings are read.
			Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// The success box's confirm handler records the login type and reports success.
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
					true,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"),
					mOnTipClickListener_Success).show();
		}

		@Override
		public void onComplete_Fail(int errorCode, String msg) {
			Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			int ErrorCodeID = 0;

			// Default message, used when no more specific text is found below.
			String mMessage = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			// Looks up a string resource named after the code, for example 9012 →
			// "brasaria_ucenter_9012".
			ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
			Logs.i("info",
					"ErrorCodeID : "
							+ ErrorCodeID);
			// The lookup table is used for any code of 9000 or above, or when no
			// "brasaria_ucenter_<code>" string exists (a non-positive id). Otherwise that string
			// is shown. For example, code 500 with a string "brasaria_ucenter_500" present shows
			// that string.
			if (errorCode >= 9000 || ErrorCodeID <= 0) {
				// map the generic "already bound" code to the one of the current platform
				if (errorCode == 9012) {
					// Worked case: a Google bind failing with 9012 looks up 9013. Twitter looks up
					// 9014 and VK 9015. Facebook keeps 9012.
					if (mBindType == 2)
						errorCode = 9013;
					else if (mBindType == 3)
						errorCode = 9014;
					else if (mBindType == 4)
						errorCode = 9015;
					else
						errorCode = 9012;
				}
				// A null result keeps the default bind-failure message.
				String mRemindermsg = Brasaria_US_static
						.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, errorCode);
				if (mRemindermsg != null)
					mMessage = mRemindermsg;
				Logs.i("info",
						"Remindermsg:" + mMessage);
			} else
				mMessage = Brasaria_Entry_Model.mActivity.getResources()
						.getString(ErrorCodeID);
			// The failure box's confirm handler retries the same platform bind; its cancel handler
			// closes the box.
			mBrasaria_US_Fail_ReminderBox = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity,
					false,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_retry"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_cancel"),
					mMessage, mOnTipClickListener_Fail);
			mBrasaria_US_Fail_ReminderBox.show();
		}

	};

	/**
	 * Confirm on the success box reports success and closes this dialog.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			// Each platform records a different number through SetUp_Login_type: Facebook 2,
			// Google 1, VK 3, Twitter 4. No callback fires for any other mBindType.
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(2);
				if (mBinding_callback != null)
					mBinding_callback.callback(BindMobile_Success);
			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(1);
				if (mBinding_callback != null)
					mBinding_callback.callback(BindMobile_Success);
			} else if (mBindType == UCENTER_BIND_TYPE_VK) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(3);
				if (mBinding_callback != null)
					mBinding_callback.callback(BindMobile_Success);
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				Brasaria_FBPlay_Charging.SetUp_Login_type(4);
				if (mBinding_callback != null)
					mBinding_callback.callback(BindMobile_Success);
			}
			// Runs whatever mBindType is, so the dialog closes even when no callback fired.
			dismiss();
		}

		// Cancel on the success box leaves this dialog open and reports nothing.
		@Override
		public void onClickCancel() {
		}
	};

	/**
	 * Handles the failure box. Retry reuses mOnBindCompleteListener, so a second failure shows a
	 * new box and replaces mBrasaria_US_Fail_ReminderBox.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		@Override
		public void onClickConfirm() {
			// Retry does not check the bind map again; it calls BindAccount directly for the
			// recorded platform.
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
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
			// Closes only the failure box. This dialog stays open and no result is reported.
			if (mBrasaria_US_Fail_ReminderBox != null)
				mBrasaria_US_Fail_ReminderBox.dismiss();
		}
	};
	/**
	 * Result of the email bind dialog. Both outcomes report to Binding_callback and then close
	 * this dialog.
	 */
	private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback = new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {

		@Override
		public void BindSuccess() {
			Logs.i("info",
					"Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success "
							+ "mQuickLib_Bind_callback");
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_Success);
			dismiss();
		}

		@Override
		public void BindFail() {
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_Fail);
			dismiss();
		}
	};

	/**
	 * Result of the guest-upgrade dialog. Like the email callback, it reports success or failure
	 * and then closes this dialog.
	 */
	private Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback = new Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback() {
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_Success);
			dismiss();
		}

		@Override
		public void BindFail() {
			if (mBinding_callback != null)
				mBinding_callback.callback(BindMobile_Fail);
			dismiss();
		}
	};
}
