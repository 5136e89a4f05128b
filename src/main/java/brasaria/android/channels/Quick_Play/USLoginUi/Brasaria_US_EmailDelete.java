/*
 * Lets the user unbind the e-mail address held in Brasaria_BasePlay_Static.BindEmail by requesting
 * a verification code and then submitting it. The address is shown read-only and sent in both
 * requests. Two separate network helpers each report to their own callback. The code-request
 * callback only shows a toast. The unbind callback clears BindEmail, reports to the spreads
 * callback, opens the bind-account dialog and closes this one. A 60-second CountDownTimer locks
 * the send-code button between requests, and both the back key and the back button cancel it
 * before dismissing.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that unbinds the bound e-mail address after a verification code.
 */
public class Brasaria_US_EmailDelete extends Dialog implements android.view.View.OnClickListener {

	private static final String Log_Tag = "Brasaria_EmailLogin  ==>";

	/**
	 * Sends the verification-code request; its results arrive in mUS_Login_Net_callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	/**
	 * Sends the unbind request; its results arrive in mUS_Login_Net_callback1, the only callback
	 * that changes state.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;
	private TextView mAccount_edit, mCode_Send;
	private EditText mCode_edit;
	private Button	mRegist_btn; 
	private ImageView mBackButon;
	/**
	 * The code as typed when the submit button was pressed.
	 */
	private String mCode;

	/**
	 * The cancelable flag is not used; both constructors apply the same dialog style, looked up by
	 * resource name.
	 */
	public Brasaria_US_EmailDelete(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	public Brasaria_US_EmailDelete(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildelete", "layout"));

		// Touches outside the window do not close the dialog; it closes through the back key, the
		// back button or a successful unbind.
		setCanceledOnTouchOutside(false);
		
		// Applies the stored user locale to the activity when needUpdateLocale reports a mismatch,
		// before any view is set up.
		Locale currLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, currLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initView();
		initListener();
	}

	private void initView() {

		// Both helpers are built here, so the clicks in onClick depend on onCreate having already
		// run.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);

		mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_user_editText", "id"));
		// Displays BindEmail without letting it be edited; the requests read the static value
		// directly, not this view.
		mAccount_edit.setText(Brasaria_BasePlay_Static.BindEmail);
		mAccount_edit.setFocusable(false);
		mAccount_edit.setEnabled(false);
		
		mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_editText", "id"));
        
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_regist_button", "id"));
		mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_us_back", "id"));
	}
	
	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/* back closes the dialog; search and menu keys are swallowed */
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(timer != null){

					timer.cancel();
				}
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
	 * Called only before the unbind request; both callbacks call CloseLoading whichever request
	 * they answer.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Results of the code request. Success shows a generic ucenter message. Failure maps errorcode
	 * to text through GetToast_Ucenter.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int iFlag, String username, JSONObject userinfo) {
			Logs.i("info", "flag:" + iFlag + "  userinfo:" + userinfo.toString());
			CloseLoading();
			try {
				
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void LoginFail(int iFlag, int errorcode, String error_msg) {
			Logs.i("info", "flag:" + iFlag + "  msg:" + error_msg);
			CloseLoading();
			try {
				String ErrorCode = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorCode, Toast.LENGTH_SHORT);
			} catch (Exception e) {

				String ErrorCode = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorCode, Toast.LENGTH_SHORT);

				e.printStackTrace();
			}

		}

	};
	/**
	 * Results of the unbind request. Success moves on to the bind-account dialog, while failure
	 * leaves this dialog open so the user can retry.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int iFlag, String username, JSONObject userinfo) {
			Logs.i("info", "flag:" + iFlag + "  userinfo:" + userinfo.toString());
			CloseLoading();
			try {
				// BindEmail is cleared first, so code that reads it afterwards sees an empty
				// string instead of the unbound address.
				Brasaria_BasePlay_Static.BindEmail="";
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_email_delete_success_tips_msg"), Toast.LENGTH_SHORT);
				try {
					// The event name and "email" are reported only when a spreads callback has
					// been registered.
					if(Brasaria_Statics.mSpreadsCallBack != null){

						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "email");
					}
					
					// If the bind-account dialog fails to open, dismiss is skipped and this dialog
					// stays up; the exception is only printed.
					new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
		        	dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void LoginFail(int iFlag, int errorcode, String error_msg) {
			Logs.i("info", "flag:" + iFlag + "  msg:" + error_msg);
			CloseLoading();

			try {
				// The failure event is reported before the error message is shown.
				if(Brasaria_Statics.mSpreadsCallBack != null){

					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "email");
				}
				
				String ErrorCode = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorCode, Toast.LENGTH_SHORT);
			} catch (Exception e) {

				String ErrorCode = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, errorcode);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorCode, Toast.LENGTH_SHORT);

				e.printStackTrace();
			}

		}

	};

	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			try {
				if(Brasaria_Statics.mSpreadsCallBack != null){

					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "email");
				}
				
				new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
	        	dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onClickCancel() {

		}
	};

	@Override
	public void onClick(View view) {
		if(view == mRegist_btn){
			 // The code is read only at submit time. If IsNull judges it missing, a toast is shown
			 // and neither the loading indicator nor a request starts.
			 mCode=mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
				return;
			}
			showLoading();
			// The unbind request carries the session token, the bound address and the typed code.
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			mBrasaria_US_LoginAuthority_Net1.DeleteEmail(token, Brasaria_BasePlay_Static.BindEmail, mCode);
			
		}else if(view == mCode_Send){
			
			// The button is disabled and the countdown started before the request goes out, so
			// repeated taps send nothing during the 60 seconds. Only onFinish re-enables it, even
			// when the request fails.
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if(timer != null){
				timer.start();
			}
		
			
			String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
			// "unbind" is passed as the purpose of the code request.
			mBrasaria_US_LoginAuthority_Net.SendEmail(token, Brasaria_BasePlay_Static.BindEmail, "unbind");
			
		}else if(view == mBackButon){

			if(timer != null){

				timer.cancel();
			}
			dismiss();
		}

	}
	/**
	 * The timer is created with the dialog, so it already exists when onClick runs. It runs for
	 * 60000 ms and ticks every 1000 ms. The label shows the remaining whole seconds; for example,
	 * 59500 ms divided by 1000 gives 59, shown as "59s".
	 */
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {
			mCode_Send.setText(millisUntilFinished / 1000 + "s");
			
				
		}

		@Override
		public void onFinish() {
			// Restores the button's enabled state, its send-code label and its normal background
			// for the next request.
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
			
		}
	};

}
