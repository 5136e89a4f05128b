/*
 * Shows a dialog that moves the player from the current sign-in to another one: Facebook, Google,
 * VK, Twitter, email or account login, plus a new-guest option. onCreate sets the layout and
 * refreshes the locale when needed. Then initViews fills up to five provider rows from the shared
 * UserCenterInfo array, and initData refreshes the shared bind map and attaches click handling. A
 * row click goes through onClick and switchConfirm, which asks for confirmation when nothing is
 * bound, then clickSwitchButton picks a switch method. Each switch method closes the dialog, signs
 * out every provider handler that exists, starts the new login and reports the choice through
 * setLog.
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
 * The dialog is its own click listener for every clickable view, so onClick tells the views apart
 * by comparing references, not ids.
 */
public class Brasaria_USNew_Quick_SwitchFunction extends Dialog implements View.OnClickListener {
	private static final String Log_Tag = "Brasaria_USNew_SwitchFunction  ==>";
	/**
	 * Captured once at construction, while most other methods read Brasaria_Entry_Model.mActivity
	 * again each time they run, so the two can differ if that static changes while the dialog is
	 * alive.
	 */
	private Context mContext;

	private ImageView mCloseImage;
	/**
	 * The bind button and its message are hidden in initViews, and nothing in this class shows
	 * them again.
	 */
	private ImageView mBindImage;
	private TextView mBindTextMsg;


	/**
	 * Row that switches to account login; unlike the five item rows, its action does not depend on
	 * UserCenterInfo.
	 */
	private LinearLayout mLogin_account;
	private ImageView mNewGuestImage;
	/**
	 * Five fixed rows, each with a layout, an icon and a title; row n shows and acts on
	 * UserCenterInfo[n-1].
	 */
	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text;
	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text;
	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text;
	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text;
	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text;

	/**
	 * Number of provider entries, taken from UserCenterInfo in initViews; it stays 0 when that
	 * array is null, so no row is filled in.
	 */
	private int ItemLen = 0;

	public Brasaria_USNew_Quick_SwitchFunction(Context context) {
		// The style is resolved by name through the passed context because the call to super must
		// come first, before mContext is assigned.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// Views and resources are looked up through the activity from Brasaria_Entry_Model, not
		// through the context passed in. That context only resolves the dialog style.
		mContext = Brasaria_Entry_Model.mActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// setContentView must run before initViews, whose findViewById calls return views from
		// this layout.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_b_1", "layout"));
		// Touches outside do not close the dialog; within this class it closes only through the
		// close button, the Back key, a switch method or the new-guest button.
		setCanceledOnTouchOutside(false);
		Locale locale =  Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean needUpdate = Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale);
		// The locale is updated before initViews reads any strings, so the row titles load in the
		// locale returned for the user.
		if(needUpdate){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initViews must come before initData, because initData sets listeners on the views that
		// initViews finds.
		initViews();
		initData();
	}
	

	/**
	 * Returns true if the shared bind map has at least one entry or either the bound email or
	 * bound account string is non-empty. It reads state that initData last refreshed, so it
	 * reflects binds as of that refresh.
	 */
	private boolean checkBindOtherAccount() {
		// 检查是否绑定了第三方平台或者邮箱
		if (Brasaria_BasePlay_Static.mBindMap.size() != 0 || !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
				|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
			return true;
		}
		return false;
	}

	/**
	 * 点击切换的支持平台
	 * 
	 * @param Item
	 */
	private void clickSwitchButton(String Item) {
		// Matching is exact and case-sensitive; any other value does nothing, so the dialog stays
		// open and no event is logged.
		if (Item.equals("facebook")) {
			switchFB(); // Facebook
		} else if (Item.equals("google")) {
			switchGoogle(); // Google
		} else if (Item.equals("vk")) {
			switchVK(); // VK
		} else if (Item.equals("twitter")) {
			switchTwitter(); // Twitter
		} else if (Item.equals("email")) {
			switchEmail(); // 邮箱切换
		}
	}
	
