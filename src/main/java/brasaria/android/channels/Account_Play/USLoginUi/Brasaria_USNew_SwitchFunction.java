/*
 * A dialog that lets the player leave the current login and start a different one. onCreate
 * inflates the layout, applies the user locale, then calls initViews and initData. initViews fills
 * up to five provider rows from the shared UserCenterInfo array, and initData refreshes the shared
 * bind map and attaches the click listeners. A row or account-button click goes through
 * switchConfirm, which asks for confirmation when no other account is bound. Each switch path
 * dismisses this dialog, logs out every provider client that exists, starts the chosen login and
 * reports the choice through setLog.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_AccountLogin_Charging;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_EmailLogin_Charging;
import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;

public class Brasaria_USNew_SwitchFunction extends Dialog implements View.OnClickListener {

	/**
	 * Prefix for the lifecycle log line written in onCreate.
	 */
	private static final String Log_Tag = "Brasaria_USNew_SwitchFunction"+"  ==>";

	private Context mContext;
	private ImageView mCloseImage;

	/**
	 * The five row groups match UserCenterInfo by position: row 1 shows entry 0, row 5 shows entry
	 * 4. initViews makes a row visible only when the array has an entry for it; other rows keep
	 * whatever visibility the layout gives them.
	 */
	private ImageView mItem1_image;
	private TextView mItem1_text;
	private LinearLayout mItem1_layout;

	private ImageView mItem2_image;
	private TextView mItem2_text;
	private LinearLayout mItem2_layout;

	private ImageView mItem3_image;
	private TextView mItem3_text;
	private LinearLayout mItem3_layout;

	private ImageView mItem4_image;
	private TextView mItem4_text;
	private LinearLayout mItem4_layout;

	private ImageView mItem5_image;
	private TextView mItem5_text;
	private LinearLayout mItem5_layout;

	/**
	 * The account button does not map to an entry of UserCenterInfo; clicks on it always lead to
	 * switchAccount.
	 */
	private LinearLayout mLogin_account;

	/**
	 * Count of UserCenterInfo entries, set in initViews. It stays 0 when the array is null, so no
	 * row is filled. Entries past the fifth match no branch of the loop and are ignored.
	 */
	private int ItemLen = 0;

	public Brasaria_USNew_SwitchFunction(Context context) {

		// The no-title dialog style is looked up by name at runtime, using the context passed in
		// rather than the stored activity.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		// The activity from Brasaria_Entry_Model is stored instead of the passed context. All
		// resource lookups and findViewById ids here use it.
		this.mContext = Brasaria_Entry_Model.mActivity;

	}

	// 判断是否绑定其他账号
	private boolean checkBindOtherAccount(){
		// True when the bind map has any entry, or a bound email or bound account string is
		// non-empty. The map read here is the one reassigned in initData, so the result reflects
		// the state at the time the dialog was created.
		return Brasaria_BasePlay_Static.mBindMap.size() != 0 || !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail) || !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount);
	}
	
	// 点击各种类型的切换按钮
	private void clickSwitchButton(String loginInfo){

		// Comparison is exact and case-sensitive: "Google" or any unknown value matches nothing,
		// so the click does nothing and the dialog stays open.
		if(loginInfo.equals("facebook")){
			switchFB();
		}else if(loginInfo.equals("google")){
			switchGoogle();
		}else if(loginInfo.equals("vk")){
			switchVK();
		}else if(loginInfo.equals("twitter")){
			switchTwitter();
		}else if(loginInfo.equals("email")){
			switchEmail();
		}
	}

	//点击切换账号是先进行一次是否有绑定账号的判断，如果没有那么先提示一次
	private void switchConfirm(final View v){

		// With another account bound, the switch runs at once. Otherwise the player must first
		// confirm a reminder that there is no bound account.
		if(checkBindOtherAccount()){
			// The tapped view picks the index. With UserCenterInfo {"google","facebook","email"},
			// a tap on the third row calls clickSwitchButton("email"), which leads to switchEmail.
			if(v == mItem1_layout){
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
			}else if(v == mItem2_layout){
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
			}else if(v == mItem3_layout){
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
			}else if(v == mItem4_layout){
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
			}else if(v == mItem5_layout){
				clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
			}else if(v == mLogin_account){
				switchAccount();
			}
		}else{

			// The reminder box gets confirm and cancel labels and a message, all looked up by
			// name. The view is final so the anonymous listener can still compare it when the
			// player answers.
			new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_newguest_confirm_msg"), new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
				
				@Override
				public void onClickConfirm() {
					
					// Same dispatch as the bound branch above; a change to how rows map to entries
					// must be made in both places.
					if(v == mItem1_layout){
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
					}else if(v == mItem2_layout){
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
					}else if(v == mItem3_layout){
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
					}else if(v == mItem4_layout){
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
					}else if(v == mItem5_layout){
						clickSwitchButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
					}else if(v == mLogin_account){
						switchAccount();
					}
				}
				
				// Cancelling does nothing further; this dialog has not been dismissed yet, so it
				// stays open.
				@Override
				public void onClickCancel() {
					
				}
			}).show();
		}
	}


	// Switch FB
	private void switchFB() {

		// The dialog closes first. Then every static provider client that exists is logged out,
		// each behind a null check because any of them may not have been created.
		this.dismiss();

		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// The Facebook login is started again through the same static client that was just logged
		// out, with true passed as in the other switch calls.
		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(true);
		// Logged after the new login has been started; the event message is the provider key.
		this.setLog("facebook");
	}

	// Switch google
	private void switchGoogle(){

		// Same sequence as switchFB: close, log out all existing clients, then start the Google
		// login.
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// The Google client starts the new login with true, then the event is reported with the
		// key "google".
		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(true);
		this.setLog("google");
	}

	private void switchTwitter(){

		// Same close-and-logout sequence, ending with a Twitter login.
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// The Twitter client starts the new login with true, then the event is reported with the
		// key "twitter".
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(true);
		this.setLog("twitter");
	}

	private void switchVK(){

		// Same close-and-logout sequence, ending with a VK login.
		this.dismiss();
		if(Brasaria_FBPlay_Charging.mBrasaria_FB_Charging != null){
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
		}
		if(Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null){
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// The VK client starts the new login with true, then the event is reported with the key
		// "vk".
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(true);
		this.setLog("vk");
	}

	private void switchEmail(){

		this.dismiss();
		if(null != Brasaria_FBPlay_Charging.mBrasaria_FB_Charging) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();// 执行下登出
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();// 执行下登出
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Email login is not handled by a provider client; a new email login dialog is opened on
		// the shared activity, with true passed.
		new Brasaria_EmailLogin_Charging(Brasaria_Entry_Model.mActivity,true).show();// 切换登录
		this.setLog("email");
	}

	private void switchAccount() {

		this.dismiss();
		if(null != Brasaria_FBPlay_Charging.mBrasaria_FB_Charging) {
			Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();// 执行下登出
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();// 执行下登出
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
		}
		if(null != Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging){
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
		}

		// Opens the account login dialog the same way. The logged key "account" is not one of the
		// provider strings from UserCenterInfo.
		new Brasaria_AccountLogin_Charging(Brasaria_Entry_Model.mActivity,true).show();// 切换登录
		this.setLog("account");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key release, Back closes the dialog, and Search and Menu are swallowed.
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
		// On press and repeat, all three keys are consumed, so the base Dialog never receives
		// Back; closing happens only through the dismiss on release above.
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
		// Every other key gets the default Dialog handling.
		return super.dispatchKeyEvent(event);
	}

	
	public void initData() {
		
		// The shared bind map is refreshed on each dialog creation, so checkBindOtherAccount sees
		// current bindings. The unchecked cast assumes CheckAccountBindMap returns a
		// String-to-String map.
		Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		
		// One listener, this dialog, serves all buttons; onClick tells them apart by view
		// identity.
		mLogin_account.setOnClickListener(this);
		mItem1_layout.setOnClickListener(this);
		mItem2_layout.setOnClickListener(this);
		mItem3_layout.setOnClickListener(this);
		mItem4_layout.setOnClickListener(this);
		mItem5_layout.setOnClickListener(this);
		
		mCloseImage.setOnClickListener(this);
	}

	public void initViews() {

		// Ids are resolved by name against mContext. findViewById only finds them after
		// setContentView, which onCreate calls before initViews.
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_switch_close_btn", "id"));
		mLogin_account = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_account_btn", "id"));


		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_layout", "id"));
		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_image", "id"));
		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item1_text", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_layout", "id"));
		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_image", "id"));
		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item2_text", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_layout", "id"));
		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_image", "id"));
		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item3_text", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_layout", "id"));
		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_image", "id"));
		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item4_text", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_layout", "id"));
		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_image", "id"));
		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switch_item5_text", "id"));

		// A null array leaves ItemLen at 0 and skips the loop.
		if(Brasaria_BasePlay_Static.UserCenterInfo != null){
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}

		// The index picks the row. With three entries, rows 1 to 3 are made visible and styled,
		// and rows 4 and 5 are left untouched.
		for(int i = 0; i < ItemLen; i++){

			if(i == 0){
				
				mItem1_layout.setVisibility(android.view.View.VISIBLE);
				// Resource names are built from the entry string. For example, "google" gives
				// drawable "brasaria_usnew_bt_switch_google_selector", icon
				// "brasaria_usnew_bt_switch_google_icon" and string
				// "brasaria_usnew_ui_usercenter_google_title_msg". The same string later goes to
				// clickSwitchButton, so it must also be one of facebook, google, vk, twitter or
				// email.
				mItem1_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));

				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i == 1){

				// Second row, built with the same resource-name pattern as the first, from entry
				// 1.
				mItem2_layout.setVisibility(android.view.View.VISIBLE);
				mItem2_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));

				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i == 2){

				// Third row, from entry 2.
				mItem3_layout.setVisibility(android.view.View.VISIBLE);
				mItem3_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));

				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}else if(i == 3){

				// Fourth row, from entry 3.
				mItem4_layout.setVisibility(android.view.View.VISIBLE);
				mItem4_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));

				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));
			}else if(i == 4){

				// Fifth and last row, from entry 4.
				mItem5_layout.setVisibility(android.view.View.VISIBLE);
				mItem5_layout.setBackground(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_selector", "drawable")));

				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_switch_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_icon", "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[i]+"_title_msg"));

			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Row and account clicks always pass through the confirmation check. The close image
		// dismisses directly. Any other view is ignored.
		if(v == mItem1_layout || v == mItem2_layout || v == mItem3_layout || v == mItem4_layout || v == mItem5_layout || v == mLogin_account){
			switchConfirm(v);
		}else if(v == mCloseImage){
			dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// The layout must be set before initViews, which looks up its child views.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_switchdialog", "layout"));

		// A touch outside the dialog does not close it; only the close image and Back do.
		this.setCanceledOnTouchOutside(false);
		
		//国际化
		Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// The locale is updated on the shared activity only when the user locale differs. This
		// runs before initViews, which reads the row titles.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale))
		{
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		
		// initViews must come before initData, because initData attaches listeners to the fields
		// initViews fills.
		initViews();
		initData();
	}
	
	public void setLog(String key){
		
		// Builds the event parameters as {"message": key}; for example, setLog("vk") yields
		// eventParams {"message":"vk"}.
		JSONObject localJSONObject = new JSONObject();
		try {
				localJSONObject.put("message", key);
			} catch (JSONException e) {
				e.printStackTrace();
		}
		HashMap<String, String> localHashMap = new HashMap<String, String>();
		// Every switch is reported under the same event key; only the message tells the providers
		// apart.
		localHashMap.put("eventKey", "sdk_ucenter_switch_click");
		localHashMap.put("eventParams", localJSONObject.toString());
		Logs.i("info ", "logValue =" + localHashMap.toString());
		// The map goes to the Brasaria_Entry instance for the shared activity, with the fixed
		// values "118" and "sdk-act".
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", localHashMap);
	}
}
