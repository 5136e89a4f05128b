/*
 * Shows a dialog that lists up to five account-linking rows, one per entry of
 * Brasaria_BasePlay_Static.UserCenterInfo, and lets the user bind or unbind each one. Tapping a
 * row's message button goes to clickBindButton. That either starts a bind through one of the
 * Brasaria_FBPlay_Charging login helpers, opens the email-bind or guest-upgrade dialog, or
 * unbinds, with a confirmation box when only one binding is left. Bind results come back through
 * mOnBindCompleteListener as a reminder box, and unbind results update the row and the shared
 * static mBindMap directly. The host hears about outcomes only through QuickLib_Bind_callback.
 * onCreate must set the layout, then run initViews, then initData, because initData writes into
 * the views that initViews looks up.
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
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Every tap is routed to onClick, including the close and back images. Each call to the host
 * callback is guarded by a null check, so showing the dialog without SetQuickBindCallback just
 * produces no notifications.
 */
public class Brasaria_US_QuickLogin_BindAccount extends Dialog implements View.OnClickListener {

	/**
	 * Views of the first row: the container, icon, title and the tappable message button. Rows 2
	 * to 5 below repeat the same four views, and initViews fills them by their index in
	 * UserCenterInfo.
	 */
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

	/**
	 * Button that opens the guest account update dialog. initData sets its text and background,
	 * and onClick treats it separately from the provider rows.
	 */
	private TextView mAccount_Update_Btn_msg;

	private ImageView mCloseImage;

	private ImageView mBackImage;

	private static final String Log_Tag="Brasaria_US_BindAccount  ==>";
 
	/**
	 * Set from Brasaria_Entry_Model.mActivity rather than from the constructor argument. It is
	 * used for every resource ID lookup in initViews and onCreate.
	 */
	private Context mContext;

	/**
	 * Number of entries in UserCenterInfo, or 0 when that array is null. It bounds the row loop in
	 * initViews and the search in getItemMsg.
	 */
	private int ItemLen = 0;

	// Community linkage: Facebook binding
	public static final int	UCENTER_BIND_TYPE_FACEBOOK	=	1;

	// Community linkage: Google account binding
	public static final int	UCENTER_BIND_TYPE_GOOGLE	=	2;

	// Community linkage: Twitter binding
	public static final int	UCENTER_BIND_TYPE_TWITTER	=	3;

	/**
	 * Community linkage: VK binding. Like the other constants, it is compared with mBindType to
	 * choose the provider in the bind listeners.
	 */
	public static final int	UCENTER_BIND_TYPE_VK	=	4;
	
	// Community linkage: Email binding
	public static final int	UCENTER_BIND_TYPE_EMAIL	=	5;

	// Community linkage: current binding type
	public static int mBindType	=	0;
	
	/**
	 * Contract with the host. BindSuccess is sent after a confirmed bind, after a successful
	 * unbind, and whenever the dialog is closed by the close image, the back image or the back
	 * key. BindFail is sent only when an unbind request fails.
	 */
	public interface QuickLib_Bind_callback {

		void BindSuccess();
		void BindFail();

	}

	/**
	 * Host callback. It may stay null, and every use checks it first.
	 */
	private QuickLib_Bind_callback mQuickLib_Bind_callback;

	/**
	 * Stores the host callback. A callback set after show still receives later outcomes, because
	 * each handler reads this field at the moment it fires.
	 */
	public void SetQuickBindCallback(

	QuickLib_Bind_callback vQuickLib_Bind_callback) {

		mQuickLib_Bind_callback = vQuickLib_Bind_callback;

	}
	
