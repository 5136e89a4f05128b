/*
 * Registration form that returns to the login flow. A register click checks both fields, shows
 * loading and calls Regist. The network callback stops loading and either opens a new login dialog
 * with the submitted values or shows the error text for the server code and keeps the form open.
 * Both the back key and the back button dismiss the form and open an empty login dialog.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Registers an account name and password. A registered account goes back to the login dialog with
 * both fields filled in; back returns to the login dialog empty.
 */
public class Brasaria_Account_Sea_RegistDialog extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_RegistDialog  ==>";

	private EditText mAccount_edit, mPwd_edit;
	private Button mRegist_btn, mBack_btn;
	/**
	 * The values are saved at click time so the success callback can fill in what was submitted,
	 * even if the fields change while waiting.
	 */
	private String mAccount, mPwd;
	/**
	 * Built in onCreate with mRegist_Net_callback, which field initialisation has already set by
	 * then.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Account_Sea_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_registdialog", "layout"));
		setCanceledOnTouchOutside(false);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_registdialog_editText", "id"));
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_registdialog_pwd_editText", "id"));
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_registdialog_regist_btn", "id"));
		mBack_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_registdialog_back_btn", "id"));
		mRegist_btn.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
				mRegist_Net_callback);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed; only key-up acts, so one press opens just one login
		// dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onClick(mBack_btn);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack_btn) {
			// A new login dialog is created each time rather than an earlier one reused.
			dismiss();
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mRegist_btn) {
			mAccount = mAccount_edit.getText().toString();
			mPwd = mPwd_edit.getText().toString();
			// The same checks as the login dialog: both filled in, no multi-byte characters.
			if (Brasaria_Statics.IsNull(mAccount) || Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			} else if (mAccount.length() != mAccount.getBytes().length || mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			} else {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_net_regist_loading"), false);
				// Regist returns at once; loading stays up until one of the callbacks below stops
				// it.
				mLoginAuthority_Net.Regist(mAccount, mPwd);
			}
		}
	}

	/**
	 * Both a register result and a login result arrive through this login callback; only the
	 * failure code is used to build a message.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mRegist_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_string_sea_regist_success"), Toast.LENGTH_SHORT);
			dismiss();
			// The new login dialog gets the submitted name and password through
			// setAccountName_show.
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).setAccountName_show(mAccount, mPwd);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			// The toast text comes from the error code alone; msg is not shown, and the form stays
			// open for another try.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code), Toast.LENGTH_SHORT);
		}
	};
}