	/**
	 * If an account is bound, the switch runs at once. Otherwise a reminder box must be confirmed
	 * first, and cancelling it does nothing, leaving this dialog open.
	 */
	private void switchConfirm(final View v) {
		if (checkBindOtherAccount()) {
			
			// Row n maps to UserCenterInfo[n-1]; initViews fills only rows whose index is below
			// ItemLen.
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
			} else if (v==mLogin_account) {
				switchAccount();
			}
		}else {
			// 未绑定任何账号时，切换前先弹出确认框
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_newguest_confirm_msg"),
					new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
						@Override
						public void onClickConfirm() {
							// Same mapping as the bound branch, run only after the user confirms;
							// v is final so this listener can still compare it when the confirm
							// button is pressed.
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
						
						@Override
						public void onClickCancel() {
						}
					}).show();
		}
	}

	/**
	 * Dismisses first, then signs out of Facebook, Google, Twitter and VK wherever that handler
	 * exists, so no earlier session is left signed in when Facebook login starts through
	 * SwitchAccount(true).
	 */
	private void switchFB() {
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(true);
		setLog("facebook");
	}

	/**
	 * Same dismiss and sign-out sequence as switchFB, then starts Google login through
	 * google_changelogin(true).
	 */
	private void switchGoogle() {
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(true);
		setLog("google");
	}

	/**
	 * Same dismiss and sign-out sequence as switchFB, then starts Twitter login through
	 * tw_changelogin(true).
	 */
	private void switchTwitter() {
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(true);
		setLog("twitter");
		
	}

	/**
	 * Same dismiss and sign-out sequence as switchFB, then starts VK login through
	 * vk_changelogin(true).
	 */
	private void switchVK() {
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(true);
		setLog("vk");
	}

	/**
	 * Same dismiss and sign-out sequence, but instead of calling a provider handler it opens a new
	 * email login dialog on the shared activity.
	 */
	private void switchEmail() {
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		// A new dialog is built on every switch, so no email login instance is kept or reused by
		// this class.
		Brasaria_EmailLogin_Charging mEmailLogin = new Brasaria_EmailLogin_Charging(
				Brasaria_Entry_Model.mActivity, true);
		mEmailLogin.show();
		setLog("email");
	}
	
	/**
	 * 切换到账号登录
	 */
	private void switchAccount() {
		// Same dismiss and sign-out sequence as the provider switches, then opens a new
		// account-login dialog on the shared activity.
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		 if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login!=null){
			 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging!=null){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}
		Brasaria_AccountLogin_Charging mAccountLogin = new Brasaria_AccountLogin_Charging(
				 Brasaria_Entry_Model.mActivity, true);
		mAccountLogin.show();
		setLog("account");
	}

	/**
	 * Wraps the chosen target in a JSON object and stores it as eventParams in a string map, next
	 * to the fixed event key. It sends that map through Brasaria_Entry with two fixed string
	 * arguments. For example, switchGoogle produces eventParams {"message":"google"}.
	 */
	public void setLog(String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", "sdk_ucenter_switch_click");
		logValue.put("eventParams", json.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", logValue);
	}


	/**
	 * Back closes the dialog only on key release. Its press and repeat events are consumed so
	 * nothing below sees them. Search and Menu are consumed in every phase and do nothing. All
	 * other keys go to the default Dialog handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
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
	 * Refreshes the shared bind map before any click can reach checkBindOtherAccount. It then
	 * registers this dialog on all six switch rows, the close button and the new-guest button,
	 * including rows that initViews left unfilled.
	 */
	public void initData() {
		Brasaria_BasePlay_Static.mBindMap = Brasaria_FBPlay_Charging.CheckAccountBindMap();
		mLogin_account.setOnClickListener(this);
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mNewGuestImage.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The account row and all five provider rows go through switchConfirm; which switch runs
		// is decided there from the same reference comparison.
		if (v == mItem1_layout || v == mItem2_layout || v == mItem3_layout || v == mItem4_layout||v == mItem5_layout||v==mLogin_account) {
			switchConfirm(v);
		} else if (v == mCloseImage) {
			this.dismiss();
		}else if(v == mNewGuestImage){
			// Dismissed before the new-guest dialog is created, so the two dialogs are never shown
			// together by this path.
			this.dismiss();
			Brasaria_USNew_SwitchFunction_NewGuestAccount mNewGuestAccount = new Brasaria_USNew_SwitchFunction_NewGuestAccount(Brasaria_Entry_Model.mActivity);
			mNewGuestAccount.show();
		}
	}
	
	/**
	 * Looks up every view by resource name through mContext and hides the bind button and bind
	 * message. It then fills one row per UserCenterInfo entry, up to five.
	 */
	public void initViews() {
		mCloseImage	= (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
		mBindImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_bind_btn", "id"));
		mBindImage.setVisibility(View.GONE);
		mBindTextMsg = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_bind_text_msg", "id"));
		mBindTextMsg.setVisibility(View.GONE);
		mNewGuestImage =(ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_newguest_btn", "id"));
		mLogin_account= (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_account_btn", "id"));
		mItem1_layout =  (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_text", "id"));
		mItem2_layout =  (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_text", "id"));
		mItem3_layout =  (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_text", "id"));
		mItem4_layout =  (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_text", "id"));
		mItem5_layout =  (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_text", "id"));
		// A null array leaves ItemLen at 0, so the loop below runs zero times.
		if(Brasaria_BasePlay_Static.UserCenterInfo!=null){
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}
		// Row i is drawn only for i below ItemLen, and entries past the fifth have no row.
		// Resource names are built from the entry. For example, "google" gives the drawables
		// brasaria_usnew_bt_switch_google_selector and brasaria_usnew_bt_switch_google_icon and the
		// string brasaria_usnew_ui_usercenter_google_title_msg, so each entry needs all three
		// resources.
		for (int i = 0; i < ItemLen; i++) {
			// Each branch makes its row visible and sets its background, icon and title. For
			// example, UserCenterInfo {"facebook","email"} gives ItemLen 2, fills rows 1 and 2,
			// and leaves rows 3 to 5 as the layout defines them.
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));
                mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
                mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_"+ Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			}		
		}
	}
	
}
