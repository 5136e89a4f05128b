/*
 * Shows a user-center dialog that lists up to five sign-in platforms, each with a button that
 * binds or unbinds that platform for the current account, plus a guest-name row and switch and
 * close controls. onCreate builds the rows from the static UserCenterInfo list in initViews.
 * initData then reads the shared bind map, BindEmail and BindAccount to label each button and the
 * guest row. A row click goes through clickBindButton: an unbound platform records its type in the
 * static mBindType and starts that platform's bind flow with mOnBindCompleteListener, while a
 * bound one is unbound at once, or after a confirmation box when it is the account's only binding.
 * Bind results open a reminder box whose listeners retry, reopen this dialog, or report the
 * outcome through bindAccountCallBack, and unbind results reset the row, update the shared map and
 * login type, and log out of the platform.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_NewGuestAccount;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_GuestAccountUpdate;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_EmailLogin;

/**
 * The dialog is its own click listener for every button, and onClick tells the buttons apart by
 * comparing view references.
 */
public class Brasaria_USNew_Ucenter_BindAccount extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_USNew_Ucenter_BindAccount  ==>";
	/**
	 * Taken from the shared activity in Brasaria_Entry_Model, not from the constructor argument,
	 * which only picks the dialog style; the layout and view id lookups in onCreate and initViews
	 * go through this value.
	 */
	private Context mContext = Brasaria_Entry_Model.mActivity;
	
	/**
	 * Number of entries in Brasaria_BasePlay_Static.UserCenterInfo, set in initViews; it stays 0
	 * when that array is null. It bounds both the row-filling loop and the search in getItemMsg.
	 */
	private int ItemLen = 0;
	
	private ImageView mCloseImage;
	private ImageView mSwitchImage;
	private ImageView mNewGuestImage;
	
	private LinearLayout mItem1_layout;
	private ImageView mItem1_image;
	private TextView mItem1_text;
	private TextView mItem1_msg;
	
	private LinearLayout mItem2_layout;
	private ImageView mItem2_image;
	private TextView mItem2_text;
	private TextView mItem2_msg;
	
	private LinearLayout mItem3_layout;
	private ImageView mItem3_image;
	private TextView mItem3_text;
	private TextView mItem3_msg;
	
	private LinearLayout mItem4_layout;
	private ImageView mItem4_image;
	private TextView mItem4_text;
	private TextView mItem4_msg;
	
	private LinearLayout mItem5_layout;
	private ImageView mItem5_image;
	private TextView mItem5_text;
	private TextView mItem5_msg;
	private TextView mBinding_Guest_Name_msg;
	private TextView mBinding_Guest_Update_msg;
	private TextView mBinding_bind_msg;
	/**
	 * Platform of the bind flow last started, one of the UCENTER_BIND_TYPE_ values. It is static,
	 * so the reminder-box listeners and any instance made by onClickCancel still see the type set
	 * by clickBindButton; each new bind click overwrites it.
	 */
	public static int mBindType;
	/**
	 * Values stored in mBindType; the fail and success reminder listeners branch on them, and the
	 * bind-fail handler uses them to turn a 9012 result into a platform-specific code.
	 */
	public static final int UCENTER_BIND_TYPE_FACEBOOK = 1;
	public static final int UCENTER_BIND_TYPE_GOOGLE = 2;
	public static final int UCENTER_BIND_TYPE_TWITTER = 3;
	public static final int UCENTER_BIND_TYPE_VK = 4;
	public static final int UCENTER_BIND_TYPE_EMAIL = 5;
	
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	public Brasaria_USNew_Ucenter_BindAccount(Context mContext) {
		// The dialog style is looked up by resource name, so the style must exist under
		// "brasaria_dialog_style_notitle".
		super(mContext, Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_style_notitle", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_usercenter_a", "layout"));
		// Taps outside the dialog are ignored, so it closes only through the close button, the
		// back key, or a flow that dismisses it.
		this.setCanceledOnTouchOutside(false);
		/** 判断地区信息并设置区域语言**/
		Locale tempLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// Runs before initViews and initData, so their string and drawable lookups happen after
		// any locale update.
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, tempLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initViews must run first: it sets ItemLen and finds the row views that initData writes
		// into through getItemMsg.
		initViews();
		initData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the dialog on key release; menu and search releases are consumed so they
		// reach no other handler.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Press and repeat events of the same three keys are consumed too, so only the release of
		// back acts and the base Dialog never handles them; all other keys go to the default
		// dispatch.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Looks up every view by resource name, fills and shows one row slot per UserCenterInfo entry
	 * in order, and registers this dialog as the listener of each button.
	 */
	public void initViews(){
		mCloseImage =  (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_close_btn", "id"));
		mSwitchImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_switch_btn", "id"));
		mNewGuestImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_usercenter_newguest_btn", "id"));
		
		mBinding_bind_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_usercenter_bind__msg", "id"));
		
		
		// A null UserCenterInfo leaves ItemLen at 0, so no row is filled or made visible by the
		// loop below.
		if(Brasaria_BasePlay_Static.UserCenterInfo!=null)
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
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
		
		// Resource names come from the entry text. For example, entry "google" gives drawable
		// "brasaria_usnew_bt_bind_google" and string
		// "brasaria_usnew_ui_usercenter_google_title_msg". Slots past ItemLen keep the visibility
		// set in the layout.
		for(int i=0;i<ItemLen;i++){
			if(i == 0){
				mItem1_layout.setVisibility(View.VISIBLE);
				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i] +"_title_msg"));
				
			}else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);
				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i] +"_title_msg"));
				
			}else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);
				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i] +"_title_msg"));
				
			}else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);
				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i] +"_title_msg"));
				
			}else if (i == 4) {
				// Entries at index 5 or beyond match no branch and get no row, since the layout
				// has five slots.
				mItem5_layout.setVisibility(View.VISIBLE);
				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_" +
				Brasaria_BasePlay_Static.UserCenterInfo[i] +"_title_msg"));
				
			}
		}
		
		
		
		// All five buttons get the listener even when their slot was not filled; onClick forwards
		// the entry at the slot position, mItem1_msg giving entry 0 up to mItem5_msg giving entry
		// 4.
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
	 * Sets each button's label and background from the current binding state, and the guest row
	 * from BindAccount; it runs in every onCreate, so a freshly shown instance reflects the latest
	 * shared state.
	 */
	public void initData() {
		// Replaces the shared bind map with a fresh result from CheckAccountBindMap; the result
		// must be non-null, since get is called on it at once. A platform counts as bound when its
		// key maps to a non-null value: "0231" is read for the facebook row, "0330" for google,
		// "0325" for twitter and "0488" for vk.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		String mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
		Logs.i("info", Log_Tag + "initData mFbBindInfo ="
				+ mFbBindInfo +",size ="+Brasaria_BasePlay_Static.mBindMap.size());
		
		
		// A bound platform gets the unbinded label on the unbind selector background, and an
		// unbound one gets the binded label on the blue selector. Each unbind success handler
		// below restores the second look.
		if (mFbBindInfo != null) {
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_bt_unbind_selector"));
			
			
		} else {
			getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
			"brasaria_new_bt_blue_selector"));
			
		}

		String mGoogleinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0330");
		if (mGoogleinfo != null) {
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
			"brasaria_usnew_bt_unbind_selector"));
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			
		} else {
			getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_new_bt_blue_selector"));
			
		}

		String mTwitterinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0325");
		if (mTwitterinfo != null) {
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
			"brasaria_usnew_bt_unbind_selector"));
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			
		} else {
			getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_new_bt_blue_selector"));
			
		}

		String mVkinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0488");
		if (mVkinfo != null) {
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
			"brasaria_usnew_bt_unbind_selector"));
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbinded"));
			
		} else {
			getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_new_bt_blue_selector"));
			
		}
		
		// Email state comes from BindEmail, not the map; a non-empty value shows the detail label,
		// and clickBindButton answers that state by opening the email detail dialog.
		if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
			"brasaria_usnew_bt_unbind_selector"));
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_detail"));
			
		} else {
			getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
			getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
				"brasaria_new_bt_blue_selector"));
			
		}
		
		
		
		// IsNull on BindAccount selects the guest look: the update link in blue and the bind hint
		// shown. onClick acts on the update link only in this state. Otherwise the account name is
		// shown, the link turns grey and the hint is hidden.
		String mBindAccount = Brasaria_BasePlay_Static.BindAccount;
		if (Brasaria_Statics.IsNull(mBindAccount)) {
			mBinding_Guest_Name_msg.setText(Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_ui_usercenter_guest_tip_msg"));
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_guest_update_msg"));
			mBinding_Guest_Update_msg.setTextColor(0xff2480ED);

			mBinding_bind_msg.setVisibility(View.VISIBLE);
		} else {
			mBinding_Guest_Name_msg.setText(mBindAccount);
			mBinding_Guest_Update_msg.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_ui_usercenter_guest_updated_msg"));
			mBinding_Guest_Update_msg.setTextColor(0xff666666);
			mBinding_bind_msg.setVisibility(View.GONE);
		}
		// The new-guest button is hidden whatever the state, so its onClick branch is reached only
		// while the view is visible.
		mNewGuestImage.setVisibility(View.GONE);

	}

	/**
	 * Returns the button of the row whose UserCenterInfo entry equals str, by scanning the first
	 * ItemLen entries and mapping the found index to a slot; entries must be non-null, since
	 * equals is called on each. When str is absent, index ends at ItemLen, so the slot just past
	 * the filled ones is returned, e.g. ItemLen 3 gives mItem4_msg; with ItemLen 0, or 5 or more,
	 * it stays mItem1_msg.
	 */
	private TextView getItemMsg(String str){
		TextView msg = mItem1_msg;
		int index=0;
		for(;index<ItemLen;index++){
			if(Brasaria_BasePlay_Static.UserCenterInfo[index].equals(str))					
				break;
		}
		if(index==0)msg = mItem1_msg;
		else if(index==1)msg =  mItem2_msg;
		else if(index==2)msg = mItem3_msg;
		else if(index==3)msg =mItem4_msg;
		else if(index==4)msg =mItem5_msg;
		return msg;
	}
	
	/**
	 * Handles a row click by platform name. For a bound social platform it unbinds, going through
	 * the confirmation box only when that platform is the sole binding: map size 1 with BindEmail
	 * and BindAccount empty. For example, a map holding just the facebook key, with no email and
	 * no account name, sends a facebook click to unBindCofiom. For an unbound platform it logs the
	 * click, records mBindType and starts that platform's BindAccount. Names other than the five
	 * handled do nothing.
	 */
	private void clickBindButton(String login_info){
		if (login_info.equals("facebook")) {
			String mFbBindInfo = "";
			// With a null map the value stays empty, so the platform is treated as unbound and its
			// bind flow starts.
			if (Brasaria_BasePlay_Static.mBindMap != null)
				mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
			if (!TextUtils.isEmpty(mFbBindInfo)) {
				if(Brasaria_BasePlay_Static.mBindMap.size()==1 
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
					unBindCofiom("facebook");
				}else{
					unBindFB(mFbBindInfo);
				}
			} else {
				setClickLog("facebook");
				// mBindType is set before BindAccount starts, because the completion listener
				// reads it to pick the error code, the retry target and the reported platform.
				mBindType = UCENTER_BIND_TYPE_FACEBOOK;
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (login_info.equals("google")) {
			String mGoogleinfo = "";
			if (Brasaria_BasePlay_Static.mBindMap != null)
				mGoogleinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0330");
			if (!TextUtils.isEmpty(mGoogleinfo)) {
				if(Brasaria_BasePlay_Static.mBindMap.size()==1 
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
					unBindCofiom("google");
				}else{
					unBindGoogle(mGoogleinfo);
				}
			} else {
				setClickLog("google");
				mBindType = UCENTER_BIND_TYPE_GOOGLE;
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			}
		} else if (login_info.equals("vk")) {
			String mVkinfo = "";
			if (Brasaria_BasePlay_Static.mBindMap != null)
				mVkinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0488");
			if (!TextUtils.isEmpty(mVkinfo)) {
				if(Brasaria_BasePlay_Static.mBindMap.size()==1 
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
					unBindCofiom("vk");
				}else{
					unBindVk(mVkinfo);
				}
			} else {
				setClickLog("vk");
				mBindType = UCENTER_BIND_TYPE_VK;
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			}

		} else if (login_info.equals("twitter")) {
			String mTwitterinfo = "";
			if (Brasaria_BasePlay_Static.mBindMap != null)
				mTwitterinfo = (String) Brasaria_BasePlay_Static.mBindMap.get("0325");
			if (!TextUtils.isEmpty(mTwitterinfo)) {
				if(Brasaria_BasePlay_Static.mBindMap.size()==1 
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						&&TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)){
					unBindCofiom("twitter");
				}else{
					unBindTwitter(mTwitterinfo);
				}
			} else {
				setClickLog("twitter");
				mBindType = UCENTER_BIND_TYPE_TWITTER;
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
			}
		} else if (login_info.equals("email")){
			
			// Email has no unbind path here: a bound address opens the detail dialog and an
			// unbound one opens the email login dialog, and in both cases this dialog is dismissed
			// first.
			if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
				this.dismiss();
				new Brasaria_US_EmailDetail(
						Brasaria_Entry_Model.mActivity)
						.show(Brasaria_BasePlay_Static.BindEmail);
			}else{
				setClickLog("email");
				mBindType = UCENTER_BIND_TYPE_EMAIL;
				this.dismiss();
				new Brasaria_US_EmailLogin(
						Brasaria_Entry_Model.mActivity).show();
				
			}
			
			
		}
	}
	@Override
	public void onClick(final View v) {
		// Row buttons pass the entry at their own slot position to clickBindButton.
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
			this.dismiss();
		} else if (v == mSwitchImage) {
			// Switch and new-guest both dismiss this dialog before showing the next one.
			this.dismiss();
			new Brasaria_USNew_SwitchFunction(
					Brasaria_Entry_Model.mActivity).show();
		} else if (v == mNewGuestImage) {
			this.dismiss();
			new Brasaria_USNew_Ucenter_NewGuestAccount(
					Brasaria_Entry_Model.mActivity).show();
			
		} else if(v == mBinding_Guest_Update_msg){
			// Acts only in the guest state, when BindAccount is null; once an account name is set
			// the link does nothing.
			if (Brasaria_Statics.IsNull(Brasaria_BasePlay_Static.BindAccount)) {
				setClickLog("account");
				this.dismiss();
				new Brasaria_USNew_GuestAccountUpdate(
						Brasaria_Entry_Model.mActivity).show();
			}
		}
	}

	/**
	 * 解除绑定
	 */

	public void unBindFB(String mFbindinfo) {
		// Unbinds facebook with the stored bind value. Both outcomes stop the loading indicator,
		// report to mSpreadsCallBack when it is set, and show a toast.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo,
			new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

				@Override
				public void onComplete_Fail(int code, final String message) {
					Brasaria_Loading.stop_Loading();
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "facebook");
					}
					Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
					
				}

				@Override
				public void onComplete_Success() {
					Brasaria_Loading.stop_Loading();
					// The row is reset through runOnUiThread, the path for touching views from a
					// non-UI thread; for facebook the "0231" key is removed from the shared map
					// inside that same runnable.
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
							getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
							Brasaria_BasePlay_Static.mBindMap.remove("0231");
						}
						});
					if(Brasaria_BasePlay_Static.mBindMap.size()==0){
						Brasaria_FBPlay_Charging.SetUp_Login_type(0);
					}
					// Login type is set to 0 after the unbind, then the facebook session is logged
					// out before the success report and toast.
					Brasaria_FBPlay_Charging.SetUp_Login_type(0);
					Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
					if(Brasaria_Statics.mSpreadsCallBack != null){
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "facebook");
					}
					Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
				}
			});
	}

	
	/**
	 * Same flow as unBindFB for google, but the "0330" key is removed right after the row reset is
	 * posted, and sign-out uses the google no-callback variant.
	 */
	public void unBindGoogle(String mGoogleinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Fail(int code, final String message) {
						Brasaria_Loading.stop_Loading();
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "google");
						}
						Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
					
					}

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
								
							}
							});
						Brasaria_BasePlay_Static.mBindMap.remove("0330");
						if(Brasaria_BasePlay_Static.mBindMap.size()==0){
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}
						Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "google");
						}
						
						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}
				});
	}

	
	/**
	 * Same flow for twitter: the row reset is posted, the "0325" key is removed, login type goes
	 * to 0 and the twitter no-callback sign-out runs.
	 */
	public void unBindTwitter(String mTwitterinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Fail(int code, final String message) {
						Brasaria_Loading.stop_Loading();
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "twitter");
						}
						Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
						
					}

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
								
								}
							});
						Brasaria_BasePlay_Static.mBindMap.remove("0325");
						if(Brasaria_BasePlay_Static.mBindMap.size()==0){
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}
						Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
							if(Brasaria_Statics.mSpreadsCallBack != null){
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "twitter");
						}
						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}
				});
	}
	
	/**
	 * Same flow for vk: the row reset is posted, the "0488" key is removed, login type goes to 0
	 * and vk_logout runs before the report.
	 */
	public void unBindVk(String mVkinfo) {
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo,
				new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {

					@Override
					public void onComplete_Fail(int code, final String message) {
						Brasaria_Loading.stop_Loading();
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "vk");
						}
						Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
					
					}

					@Override
					public void onComplete_Success() {
						Brasaria_Loading.stop_Loading();
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
								getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
								
							}
							});
						Brasaria_BasePlay_Static.mBindMap.remove("0488");
						if(Brasaria_BasePlay_Static.mBindMap.size()==0){
							Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						}
						Brasaria_FBPlay_Charging.SetUp_Login_type(0);
						Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
						if(Brasaria_Statics.mSpreadsCallBack != null){
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "vk");
						}
						
						Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * Sends a bind-success event: the platform name is wrapped as {"message": platform} and passed
	 * as eventParams with eventKey sdk_ucenter_bind_success. For example, setBindSuccessLog("vk")
	 * sends eventParams {"message":"vk"} through Brasaria_SendGameInfoLog.
	 */
	private void setBindSuccessLog(String platform){
		JSONObject logGameObj = new JSONObject();
		// put declares the checked JSONException; a failure is only printed, and the event is
		// still sent with whatever the object holds.
		try {
			logGameObj.put("message",platform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValues = new HashMap<String, String>();
		logValues.put("eventKey", "sdk_ucenter_bind_success");
		logValues.put("eventParams", logGameObj.toString());
		Logs.i("info ", "logValue =" + logValues.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
		.Brasaria_SendGameInfoLog("118", "sdk-act",
				logValues);
	}
	
	/**
	 * Same shape as setBindSuccessLog but with eventKey sdk_ucenter_bind_click; clickBindButton
	 * calls it when a bind flow starts, and onClick calls it with "account" for the guest update
	 * link.
	 */
	private void setClickLog(String platform){
		JSONObject logGameObj = new JSONObject();
		try {
			logGameObj.put("message",platform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValues = new HashMap<String, String>();
		logValues.put("eventKey", "sdk_ucenter_bind_click");
		logValues.put("eventParams", logGameObj.toString());
		Logs.i("info ", "logValue =" + logValues.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
		.Brasaria_SendGameInfoLog("118", "sdk-act",
				logValues);
	}
	/**
	 * Receives the result of each bind flow started from this dialog. Both outcomes refresh the
	 * locale first, so the reminder text is looked up in the user's language, and then show a
	 * Brasaria_USNew_ReminderBox whose clicks go to the fail or success listener below.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {

		@Override
		public void onComplete_Fail(int resultCode, String jsonStr) {
			/** 判断地区信息并设置区域语言**/
			Locale tempLocale = Brasaria_LocaleUtils
						.getUserLocale(Brasaria_Entry_Model.mActivity);
				if (Brasaria_LocaleUtils.needUpdateLocale(
						Brasaria_Entry_Model.mActivity, tempLocale)) {
					Brasaria_LocaleUtils
							.updateEnterLocale(Brasaria_Entry_Model.mActivity);
				}
			// The message is looked up by the name "brasaria_ucenter_" plus the code, e.g.
			// "brasaria_ucenter_9012". A resource found below wins over the generic "binging_fail"
			// text, except for 9012, which is first mapped to the platform's own code.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + resultCode, "string");
			
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
			if (ErrorCodeID > 0 && resultCode != 9012) {
				Remindermsg = (String)Brasaria_Entry_Model.mActivity.getResources().getString(
								ErrorCodeID);
			} else {
				// 帐号已被绑定时按平台换成对应的错误码
				if (resultCode == 9012) {
					if (mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_GOOGLE) {
						resultCode = 9013;
					} else if (mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_TWITTER) {
						resultCode = 9014;
					} else if(mBindType == Brasaria_USNew_Ucenter_BindAccount.UCENTER_BIND_TYPE_VK){
						resultCode = 9015;
					}else {
						resultCode = 9012;
					}
				}
				// Example: 9012 with mBindType GOOGLE is looked up as 9013, while facebook and
				// email keep 9012. Codes that have no resource of their own also land here
				// unchanged, and the generic fail text stays whenever this lookup returns null.
				String Remindermsg_Code = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, resultCode);
				if(Remindermsg_Code!=null)Remindermsg = Remindermsg_Code;
				
				
				Logs.i("info", "Remindermsg:" + Remindermsg);
			}

			// The false flag with retry and cancel labels routes clicks to
			// mOnTipClickListener_Fail: retry restarts the same platform's bind, and cancel
			// reopens the user center and reports failure.
			Brasaria_USNew_ReminderBox MessageBox = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_retry"), Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_cancel"), Remindermsg,
					mOnTipClickListener_Fail);
			MessageBox.show();
		}

		@Override
		public void onComplete_Success() {
			/** 判断地区信息并设置区域语言**/
			Locale tempLocale = Brasaria_LocaleUtils
					.getUserLocale(Brasaria_Entry_Model.mActivity);
			if (Brasaria_LocaleUtils.needUpdateLocale(
					Brasaria_Entry_Model.mActivity, tempLocale)) {
				Brasaria_LocaleUtils
						.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			// Passes true with confirm and cancel labels and the binding-success text; confirm in
			// mOnTipClickListener_Success reports the bind and closes this dialog.
			Brasaria_USNew_ReminderBox MessageBox = new Brasaria_USNew_ReminderBox(
					Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_confirm"), Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity,
									"brasaria_us_ui_string_cancel"),
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_bindingsuccess"),
					mOnTipClickListener_Success);
			MessageBox.show();
		}

	};

	/**
	 * 绑定过程中的错误提示点击回调
	 */

	@SuppressWarnings("null")
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			// Retry restarts the bind on the platform in mBindType with the same completion
			// listener; UCENTER_BIND_TYPE_EMAIL matches no branch, so retry does nothing for it.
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

		@SuppressWarnings("static-access")
		@Override
		public void onClickCancel() {
			// Dismisses this dialog and shows a new instance, whose onCreate rereads the shared
			// bind state, then reports failure "0" for the platform; email matches no branch and
			// gets no report.
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(
					Brasaria_Entry_Model.mActivity).show();
			if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
				bindAccountCallBack("0", "facebook", "");
			} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
				bindAccountCallBack("0", "google", "");
			} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
				bindAccountCallBack("0", "twitter", "");
			} else if(mBindType == UCENTER_BIND_TYPE_VK){
				bindAccountCallBack("0", "vk", "");
			}

		}
	};

	/**
	 * 绑定成功的点击回调
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
				// Each platform logs the bind success and sets its own login type (2 facebook, 1
				// google, 3 vk, 4 twitter) before reporting to the game.
				if (mBindType == UCENTER_BIND_TYPE_FACEBOOK) {
					setBindSuccessLog("facebook");
					Brasaria_FBPlay_Charging.SetUp_Login_type(2);
					// The game is told only when mSpreadsCallBack is set; with it null,
					// bindAccountCallBack and the quick login are skipped, so mAccountBindListener
					// gets no call from this path either.
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						Logs.i("info","mFbindinfo:"+(String)Brasaria_BasePlay_Static.mBindMap .get("0231"));
						if(Brasaria_BasePlay_Static.returnJson!=null){
							try {
								// returnJson is sent as text when present; an empty string is sent
								// instead when it is null or when the first call throws.
								bindAccountCallBack(
										"1",
										"facebook",
										Brasaria_BasePlay_Static.returnJson.toString());
							} catch (Exception e) {
								e.printStackTrace();
								bindAccountCallBack(
										"1",
										"facebook", "");
							}
						}else{
							bindAccountCallBack(
									"1",
									"facebook", "");
						}
						// When user info is present, its token is used for an implicit quick login
						// after the report.
						if(Brasaria_Entry_Model.getInstance().userInfo!=null)
							Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				} else if (mBindType == UCENTER_BIND_TYPE_GOOGLE) {
					setBindSuccessLog("google");
					Brasaria_FBPlay_Charging.SetUp_Login_type(1);
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						if(Brasaria_BasePlay_Static.returnJson!=null){
							try {
								bindAccountCallBack(
										"1",
										"google",
										Brasaria_BasePlay_Static.returnJson
												.toString());
							} catch (Exception e) {
								e.printStackTrace();
								bindAccountCallBack(
										"1",
										"google", "");
							}
						}else{
							bindAccountCallBack(
									"1",
									"google", "");
						}
						if(Brasaria_Entry_Model.getInstance().userInfo!=null)
							Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				} else if (mBindType == UCENTER_BIND_TYPE_VK) {
					setBindSuccessLog("vk");
					Brasaria_FBPlay_Charging.SetUp_Login_type(3);
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						if(Brasaria_BasePlay_Static.returnJson!=null){
							try {
								bindAccountCallBack(
										"1",
										"vk",
										Brasaria_BasePlay_Static.returnJson
												.toString());
							} catch (Exception e) {
								e.printStackTrace();
								bindAccountCallBack(
										"1",
										"vk", "");
							}
						}else{
							bindAccountCallBack(
									"1",
									"vk", "");
						}
						if(Brasaria_Entry_Model.getInstance().userInfo!=null)
							Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				} else if (mBindType == UCENTER_BIND_TYPE_TWITTER) {
					setBindSuccessLog("twitter");
					Brasaria_FBPlay_Charging.SetUp_Login_type(4);
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						if(Brasaria_BasePlay_Static.returnJson!=null){
							try {
								bindAccountCallBack(
										"1",
										"twitter",
										Brasaria_BasePlay_Static.returnJson
												.toString());
							} catch (Exception e) {
								e.printStackTrace();
								bindAccountCallBack(
										"1",
										"twitter", "");
							}
						}else{
							bindAccountCallBack(
									"1",
									"twitter", "");
						}
						if(Brasaria_Entry_Model.getInstance().userInfo!=null)
							Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					}
				
				}

			// The dialog closes after confirm for every mBindType, including email, which gets no
			// report here.
			Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
		}

		@Override
		public void onClickCancel() {
		}
	};
	
	/***
	 * 把绑定结果回调给游戏，bindResult 为 "1" 表示绑定成功，其它表示失败
	 */
	private void bindAccountCallBack(String bindResult,String bindType,String bindPlatformJson) {
		// Only "1" counts as success. On success bindType and bindPlatformJson go to
		// mSpreadsCallBack, then mAccountBindListener gets the user token and the user info JSON
		// with those two keys added.
		if (bindResult.equals("1")) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", bindType,bindPlatformJson);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {
				try {
					
					// userInfo.toString must yield JSON object text; a parse error or a null
					// userInfo is caught and only logged, and the listener then gets no success
					// call. For example, with bindType "vk" and an empty platform JSON, the sent
					// object gains bindType "vk" and bindPlatformJson "".
					JSONObject bindAccountObj = new JSONObject(Brasaria_Entry_Model.getInstance().userInfo.toString());
					bindAccountObj.put("bindType", bindType);
					bindAccountObj.put("bindPlatformJson", bindPlatformJson);
					Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),bindAccountObj.toString());
				} catch (Exception e) {
					Logs.i("info","bindAccountCallBack e="+e);
				}
			}


		} else {
			// Any result other than "1" is a failure: no platform JSON is sent, and the listener
			// gets code 42.
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Fail", bindType);
			}
			if (Brasaria_Statics.mAccountBindListener != null) {
				Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(42);
			}
		}
	}
	
	/**
	 * Asks before removing an account's sole binding. Confirm rereads the shared map, which must
	 * be non-null here, and unbinds only when the platform's value is non-empty; cancel changes
	 * nothing. clickBindButton calls this only for facebook, google, vk and twitter, so it never
	 * reaches the email branch below.
	 */
	public void unBindCofiom(final String login_info) {
		Brasaria_USNew_ReminderBox MessageBox = new Brasaria_USNew_ReminderBox(
			Brasaria_Entry_Model.mActivity, 
			false, 
			Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), 
			Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), 
			Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg"),
			
				new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

					@Override
					public void onClickConfirm() {
						if (login_info.equals("facebook")) {
							String mFbBindInfo = "";
							mFbBindInfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
							if (!TextUtils.isEmpty(mFbBindInfo)) {
									unBindFB(mFbBindInfo);
							}

						} else if (login_info.equals("google")) {
							String mGoogleinfo = "";
							mGoogleinfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
							if (!TextUtils.isEmpty(mGoogleinfo)) {
									unBindGoogle(mGoogleinfo);
							}
						} else if (login_info.equals("vk")) {
							String mVkinfo = "";
							mVkinfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
							if (!TextUtils.isEmpty(mVkinfo)) {
									unBindVk(mVkinfo);
							}

						} else if (login_info.equals("twitter")) {
							String mTwitterinfo = "";
							mTwitterinfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
							if (!TextUtils.isEmpty(mTwitterinfo)) {
									unBindTwitter(mTwitterinfo);
							} 
						}else if(login_info.equals("email")){
							if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
								Brasaria_USNew_Ucenter_BindAccount.this.dismiss();
								new Brasaria_US_EmailDetail(
										Brasaria_Entry_Model.mActivity)
										.show(Brasaria_BasePlay_Static.BindEmail);
							}
						}
					}

					@Override
					public void onClickCancel() {
					}
				});
		MessageBox.show();

	}
	
}