	/**
	 * The dialog style is found by resource name. The context argument is used only for that
	 * lookup and for the super constructor.
	 */
	public Brasaria_US_QuickLogin_BindAccount(Context context) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext =Brasaria_Entry_Model.mActivity;
	}
	
	/**
	 * Kept as a field so the fail listener's cancel button can dismiss the exact box that
	 * onComplete_Fail last showed.
	 */
	Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;
	/**
	 * Given to each provider's BindAccount, both from clickBindButton and on retry. Success shows
	 * a confirm box wired to mOnTipClickListener_Success. Failure turns the error code into text
	 * and shows a retry box wired to mOnTipClickListener_Fail.
	 */
	private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener=new Brasaria_BasePlay_Static.OnBindCompleteListener() {
		
		@Override
		public void onComplete_Success() {
			// The locale is refreshed first, so the reminder strings that follow are read in the
			// user's chosen locale.
			Locale userlocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			boolean isneedupdate= Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userlocale);
			if(isneedupdate==true){
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
			
			// Confirm box with the binding-success text. Its confirm button leads to
			// mOnTipClickListener_Success, which reports to the host and closes this dialog.
			Brasaria_USNew_ReminderBox _Brasaria_US_ReminderBox=new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess"), mOnTipClickListener_Success);
			_Brasaria_US_ReminderBox.show();
		}
		
		@Override
		public void onComplete_Fail(int errorCode, String errorMsg) {
			// Stays 0 when no string resource matches the code, which forces the else branch
			// below.
			int ErrorCodeID = 0;
			Locale userlocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
			boolean isneedupdate= Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userlocale);
			if(isneedupdate==true){
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
			}
		    // Looks up a string resource named after the code. For example, errorCode 1001 asks
		    // for "brasaria_ucenter_1001". That text is used only when the code passes the range test
		    // below.
		    ErrorCodeID	=	Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + errorCode, "string");
	        String ErrorMsg ="";
	        // Generic bind-failure text. It is kept unless a code-specific message replaces it.
	        ErrorMsg	=	Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
	        Logs.i("info", "ErrorCodeID : " + ErrorCodeID);

	        // Codes below 9000 with a matching resource use that text. For example, 1001 with
	        // brasaria_ucenter_1001 present shows that string. A code such as 9500, or 1001 with
	        // no resource, falls to the else branch.
	        if (errorCode < 9000 && ErrorCodeID > 0) 
	        {
	           ErrorMsg =  Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
	        }
	        else
	        {
	        	// The shared code 9012 is made provider-specific from mBindType: Google gives
	        	// 9013, Twitter 9014 and VK 9015. Facebook and email keep 9012.
	        	if(errorCode==9012)
		        {
	        		// Google account bind error
		        	if(mBindType==Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_GOOGLE)
		        	{
		        		errorCode=9013;
		        	}else if(mBindType==Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_TWITTER)
		        	{
		        		// Twitter bind error
		        		errorCode=9014;
		        	}else if(mBindType==Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_VK)
		        	{
		        		// VK bind error
		        		errorCode=9015;
		        	}
		        }
	        	
	        	// A null result leaves the generic bind-fail text in place.
	        	String ucenterMsg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity,errorCode);
	        	if(ucenterMsg!=null){
	        		ErrorMsg=ucenterMsg;
	        	}
	        	
	        	Logs.i("info", "Remindermsg:" + ErrorMsg);
	        }
	        
	        // Each failure builds a new retry box and overwrites the field. Cancel therefore
	        // closes the latest box only.
	        mBrasaria_US_Fail_ReminderBox=new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), ErrorMsg, mOnTipClickListener_Fail);
	        mBrasaria_US_Fail_ReminderBox.show();
			
		}
	};
	
	/**
	 * Cancel does nothing, so the bind dialog stays open with its old row state.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickCancel() {
	
		}

		@Override
		public void onClickConfirm() {

		      // Each provider branch sends the bind-success event, sets a login type (Facebook 2,
		      // Google 1, VK 3, Twitter 4) and notifies the host. Email (5) and the initial 0
		      // match no branch, so for them only the implicit login and dismiss below run.
		      if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_FACEBOOK)
		     {
		    	 	setBindSuccessLog("facebook");
		    	 	Brasaria_FBPlay_Charging.SetUp_Login_type(2);
		        	if (mQuickLib_Bind_callback != null) {
					
		        		Logs.i("info", "mFbindinfo:"+Brasaria_BasePlay_Static.mBindMap.get("0231"));
		        		if(Brasaria_BasePlay_Static.returnJson!=null){
		        			try {
									mQuickLib_Bind_callback.BindSuccess();
								} catch (Exception e) {
									e.printStackTrace();
									mQuickLib_Bind_callback.BindSuccess();
								}
		        		}else{
		        			mQuickLib_Bind_callback.BindSuccess();
		        		}
					}

		       
				  	         
		     }
		     else if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_GOOGLE)
		     {
		    	 	setBindSuccessLog("google");
		       		Brasaria_FBPlay_Charging.SetUp_Login_type(1);
		    		if (mQuickLib_Bind_callback != null) {
		    			if(Brasaria_BasePlay_Static.returnJson!=null){
		        			try {
									mQuickLib_Bind_callback.BindSuccess();
								} catch (Exception e) {
									e.printStackTrace();
									mQuickLib_Bind_callback.BindSuccess();
								}
		        		}else{
		        			mQuickLib_Bind_callback.BindSuccess();
		        		}

					}
		     }else if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_VK)
		     {
		    	 	setBindSuccessLog("vk");
		       		Brasaria_FBPlay_Charging.SetUp_Login_type(3);
		    		if (mQuickLib_Bind_callback != null) {
		    			if(Brasaria_BasePlay_Static.returnJson!=null){
		        			try {
									mQuickLib_Bind_callback.BindSuccess();
								} catch (Exception e) {
									e.printStackTrace();
									mQuickLib_Bind_callback.BindSuccess();
								}
		        		}else{
		        			mQuickLib_Bind_callback.BindSuccess();
		        		}

					}
		     }else if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_TWITTER)
		     {
		    	 	setBindSuccessLog("twitter");
		       		Brasaria_FBPlay_Charging.SetUp_Login_type(4);
		    		if (mQuickLib_Bind_callback != null) {
		    			if(Brasaria_BasePlay_Static.returnJson!=null){
		        			try {
									mQuickLib_Bind_callback.BindSuccess();
								} catch (Exception e) {
									e.printStackTrace();
									mQuickLib_Bind_callback.BindSuccess();
								}
		        		}else{
		        			mQuickLib_Bind_callback.BindSuccess();
		        		}

					}
		     }
		      
		      // After any branch, a quick login is repeated with the current user's token when
		      // userInfo exists. Then this bind dialog closes.
		      if(Brasaria_Entry_Model.getInstance().userInfo!=null)
				{
					Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()); 
				}
				
				dismiss();
			
		}
	};

	/**
	 * Cancel closes only the reminder box. Confirm retries with the same provider and listener, so
	 * a second failure shows a fresh retry box.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		
		@Override
		public void onClickCancel() {
			if(mBrasaria_US_Fail_ReminderBox!=null)
			{
				mBrasaria_US_Fail_ReminderBox.dismiss();
			}
		}

		@Override
		public void onClickConfirm() {
			 // mBindType still holds the provider chosen in clickBindButton. Email (5) or 0
			 // matches no branch, so retry does nothing for them.
			 if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_FACEBOOK)
		     {
				 Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
		     }
		     else if (mBindType == Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_GOOGLE)
		     {
		    	 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
		     }
		     else if(mBindType==Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_TWITTER )
		     {
		    	 Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
		     }else if(mBindType==Brasaria_US_QuickLogin_BindAccount.UCENTER_BIND_TYPE_VK )
		     {
		    	 Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
		     }
			
		}
	};
	
	
	
	
	
	
	 /**
	  * Back is handled only on key release: the dialog closes and the host gets BindSuccess. Back
	  * on key down or repeat, and Menu and Search in any of these actions, are consumed, so they
	  * never reach the default handling.
	  */
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  if (event.getAction() == KeyEvent.ACTION_UP) {
	   switch (event.getKeyCode()) {
	   case KeyEvent.KEYCODE_BACK:
		    
		    dismiss();
		    if(mQuickLib_Bind_callback!=null)
		    {
		    	mQuickLib_Bind_callback.BindSuccess();
		    }
		   return true;
		      
	   case KeyEvent.KEYCODE_MENU:
	    return true;
	   case KeyEvent.KEYCODE_SEARCH:
	    return true;
	   }
	  } else if ((event.getAction() == KeyEvent.ACTION_DOWN)
	    || (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
	   switch (event.getKeyCode()) {
	   case KeyEvent.KEYCODE_BACK:
	    return true;

	   case KeyEvent.KEYCODE_MENU:
	    return true;
	   case KeyEvent.KEYCODE_SEARCH:
	    return true;
	   }
	  }
	  // Every other key and action gets the default Dialog dispatch.
	  return super.dispatchKeyEvent(event);
	 }
	 /**
	  * Must run after initViews, because getItemMsg needs the message views and ItemLen. The bind
	  * map is reloaded here into the static field that clickBindButton and the unbind handlers
	  * later read and shrink. Every listed provider button gets the same text and blue background.
	  */
	 public void initData(){
		 // Stored statically, so any other holder of Brasaria_BasePlay_Static.mBindMap sees this
		 // dialog's later removals.
		 Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
		 //Bind Facebook ui 
		 String mFbindinfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
	 
		 getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
		 getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		 
		//Bind Google ui
		 String mGoogleinfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
		 getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
		 getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		 
		 //Bind Twitter ui 
		 String mTwitterinfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
		 getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
		 getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		
		 //Bind Vk ui 
		 String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
		 getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
		 getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		 
		 getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
		 getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		 
		 // The guest-upgrade button gets its own text but the same blue background as the provider
		 // buttons.
		 mAccount_Update_Btn_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_usnew_ui_usercenter_guest_update_msg"));
		 mAccount_Update_Btn_msg.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_new_bt_blue_selector"));
		 
	 }
	/**
	 * Looks up all five rows, then fills one row per UserCenterInfo entry in order. Only the first
	 * five entries can be shown. Each entry names its resources; for example, "google" gives
	 * drawable "brasaria_usnew_bt_bind_google" and title
	 * "brasaria_usnew_ui_usercenter_google_title_msg". Rows past ItemLen keep the visibility set by
	 * the layout.
	 */
	public void initViews() {

		// Both images end in dismiss followed by BindSuccess in onClick.
		mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_close_btn", "id"));

		mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_back_btn", "id"));

		// A null array leaves ItemLen at 0, so no row is filled and getItemMsg always returns row
		// 1's button.
		if(Brasaria_BasePlay_Static.UserCenterInfo!=null){
			ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
		}

		mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));

		mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_image", "id"));

		mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_text", "id"));
		
		mItem1_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item1_msg", "id"));

		mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));

		mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_image", "id"));

		mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_text", "id"));
		
		mItem2_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item2_msg", "id"));

		mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));

		mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_image", "id"));

		mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_text", "id"));
		
		mItem3_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item3_msg", "id"));

		mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));

		mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_image", "id"));

		mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_text", "id"));
		
		mItem4_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item4_msg", "id"));

		mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));

		mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_image", "id"));

		mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_text", "id"));
		
		mItem5_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_usnew_bindaccount_item5_msg", "id"));
		
		mAccount_Update_Btn_msg=(TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_bindaccount_AccountUpdate_msg", "id"));
		
		
		// The index picks the row fields through the if-chain. An index of 5 or more matches no
		// branch and is skipped.
		for (int i = 0; i < ItemLen; i++) {
			if (i == 0) {
				mItem1_layout.setVisibility(View.VISIBLE);

				mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_bind_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));

				mItem1_text.setText(Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_"
						+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

				
			} else if (i == 1) {
				mItem2_layout.setVisibility(View.VISIBLE);

				mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_bind_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem2_text.setText(Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_"
						+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));


			} else if (i == 2) {
				mItem3_layout.setVisibility(View.VISIBLE);

				mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_bind_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem3_text.setText(Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_"
						+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

			

			} else if (i == 3) {
				mItem4_layout.setVisibility(View.VISIBLE);

				mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_bind_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem4_text.setText(Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_"
						+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

				
			} else if (i == 4) {
				mItem5_layout.setVisibility(View.VISIBLE);

				mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources().getDrawable(Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_usnew_bt_bind_"
										+ Brasaria_BasePlay_Static.UserCenterInfo[i], "drawable")));
				mItem5_text.setText(Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_ui_usercenter_"
						+ Brasaria_BasePlay_Static.UserCenterInfo[i] + "_title_msg"));

				
			}

		}

		// Listeners are set on all five message buttons even when fewer rows are filled. onClick
		// maps each button to the UserCenterInfo entry at the same index.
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
	 * Row buttons pass the entry at their index to clickBindButton. For example, tapping row 3
	 * passes UserCenterInfo[2], which might be "vk". Close and back dismiss first and then report
	 * BindSuccess.
	 */
	@Override
	public void onClick(final View v) {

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
          
		} else if(v==mAccount_Update_Btn_msg) {
			 
			 // Sends the click event with message "account". The guest-upgrade dialog then reports
			 // back through mQuickGuestAccountUpdateLib_Bind_callback.
			 setClickLog("account");
			 Brasaria_USNew_GuestAccountUpdate mBrasaria_US_GuestAccountUpdate=new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
			 mBrasaria_US_GuestAccountUpdate.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
			 mBrasaria_US_GuestAccountUpdate.show();
			 
			 
		} else if(v == mCloseImage){
			
			dismiss();
			if(mQuickLib_Bind_callback!=null)
			{
				mQuickLib_Bind_callback.BindSuccess();
			}
		
		}else if(v == mBackImage){
			dismiss();
			if(mQuickLib_Bind_callback!=null)
			{
				mQuickLib_Bind_callback.BindSuccess();
			}
		}

	}


	/**
	 * The layout must be set before findViewById can work. The locale is refreshed before
	 * initViews so titles are read in the user's locale. initViews then runs before initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag +"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_a","layout"));
		// Taps outside the dialog do nothing, so it closes only through paths that also notify the
		// host.
		setCanceledOnTouchOutside(false);

		Locale userlocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		boolean isneedupdate= Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userlocale);
		if(isneedupdate==true){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initViews();
		initData();
	}
	
	
	/**
	 * Asks for confirmation before unbinding. clickBindButton calls it when the bound provider is
	 * the only entry in mBindMap. On confirm, the provider's unbind runs only if its map entry is
	 * still non-empty. Cancel leaves everything unchanged.
	 */
	public void unBindCofiom(final String value){
		Brasaria_USNew_ReminderBox  _Brasaria_US_ReminderBox=new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_unbindmsg"), new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {	
			
			@Override
			public void onClickConfirm() {
				 if(value.equals("facebook")){
					 //unbind FB
					 String mFbindinfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
					 if(!TextUtils.isEmpty(mFbindinfo)){
						 unBindFB(mFbindinfo);
					 }
				}else if(value.equals("google")){
					//unbind google
					 String mGoogleinfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
					 if(!TextUtils.isEmpty(mGoogleinfo)){
						 unBindGoogle(mGoogleinfo);
					 }
				}else if(value.equals("vk")){
					 //unbind vk
					 String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
					 if(!TextUtils.isEmpty(mVkinfo)){
						 unBindVk(mVkinfo);
					 }
				}else if(value.equals("twitter")){
	                  //unbind twitter
					 String mTwitterinfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
					 if(!TextUtils.isEmpty(mTwitterinfo)){
						 unBindTwitter(mTwitterinfo);
					 }
				}else if(value.equals("email")){
					//email: show the bound address details
					if(!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
						dismiss();
						new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
					}
				}
			}
			
			@Override
			public void onClickCancel() {
		
			}
		});
		_Brasaria_US_ReminderBox.show();
	}
	
	/**
	 * Sends the unbind through the Facebook helper with the stored map value. On success, the row
	 * is updated and the "0231" entry is removed on the UI thread. The login type is then reset to
	 * 0, Facebook is logged out, the host gets BindSuccess and a toast is shown.
	 */
	public void unBindFB(String mFbindinfo){

		  Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
			
			@Override
			public void onComplete_Success() {

				// The loading indicator is stopped before any other work in both outcomes.
				Brasaria_Loading.stop_Loading();
				// runOnUiThread runs the block at once when already on the UI thread and posts it
				// otherwise. The view changes therefore happen on the UI thread whichever thread
				// calls back.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
                { 
                   public void run()
                   {  
                	  getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                      getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
                      Brasaria_BasePlay_Static.mBindMap.remove("0231");
                   }
                });
				 if(Brasaria_BasePlay_Static.mBindMap.size()==0){
					  Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				   }
				   Brasaria_FBPlay_Charging.SetUp_Login_type(0);
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindSuccess();
					   
				   }
				Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);


			}
			
			// Failure leaves mBindMap and the row untouched. The host gets BindFail and a toast is
			// shown.
			@Override
			public void onComplete_Fail(int code, String msg) {
				Brasaria_Loading.stop_Loading();
				if (mQuickLib_Bind_callback != null) {
					mQuickLib_Bind_callback.BindFail();
				}
				
			    Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
					
			}
			
		});
		
	}
	/**
	 * Same flow as unBindFB, except that the "0330" entry is removed directly in the callback
	 * rather than inside the UI-thread block. Google is signed out without a callback.
	 */
	public void unBindGoogle(String mGoogleinfo){
	
	
	   Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
		
		@Override
		public void onComplete_Success() {
			Brasaria_Loading.stop_Loading();
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
            { 
               public void run()
               {  
            	  getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                  getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
               }
            });
			// Removed before the size check below, so the check sees the updated map.
			Brasaria_BasePlay_Static.mBindMap.remove("0330");
			if(Brasaria_BasePlay_Static.mBindMap.size()==0){
				  Brasaria_FBPlay_Charging.SetUp_Login_type(0);
			   }	   
			  
			Brasaria_FBPlay_Charging.SetUp_Login_type(0);  
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
			
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
				   
			   }
			Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
		}
		
		@Override
		public void onComplete_Fail(int code, String msg) {
				
			Brasaria_Loading.stop_Loading();
			if(mQuickLib_Bind_callback!=null){
				
			    mQuickLib_Bind_callback.BindFail();
			}

			   Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
		}
	});	
		
	}
	
	/**
	 * Same flow as unBindGoogle for Twitter. The "0325" entry is removed in the callback, and
	 * Twitter signs out without a callback.
	 */
	public void unBindTwitter(String mTwitterinfo){
	
		
		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
		
		@Override
		public void onComplete_Success() {
			Brasaria_Loading.stop_Loading();
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
            { 
               public void run()
               {  
            	  getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                  getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
               }
            });
			Brasaria_BasePlay_Static.mBindMap.remove("0325");
			if(Brasaria_BasePlay_Static.mBindMap.size()==0){
				  Brasaria_FBPlay_Charging.SetUp_Login_type(0);
			   }
			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
			Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
			
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
				   
			   }
			Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
		}
		
		@Override
		public void onComplete_Fail(int code, String msg) {
			Brasaria_Loading.stop_Loading();
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindFail();
			}
	        Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
					
		}
	});	
		
	}

    /**
     * Same flow as unBindGoogle for VK. The "0488" entry is removed in the callback before
     * vk_logout.
     */
    public void unBindVk(String mVkinfo){
		
		
		Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo,new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
		
		@Override
		public void onComplete_Success() {
			Brasaria_Loading.stop_Loading();
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
          { 
             public void run()
             {  
          	  getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_us_ui_dialog_btn_binded"));
                getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_us_bt_back_selector"));
             }
          });
			Brasaria_BasePlay_Static.mBindMap.remove("0488");
			if(Brasaria_BasePlay_Static.mBindMap.size()==0){
			  Brasaria_FBPlay_Charging.SetUp_Login_type(0);
		    }
			Brasaria_FBPlay_Charging.SetUp_Login_type(0);
			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
			
			if (mQuickLib_Bind_callback != null) {
				mQuickLib_Bind_callback.BindSuccess();
				
			   }
			Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG);
		}
		
		@Override
		public void onComplete_Fail(int code, String msg) {
			Brasaria_Loading.stop_Loading();
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindFail();
			}
	        Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG);
				
		}
	    });
     }
	
	/**
	 * A non-empty map entry means the provider is bound. If it is the only entry, unbinding goes
	 * through unBindCofiom; otherwise it starts at once. For example, with entries for "0231" and
	 * "0330", tapping facebook unbinds directly, and with only "0231" a confirmation comes first.
	 * An unbound provider logs the click, sets mBindType and starts BindAccount. Email always
	 * opens the email-bind dialog, and unknown values do nothing.
	 */
	private void clickBindButton(String value){
		if(value.equals("facebook")){
			 //bind or unbind FB
			 String mFbindinfo=Brasaria_BasePlay_Static.mBindMap.get("0231");
			 if(!TextUtils.isEmpty(mFbindinfo)){
				 if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					 unBindCofiom(value);
				 }else{
					 unBindFB(mFbindinfo);
				 }
			 }else{                                                                    
				 setClickLog("facebook");
				 // mBindType is set before BindAccount, because the bind listeners read it to pick
				 // the error remap, the retry provider and the success branch.
				 mBindType=1;
				 Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
			 }
		}else if(value.equals("google")){
			//bind or unbind google
			 String mGoogleinfo=Brasaria_BasePlay_Static.mBindMap.get("0330");
			 if(!TextUtils.isEmpty(mGoogleinfo)){
				 if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					 unBindCofiom(value);
				 }else{
					 unBindGoogle(mGoogleinfo);
				 }
			 }else{
				 setClickLog("google");
				 mBindType=2;
				 Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
			 } 
		}else if(value.equals("vk")){
			 //bind or unbind vk
			 String mVkinfo=Brasaria_BasePlay_Static.mBindMap.get("0488");
			 if(!TextUtils.isEmpty(mVkinfo)){
				 if(Brasaria_BasePlay_Static.mBindMap.size()==1){
					 unBindCofiom(value);
				 }else{
					 unBindVk(mVkinfo);
				 }
			 }else{                                                                    
				 setClickLog("vk");
				 mBindType=4;
				 Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
			 }
	  }else if(value.equals("twitter")){
          //bind or unbind twitter
		 String mTwitterinfo=Brasaria_BasePlay_Static.mBindMap.get("0325");
		 if(!TextUtils.isEmpty(mTwitterinfo)){
			 if(Brasaria_BasePlay_Static.mBindMap.size()==1){
				 unBindCofiom(value);
			 }else{
				 unBindTwitter(mTwitterinfo);
			 }
		 }else{
			 setClickLog("twitter");
			 mBindType=3;
			 Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
		 }
     }else if(value.equals("email")){
    	 setClickLog("email");
    	 mBindType=5;
    	 // The email dialog reports back through mQuickEmailLib_Bind_callback, not through
    	 // mOnBindCompleteListener.
    	 Brasaria_US_QuickEmailLogin mBrasaria_EmailBind=new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
    	 mBrasaria_EmailBind.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
    	 mBrasaria_EmailBind.show();
     }
	}
	
	
	/**
	 * Either outcome reports BindSuccess to the host and closes this dialog. Only success also
	 * sends the bind-success event with message "email".
	 */
	private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback=new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback");
			setBindSuccessLog("email");
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}
		
		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}
	};
	
	/**
	 * Success sends the "account" event, notifies the host, repeats the quick login with the
	 * current token when userInfo exists, and closes the dialog. Failure only notifies the host
	 * with BindSuccess and closes.
	 */
	private Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback mQuickGuestAccountUpdateLib_Bind_callback = new Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback() {
		
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
			setBindSuccessLog("account");
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			if(Brasaria_Entry_Model.getInstance().userInfo!=null)
			{
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			dismiss();
		}
		
		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
				mQuickLib_Bind_callback.BindSuccess();
			}
			dismiss();
		}
	};
	
	/**
	 * Wraps the value as JSON and sends it under event key sdk_popup_bind_click. For example,
	 * "google" gives eventParams
	 * {"eventKey":"sdk_popup_bind_click","eventParams":"{\"message\":\"google\"}"}. A
	 * JSONException from put is only printed, which leaves the message empty.
	 */
	private void setClickLog(String value){
		JSONObject message=new JSONObject();
		try {
			message.put("message", value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String,String> eventParams=new HashMap<String,String>();
		eventParams.put("eventKey", "sdk_popup_bind_click");
		eventParams.put("eventParams", message.toString());
		Logs.i("info ", "logValue =" + eventParams.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", eventParams);
		
		}
	
	/**
	 * Same shape as setClickLog, but with event key sdk_popup_bind_success. It is called after a
	 * bind is confirmed or after an email or guest-upgrade success.
	 */
	private void setBindSuccessLog(String value){
		JSONObject message=new JSONObject();
		try {
			message.put("message", value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String,String> eventParams=new HashMap<String,String>();
		eventParams.put("eventKey", "sdk_popup_bind_success");
		eventParams.put("eventParams", message.toString());
		Logs.i("info ", "logValue =" + eventParams.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", eventParams);
		
		}
	
	
	/**
	 * Finds the message button for a login type by its index in UserCenterInfo. For example, with
	 * {"google","facebook","email"}, "facebook" stops at 1 and returns mItem2_msg. A type that is
	 * not found leaves value equal to ItemLen: with ItemLen 3, "vk" gives 3 and returns
	 * mItem4_msg, a row initViews did not fill.
	 */
	private TextView getItemMsg(String s) {
		TextView mItem_msg=null;
		// index of the item showing this login type; ItemLen when not found
		int value;
		for (value = 0; value < ItemLen; value++) {
			if (Brasaria_BasePlay_Static.UserCenterInfo[value].equals(s)) {
				break;
			}
		}
		// An index of 5 or more, reached only when the type is not found and ItemLen is at least
		// 5, falls back to row 1's button.
		if(value==0){
			mItem_msg= mItem1_msg;
		}else if(value==1){
			mItem_msg= mItem2_msg;
		}else if(value==2){
			mItem_msg= mItem3_msg;
		}else if(value==3){
			mItem_msg= mItem4_msg;
		}else if(value==4){
			mItem_msg= mItem5_msg;
		}else{
			mItem_msg= mItem1_msg;
		}
		return mItem_msg;
	}
	
}
