/*
 * Password-change form that returns to the login flow. A confirm click checks that all three
 * fields are filled, shows loading and calls ChangePassword without a token. On success it toasts,
 * dismisses and opens a new login dialog with the account and new password filled in. On failure
 * it toasts the text for the server code and keeps the form open. Both the back key and the back
 * button dismiss it and open an empty login dialog.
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
 * Changes the password of an account name, given its old password. The changed account goes back
 * to the login dialog with the new password filled in; back returns to the login dialog empty.
 */
public class Brasaria_Account_Sea_changepwd_Dialog extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_changepwd_Dialog  ==>";

	private EditText mAccount_edit, mOldPwd_edit, mNewPwd_edit;
	private Button mConfirm_btn, mBack_btn;
	/**
	 * Account and new password are kept for the success prefill; the old password stays local to
	 * the click.
	 */
	private String mAccount, mNewPwd;
	/**
	 * Built in onCreate with mChangePwd_Net_callback, which field initialisation has already set
	 * by then.
	 */
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Account_Sea_changepwd_Dialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_changepwddialog", "layout"));
		// Touching outside does not close the form; only back or a button leaves it.
		setCanceledOnTouchOutside(false);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_changepwd_account_editText", "id"));
		mOldPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_changepwd_oldpwd_editText", "id"));
		mNewPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_changepwd_newpwd_editText", "id"));
		mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_changepwd_confirm_btn", "id"));
		mBack_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_changepwd_back_btn", "id"));
		mConfirm_btn.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
				mChangePwd_Net_callback);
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
		} else if (v == mConfirm_btn) {
			mAccount = mAccount_edit.getText().toString();
			String mOldPwd = mOldPwd_edit.getText().toString();
			mNewPwd = mNewPwd_edit.getText().toString();
			// Any of the three fields left empty gives the same toast, and nothing is sent.
			if (Brasaria_Statics.IsNull(mAccount) || Brasaria_Statics.IsNull(mOldPwd) || Brasaria_Statics.IsNull(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			} else if (mNewPwd.length() != mNewPwd.getBytes().length) {
				// Only the new password is tested for multi-byte characters; account and old
				// password are sent as typed. Example: "pass字" is 5 chars but 7 UTF-8 bytes and is
				// rejected.
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			} else {
				// ChangePassword takes the new password before the old one; keep this order if the
				// call is edited.
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
				// No token: the account is named in the dialog, not the one logged in.
				mLoginAuthority_Net.ChangePassword("", mAccount, mNewPwd, mOldPwd);
			}
		}
	}

	/**
	 * Success and failure of the password change arrive through the login callback type; only the
	 * failure code is used for a message.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mChangePwd_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "ourplam_change_password_success"), Toast.LENGTH_SHORT);
			dismiss();
			// The new login dialog gets the account and the new password, not the old one, through
			// setAccountName_show.
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).setAccountName_show(mAccount, mNewPwd);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			// The toast text comes from the error code alone; the form stays open for another try.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code), Toast.LENGTH_SHORT);
		}
	};
}
