/*
 * A password-reset dialog that works in two steps: it asks the server to send a verification code
 * to the account's email address, then sends that code back to request a new password. Each step
 * has its own network helper bound to its own callback, so code-send results and reset results are
 * handled apart. A 60-second countdown keeps the send button disabled after a code request and is
 * cancelled on every close path. Both callbacks turn a server error code into a localized string
 * resource before showing a toast.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog  implements View.OnClickListener{
	
	private static final String		Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";
	private String			   mAccount;
	private String 			   mCode;
	private TextView  		   mAccount_edit;
	private EditText		   mCode_edit;
	private Button  		   mConfirm_btn;
	private TextView		   mCode_Send;
	private ImageView 	       mBackButon;
	private RelativeLayout	   mFindedLayout;
	private LinearLayout	   mConfirmLayout;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Second helper, bound to mUS_Login_Net_callback2, used only for the reset step so its results
	 * reach the reset handler.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net2;
	/**   0=normal,1=表示发送验证码 ,2=表示确定重置密码  */
	private int mNetType = 0;
	
	/**
	 * Gives 60 one-second ticks. onTick shows the whole seconds left by integer division, e.g.
	 * 45300 ms left shows "45s". onFinish then restores the button.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) { // 第一个参数表示总时间，第二个参数表示间隔时间，单位都是毫秒；
		@Override
		public void onFinish() {
			// Undoes what the send-code click set: enabled state, default label and normal
			// background.
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_bt_send_normal"));
		}
		@Override
		public void onTick(long millisUntilFinished) {
				mCode_Send.setText(millisUntilFinished / 1000 + "s");
		}
	};
	
	/**
	 * The theme is a style resource looked up by name through the entry activity rather than
	 * through the passed context.
	 */
	public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	/**
	 * Builds the dialog exactly as the one-argument constructor does.
	 */
	public Brasaria_USNew_SwitchAccount_FindPassword(Context context,
			boolean flag) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}
	
	/**
	 * Back, Search and Menu are consumed on both press and release. Only Back's release does
	 * anything: it closes the dialog. All other keys go to the default Dialog handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				// The countdown is cancelled before dismissing so its callbacks stop updating the
				// send button once the dialog is gone.
				if(timer != null)
					timer.cancel();
				this.dismiss();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}

		// Consuming the press and repeat events keeps Dialog's own Back handling from running, so
		// closing happens only through the release branch above.
		if (event.getAction() == KeyEvent.ACTION_DOWN	|| event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/** 发送验证码请求的回调 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag,String token, JSONObject userinfo) {
			// Success of the code request closes any loading overlay and toasts the string named
			// brasaria_ucenter_1000.
			Logs.i("info", "flag:"+flag+"  userinfo:"+userinfo.toString());
			try {
				CloseLoading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
				// The same toast is repeated in the catch, so the user still sees it if closing
				// the loading overlay throws.
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			}
		}
		@Override
		public void LoginFail(int flag ,int code, String msg)
		{
			Logs.i("info", "flag:"+flag+"  msg:"+msg);
			CloseLoading();
			try
			{
				int ErrorCodeID = 0;
				// Codes above 9000 look up "brasaria_us_ui_string_errorcode_<code>", e.g. 9026. All
				// others look up "brasaria_ucenter_<code>", e.g. 1101.
				if(code > 9000)
				{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+code, "string");
				}
				else
				{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+code, "string");
				}
				Logs.i("info", "ErrorCodeID :"+ErrorCodeID);
				// Unknown-error text is the default. Only a positive resource id from the lookup
				// replaces it.
				String msgstr = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if(ErrorCodeID > 0)
				{	
					msgstr = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);

				}
				// These four codes all override whatever the lookup found with the message
				// Brasaria_US_static gives for 9006, e.g. code 1134 shows the 9006 text.
				if(code == 1101
						|| code == 1134
						|| code == 9006
						|| code == 9026)
				{
					msgstr = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
				}
				Brasaria_Toast.makeText_ex(msgstr,Toast.LENGTH_SHORT);
			}
			catch(Exception e)
			{
				// If any step of the lookup throws, the message falls back to Brasaria_Statics'
				// text for the same code.
				String error_str = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,error_str,Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			
		}
	};
	
	//重置密码的网络请求回调
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback2 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag,String token, JSONObject userinfo) {
			// Success of the reset shows the tip layout, then closes the dialog after a delay.
			Logs.i("info", "flag:"+flag+"  userinfo:"+userinfo.toString());
			try {
				//显示找回成功提示
				mFindedLayout.setVisibility(View.VISIBLE);
				// Changes the confirm row's margins to 20, 10, 20 and 17.5 dp, converted to
				// pixels, while the tip is visible.
				LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
				lp.setMargins(brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
						brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10),
						brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
						brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
				// The 3000 ms delay keeps the tip on screen. The loading overlay stays up until
				// the Runnable closes it together with the countdown and the dialog. new Handler()
				// binds to the calling thread's Looper, so this callback must run on a thread that
				// has one.
				new Handler().postDelayed(new Runnable() {// 3秒后执行Runnable中的run方法
					@Override
					public void run() {
						CloseLoading();
						if(timer != null)
							timer.cancel();
						Brasaria_USNew_SwitchAccount_FindPassword.this.dismiss();
					}
				}, 3000);
			} catch (Exception e) {
				e.printStackTrace();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),Toast.LENGTH_SHORT);
			}
		}
		//玩家重置密码
		@Override
		public void LoginFail(int flag ,int code, String msg)
		{
			Logs.i("info", "flag:"+flag+"  msg:"+msg);
			CloseLoading();
			try
			{
				// Same code-to-message mapping as the send-code callback, including the 9006
				// override and the fallback in the catch.
				int ErrorCodeID = 0;
				if(code > 9000)
				{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_"+code, "string");
				}
				else
				{
					ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+code, "string");
				}
				Logs.i("info", "ErrorCodeID :"+ErrorCodeID);
				String msgstr = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if(ErrorCodeID > 0)
				{	
					msgstr = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);

				}
				if(code == 1101
						|| code == 1134
						|| code == 9006
						|| code == 9026)
				{
					msgstr = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, 9006);
				}
				Brasaria_Toast.makeText_ex(msgstr,Toast.LENGTH_SHORT);
			}
			catch(Exception e)
			{
				String error_str = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,error_str,Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			
		}
	};
	
	//初始化控件
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_USNew_Switch_FindPassword  ==>onCreate ");
		// The layout is found by resource name, and the views fetched in initView must exist in
		// it.
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword", "layout"));
		setCanceledOnTouchOutside(false);
		
		Locale currentLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, currentLocale))
		{
			// 设置默认语言环境
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initView has to run after setContentView so findViewById finds the views. initListener
		// has to run after initView because it attaches listeners to those fields.
		initView();
		initListener();	
	}
	
	private void initView() {
		// Each helper is built with a different callback. onClick picks the helper, and with it
		// the handler, by which button was tapped.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback2);
		// The account field is declared as a TextView. Both click branches read the address from
		// its text.
		mAccount_edit	 = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword_email_text", "id"));
		mCode_edit	 = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_editText", "id"));
		// Focus starts on the account field.
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn 	 = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
		mCode_Send 	 = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_button", "id"));
		mBackButon  = (ImageView) findViewById( Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassworddialog_back", "id"));
		mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
		mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
	}
	
	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Confirm checks three things in order: the code is not empty, the account is not empty,
		// and the account contains '@'. The first check that fails shows its toast and stops.
		if (v == mConfirm_btn) {
			mCode = mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
				return;
			}
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			// matches needs the whole string to be free of '@', so "player.example" is rejected
			// and "a@b" passes. This is the only format check on the address.
			if(mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;
			}
			// The loading overlay is shown before the reset request and is closed by either branch
			// of mUS_Login_Net_callback2.
			showLoading();
			mNetType = 2;
			//网络请求，重置密码
			mBrasaria_US_LoginAuthority_Net2.AccountFindPassword(mAccount, mCode, "reset-2-send-new-password");
		}else if(v == mCode_Send){
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			if(mAccount.matches("[^@]*")){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
				return;
			}
			// The pressed background stays until the countdown's onFinish puts back the normal
			// one.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
					"brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if(timer != null)
				timer.start();
			mNetType = 1;
			//网络请求，发送验证码
			mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount, "", "reset-1-send-verify-code");
		} else if(v == mBackButon){
			// The in-dialog back button closes the dialog the same way the Back key does.
			if(timer != null)
				timer.cancel();
			this.dismiss();
		}
	}
	
	//显示loading，禁止两次点击
	private void showLoading()
	{
		// The overlay text is the string resource named brasaria_net_Regist_loading.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);

	}
	//关闭loading，允许点击
	private void CloseLoading()
	{
		// Both callbacks call this, including the send-code path where no overlay was shown.
		Brasaria_Loading.stop_Loading();
	}
}
