/*
 * Shows a dialog for resetting the password by email: the bound address from
 * Brasaria_BasePlay_Static.BindEmail is displayed read-only, and the confirm button sends a
 * "reset-directly" email request through Brasaria_USNew_LoginAuthority_Net using the current user
 * token. The network callback drives the rest: success reveals a tip layout, tightens the confirm
 * layout's margins, and closes the loading spinner and the dialog after three seconds, while
 * failure closes the spinner and toasts a message chosen from the HTTP code. The back key and back
 * button dismiss this dialog and open Brasaria_US_EmailChangePassWord. onCreate must run initView
 * before initListener, because the listeners attach to views found there.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Acts both as the dialog and as the click listener for its two buttons, which onClick tells apart
 * by reference.
 */
public class Brasaria_US_EmailResetPassWord extends Dialog implements android.view.View.OnClickListener{
	
	private static final String Log_Tag="Brasaria_US_EmailResetPassWord  ==>";
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net ;
	/**
	 * Written only when confirm is pressed, copied from BindEmail at that moment, so the address
	 * sent is the one current then.
	 */
	private String mEmali;
	private TextView mAccountName;
	private Button mRegist_btn;
	private ImageView mBackButon;
	
	private RelativeLayout mFindedLayout;
	private LinearLayout mConfirmLayout;

	public Brasaria_US_EmailResetPassWord(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	/**
	 * 找回密码邮箱验证界面
	 */
	public Brasaria_US_EmailResetPassWord(Context context, boolean needcheckFacebook) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}
   
	/**
	 * Back, menu and search are consumed on both press and release, so only the release of back
	 * has an effect: it swaps this dialog for the change-password dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_UP){
			
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
				dismiss();
				Brasaria_US_EmailChangePassWord Brasaria_US_EmailChangePassWord=new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity);
				Brasaria_US_EmailChangePassWord.show();
				return true;
			}else
			if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Swallowing the press as well stops the base Dialog from cancelling itself on back before
		// the up event can switch dialogs.
		if(event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==KeyEvent.ACTION_MULTIPLE){
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
				return true;
			}else
			if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_us_emailresetpwd", "layout"));  
		setCanceledOnTouchOutside(false);//点击对话框外的区域不做响应
		Locale mLocale=Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}
	private void initListener(){
		
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
		
	}
	
	private void initView(){
		
		// The callback field is set by its initializer when the object is built, so it is already
		// non-null when handed to the network helper here.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mAccountName= (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_emailresetpwddialog_user_text", "id"));
		mAccountName.setText(Brasaria_BasePlay_Static.BindEmail);
		// Disabled so the user cannot alter the address shown; the request always uses BindEmail,
		// not this view's text.
		mAccountName.setEnabled(false);
		
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_emailresetpwd_regist_button", "id"));
		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_emailresetpwddialog_us_back", "id"));
     
		mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_tip_layout", "id"));
		mConfirmLayout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
	}
	private void showLoading(){
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_net_Regist_loading"),false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}

	@Override
	public void onClick(View v) {
		if (v==mRegist_btn) {
			mEmali = Brasaria_BasePlay_Static.BindEmail;
			// When Brasaria_Statics.IsNull reports the address missing, a toast is shown and no
			// request is sent.
			if (Brasaria_Statics.IsNull(mEmali)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			
			
			// matches needs the whole string to fit, so this rejects only addresses with no '@' at
			// all: "userexample.com" fails, while "a@b" passes.
			if (mEmali.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;
			}
			
			// The spinner stays up until the callback closes it: immediately on failure, or three
			// seconds after success.
			showLoading();
			String mToken = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net.SendEmail(mToken, mEmali, "reset-directly");
		}else if (v ==mBackButon) {
			
			dismiss();
			Brasaria_US_EmailChangePassWord mBrasaria_US_EmailChangePassWord = new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity);
			mBrasaria_US_EmailChangePassWord.show(Brasaria_BasePlay_Static.BindEmail);
			
		}
	}
	
	/**
	 * Reuses the login callback interface for the email request; LoginSuccess and LoginFail stand
	 * for the request's success and failure.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int httpcode, String mMessage, JSONObject jonsObject) {
			mFindedLayout.setVisibility(View.VISIBLE);
			
			// The cast requires the confirm layout to sit inside a LinearLayout, since its params
			// take the parent's type.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
			// Margins of 20, 10, 20 and 17.5 dp (left, top, right, bottom) are turned into pixels
			// for the current screen density.
			layoutParams.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
			mConfirmLayout.setLayoutParams(layoutParams);
			
			
			// The Handler binds to the looper of the thread delivering the callback, so the tip
			// stays visible for 3000 ms before the spinner closes and the dialog goes away.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CloseLoading();
					dismiss();
				}
			}, 3000);
			
		}
		
		@Override
		public void LoginFail(int mCode, int httpcode, String mMessage) {
			CloseLoading();
			// The string name is built from the HTTP code, so 404 looks up "brasaria_ucenter_404".
			int mCodeID=Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+httpcode,"string");
			String remindermsg=Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : "+mCodeID);
			// Only a found id for a code below 9000 is used directly. Any other id falls
			// back to GetToast_Ucenter_us, and if that returns null the generic binding-failure
			// text is kept.
			if (httpcode < 9000 && mCodeID> 0) {
				// Reads the resolved string through the activity's resources, so the text follows
				// that activity's locale.
				remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(mCodeID);
			}else {
				String mToastmsg = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, httpcode);
				if (mToastmsg!=null) {
					remindermsg = mToastmsg;
				}
				Logs.i("info", "Remindermsg:"+remindermsg);
			}
			
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, remindermsg, Toast.LENGTH_SHORT);
		}

		
	};
	
	
	/**
	 * Dismisses only while the dialog is still showing, so a late confirm on an already closed
	 * dialog does nothing.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
		@Override
		public void onClickConfirm() {
			if (isShowing()) {
				dismiss();
			}
		
			
		}

		@Override
		public void onClickCancel() {
			
		}
	};

}
