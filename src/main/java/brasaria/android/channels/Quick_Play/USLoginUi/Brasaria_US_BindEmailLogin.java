/*
 * Drives a two-step e-mail bind on the shared login layout. The send-code button asks the server
 * to mail a code, and confirm sends the e-mail, code and password together with the current user
 * token. Both requests go through the one mNet built in onCreate, whose single callback tells them
 * apart by flag. On a bind reply the e-mail is stored in Brasaria_BasePlay_Static.BindEmail, the
 * dialog closes and bindSuccess runs. The close button runs bindCancel, and subclasses override
 * these two hooks.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Binds an e-mail to the account logged in: the code mailed to it (send code) and the password it
 * will log in with. The callback gets the e-mail bound.
 */
public class Brasaria_US_BindEmailLogin extends Dialog implements View.OnClickListener {

	/**
	 * Receives the e-mail as read from the field when the bind reply arrived.
	 */
	public interface EmailLib_Bind_callback {
		void BindSuccess(String Account);
	}

	private EmailLib_Bind_callback mCallback;
	private EditText mEmail, mCode, mPassword;
	/**
	 * Created in onCreate, so clicks rely on the dialog having been shown.
	 */
	private Brasaria_USNew_LoginAuthority_Net mNet;

	public Brasaria_US_BindEmailLogin(Context context, EmailLib_Bind_callback callback) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mCallback = callback;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context c = Brasaria_Entry_Model.mActivity;
		setContentView(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_title", "id")))
				.setText(Brasaria_GetResId.GetString(c, "brasaria_us_ui_string_bindemail_title"));
		findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_forget", "id")).setVisibility(View.GONE);
		mEmail = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_account", "id"));
		mCode = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_code", "id"));
		mPassword = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_password", "id"));
		for (String id : new String[] { "brasaria_us_emaillogin_sendcode", "brasaria_us_emaillogin_confirm",
				"brasaria_us_emaillogin_close" }) {
			findViewById(Brasaria_GetResId.GetId(c, id, "id")).setOnClickListener(this);
		}
		mNet = new Brasaria_USNew_LoginAuthority_Net(c, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
			@Override
			public void LoginSuccess(int flag, String token, JSONObject answer) {
				Brasaria_Loading.stop_Loading();
				// A send-code reply only confirms that the mail went out; the dialog stays open so
				// the code can be typed.
				if (flag == Brasaria_USNew_LoginAuthority_Net.Flag_SendEmail) {
					Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_emailcode_sent"), Toast.LENGTH_SHORT);
					return;
				}
				// Read from the field now, not when the request left, so an edit made while
				// waiting is what gets stored and reported.
				String email = mEmail.getText().toString().trim();
				Brasaria_BasePlay_Static.BindEmail = email;
				dismiss();
				bindSuccess(email);
			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				Brasaria_Loading.stop_Loading();
				// A failure of either request only shows a toast for the server code, and the
				// dialog stays open.
				Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Context c = Brasaria_Entry_Model.mActivity;
		String id = c.getResources().getResourceEntryName(v.getId());
		// The token is read on every click, including close, and is sent with both requests.
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		String email = mEmail.getText().toString().trim();
		if (id.equals("brasaria_us_emaillogin_close")) {
			dismiss();
			bindCancel();
		} else if (TextUtils.isEmpty(email)) {
			// This check comes before the send-code branch, so it guards both requests.
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(c, "brasaria_us_ui_string_email_empty"), Toast.LENGTH_SHORT);
		} else if (id.equals("brasaria_us_emaillogin_sendcode")) {
			Brasaria_Loading.show_Loading(c, "", false);
			mNet.SendEmail(token, email, "bind");
		} else if (mCode.getText().length() == 0 || mPassword.getText().length() == 0) {
			// Code and password are required only for confirm; sending a code needs just the
			// e-mail.
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(c, "brasaria_us_ui_string_code_password_empty"), Toast.LENGTH_SHORT);
		} else {
			Brasaria_Loading.show_Loading(c, "", false);
			// The code is trimmed but the password is sent as typed.
			mNet.BindEmail(token, email, mCode.getText().toString().trim(), mPassword.getText().toString());
		}
	}

	protected void bindSuccess(String email) {
		if (mCallback != null) {
			mCallback.BindSuccess(email);
		}
	}

	/**
	 * Does nothing here, so closing only dismisses unless a subclass overrides it.
	 */
	protected void bindCancel() {
	}
}
