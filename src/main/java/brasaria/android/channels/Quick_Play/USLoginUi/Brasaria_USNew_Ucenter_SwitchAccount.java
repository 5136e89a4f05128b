/*
 * A dialog that lets the player switch to a different login provider, or open the bind and
 * new-guest dialogs. onCreate inflates the layout, refreshes the locale and then runs initViews
 * and initData, which must run in that order because initData registers listeners on the views
 * that initViews looks up. A click on a provider row or the account button goes through
 * switchConfirm, which may first ask for confirmation, then clickSwitchButton or switchAccount.
 * Each switch path signs out every provider client that exists on Brasaria_FBPlay_Charging, opens
 * the chosen login and reports the choice through setLog.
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_AccountLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_EmailLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Rows 1 to 5 are shown and styled from Brasaria_BasePlay_Static.UserCenterInfo in array order, so
 * row k always stands for UserCenterInfo[k-1].
 */
public class Brasaria_USNew_Ucenter_SwitchAccount extends Dialog implements
		android.view.View.OnClickListener {
	private LinearLayout mItem1_layout, mItem2_layout, mItem3_layout, mItem4_layout, mItem5_layout;
	private ImageView mCloseImage, mBindImage, mNewGuestImage, mItem1_image, mItem2_image,
			mItem3_image, mItem4_image, mItem5_image;
	private TextView mItem1_text, mItem2_text, mItem3_text, mItem4_text, mItem5_text;
	/**
	 * The button that leads to the game-account login, handled by switchAccount rather than by a
	 * provider name.
	 */
	private LinearLayout mLogin_account;
	private static final String Log_Tag = "Brasaria_USNew_Ucenter_SwitchAccount  ==>";
	/**
	 * Number of entries in UserCenterInfo, read in initViews; it stays 0 when that array is null,
	 * so no row is filled in.
	 */
	private int ItemLen = 0;
	private Context mContext;

	public Brasaria_USNew_Ucenter_SwitchAccount(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// The passed context is used only to look up the dialog style; views and resources are
		// resolved through the shared activity stored in Brasaria_Entry_Model.
		mContext = Brasaria_Entry_Model.mActivity;
	}

	/**
	 * Returns false only when mBindMap is non-null and empty and both BindEmail and BindAccount
	 * are empty; any other state counts as bound, and switchConfirm then skips the warning.
	 */
	private boolean checkBindOtherAccount() {
		return Brasaria_BasePlay_Static.mBindMap == null
				|| Brasaria_BasePlay_Static.mBindMap.size() != 0
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount);
	}

	/**
	 * Same teardown as the other switch methods; the email login opens as a new dialog instead of
	 * through a provider client.
	 */
	private void switchEmail() {
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		new Brasaria_EmailLogin_Charging(Brasaria_Entry_Model.mActivity,
				false).show();

		setLog("email");
	}

	/**
	 * Maps a provider name from UserCenterInfo to its switch method. A name matching none of the
	 * five branches does nothing, and this dialog stays open.
	 */
	private void clickSwitchButton(String loginInfo) {
		if (loginInfo.equals("facebook")) {
			switchFB();
		} else if (loginInfo.equals("google")) {
			switchGoogle();
		} else if (loginInfo.equals("vk")) {
			switchVK();
		} else if (loginInfo.equals("twitter")) {
			switchTwitter();
		} else if (loginInfo.equals("email")) {
			switchEmail();
		}
	}

	/**
	 * Closes this dialog, signs out every provider client that exists, then starts a fresh VK
	 * login.
	 */
	private void switchVK() {
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Runs after all sign-outs, so the new login starts with no other provider session still
		// active.
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(false);

		setLog("vk");
	}

	/**
	 * Same sequence as switchVK, but the fresh login goes through the Twitter client.
	 */
	private void switchTwitter() {
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Called after the four sign-out checks, with the same argument false that the other
		// provider switches pass.
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
				.tw_changelogin(false);

		setLog("twitter");
	}

	/**
	 * Same sequence as switchVK, but the fresh login goes through the Google client.
	 */
	private void switchGoogle() {
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Started only once all four provider clients have been signed out.
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
				.google_changelogin(false);

		setLog("google");
	}

	/**
	 * change facebook account
	 */
	private void switchFB() {
		// Dismissed first, so the Facebook login flow below is not shown beneath this dialog.
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Starts the Facebook account switch after every provider client has been signed out.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(false);

		setLog("facebook");
	}

	/**
	 * Change the game account
	 */
	private void switchAccount() {
		// Runs the same sign-out sequence as the provider switches, so switching to a game account
		// also ends any social session.
		dismiss();

		if (Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login
					.google_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging
					.tw_signOut_nocallback();
		}

		if (Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging != null) {
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Opens the account login dialog on the shared activity; the report key is "account".
		new Brasaria_AccountLogin_Charging(Brasaria_Entry_Model.mActivity,
				false).show();

		setLog("account");
	}

	/**
	 * Ends in a dismiss only when BACK is released. BACK, SEARCH and MENU are consumed on down, up
	 * and multiple actions, so none of them reaches super. Any other key goes to the default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss(); // back to exit..
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// Consuming the down event as well keeps the default back handling from closing the dialog
		// before the release is seen here.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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
	 * When the player counts as bound, the click switches right away. When not, a reminder box
	 * asks first and only Confirm runs the same row mapping. For example, with UserCenterInfo =
	 * {"google", "facebook"} and nothing bound, tapping row 2 shows the box, and Confirm calls
	 * clickSwitchButton("facebook").
	 */
	private void switchConfirm(final View v) {
		if (checkBindOtherAccount()) {
			if (v == mItem1_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			} else if (v == mItem2_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			} else if (v == mItem3_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			} else if (v == mItem4_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			} else if (v == mItem5_layout) {
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
			} else if (v == mLogin_account) {
				switchAccount();
			}
		} else {
			// The reminder box takes its confirm label, cancel label and message from string
			// resources on the shared activity.
			new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity,
					false,
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_confirm"),
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId
							.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
					new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

						// Repeats the immediate path's mapping; v is final so that this anonymous
						// listener can capture it.
						@Override
						public void onClickConfirm() { //Launch a login dialog
							if (v == mItem1_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
							} else if (v == mItem2_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
							} else if (v == mItem3_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
							} else if (v == mItem4_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
							} else if (v == mItem5_layout) {
								clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
							} else if (v == mLogin_account) {
								switchAccount();
							}
						}

						// Cancel does nothing, so this dialog stays open with no account change.
						@Override
						public void onClickCancel() {

						}
					}).show();
		}
	}

	/**
	 * Routes every registered view. The six switch targets share switchConfirm, while close, bind
	 * and new guest act at once.
	 */
	@Override
	public void onClick(final View v) {

		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout
				|| v == mItem4_layout || v == mItem5_layout || v == mLogin_account) {
			switchConfirm(v);
		} else if (v == mCloseImage) {
			dismiss();
		} else if (v == mBindImage) {
			// This dialog is dismissed before the bind dialog is shown, so only one account dialog
			// is open at a time.
			dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(
					Brasaria_Entry_Model.mActivity).show();
		} else if (v == mNewGuestImage) {
			dismiss();
			new Brasaria_USNew_Ucenter_NewGuestAccount(
					Brasaria_Entry_Model.mActivity).show();
		}
	}

	/**
	 * The layout must be set before initViews, whose findViewById lookups depend on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_b_1", "layout"));
		// With this set, only the close button, the back key or a chosen action can dismiss the
		// dialog.
		setCanceledOnTouchOutside(false);

		// The locale is refreshed before initViews, which reads the row titles through GetString.
		Locale locale_update = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, locale_update)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initViews();
		initData();
	}

	/**
	 * Looks up each view by resource name, then fills one row per UserCenterInfo entry.
	 */
	public void initViews() {
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_close_btn", "id"));
		mBindImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_bind_btn", "id"));
		mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_usercenter_newguest_btn", "id"));
		mLogin_account = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_account_btn", "id"));

		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item1_text", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item2_text", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item3_text", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item4_text", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_switch_item5_text", "id"));

		// When UserCenterInfo is null, ItemLen keeps its value and the loop below does not run.
		if (Brasaria_BasePlay_Static.UserCenterInfo != null) {
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}

		// Only indices 0 to 4 are drawn, so entries past the fifth are ignored. For example, a
		// value of "google" resolves "brasaria_usnew_bt_switch_google_selector",
		// "brasaria_usnew_bt_switch_google_icon" and
		// "brasaria_usnew_ui_usercenter_google_title_msg". Each provider listed needs all three
		// resources.
		for (int i = 0; i < ItemLen; i++) {
			// Each row gets the same treatment: made visible, then given a background, an icon and
			// a title whose resource names are built from that entry.
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_layout.setBackground(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_selector", "drawable")));
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon",
										"drawable")));
				mItem1_text
						.setText(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_ui_usercenter_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_layout.setBackground(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_selector", "drawable")));

				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon",
										"drawable")));
				mItem2_text
						.setText(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_ui_usercenter_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_layout.setBackground(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_selector", "drawable")));
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon",
										"drawable")));
				mItem3_text
						.setText(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_ui_usercenter_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_layout.setBackground(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_selector", "drawable")));
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon",
										"drawable")));
				mItem4_text
						.setText(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_ui_usercenter_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_layout.setBackground(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i]
												+ "_selector", "drawable")));
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(
										Brasaria_Entry_Model.mActivity,
										"brasaria_usnew_bt_switch_"
												+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_icon",
										"drawable")));
				mItem5_text
						.setText(Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_ui_usercenter_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));
			}
		}
	}

	/**
	 * All nine views share this dialog as their click listener, and onClick tells them apart by
	 * identity. This must run after initViews, because before then these fields are still null.
	 */
	public void initData() {
		mLogin_account.setOnClickListener(this);
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mBindImage.setOnClickListener(this);
		mNewGuestImage.setOnClickListener(this);
	}

	/**
	 * Sends one analytics event per switch. For key "google" the map becomes eventKey =
	 * "sdk_ucenter_switch_click" and eventParams = {"message":"google"}.
	 */
	public void setLog(String key) {
		JSONObject mJson = new JSONObject();
		try {
			// If put fails, the exception is only printed and the event is still sent, with an
			// empty JSON object.
			mJson.put("message", key);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("eventKey", "sdk_ucenter_switch_click");
		paramsMap.put("eventParams", mJson.toString());
		// The full map is also written to the info log before it is sent.
		Logs.i("info ", "logValue =" + paramsMap.toString());
		// Uses the fixed arguments "118" and "sdk-act" for every switch, so only the message field
		// tells the providers apart.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act",
						paramsMap);
	}
}
