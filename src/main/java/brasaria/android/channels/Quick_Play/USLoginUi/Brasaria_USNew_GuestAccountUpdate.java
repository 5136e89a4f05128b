/*
 * Reuses the e-mail login layout with the code, send-code and forgot-password views hidden, then
 * sends the name and password through Brasaria_LoginAuthority_Net.BindAccount. The reply is
 * handled like a login: the returned session is saved and the name is kept in
 * Brasaria_BasePlay_Static.BindAccount before anyone is notified. If a bind callback is set, it
 * takes the result in place of the user-center path, and closing the dialog counts as a failed
 * bind.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Upgrades the guest logged in to an account with a name and password (the guest keeps its id).
 * With a bind callback (the bind prompts) it hears BindSuccess / BindFail; from the user center the
 * game hears Ucenter_BindAccount_Success ("account", {"userNameAccount"}) and the user center opens again.
 */
public class Brasaria_USNew_GuestAccountUpdate extends Dialog implements View.OnClickListener {

	/**
	 * BindFail is called when the player closes the dialog, not on a server error.
	 */
	public interface QuickGuestAccountUpdateLib_Bind_callback {
		void BindSuccess();

		void BindFail();
	}

	private QuickGuestAccountUpdateLib_Bind_callback mCallback;
	private EditText mAccount, mPassword;

	public Brasaria_USNew_GuestAccountUpdate(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The field is read when the reply arrives, so the callback takes effect as long as it is set
	 * before then.
	 */
	public void setGuestAccountUpdateBindCallback(QuickGuestAccountUpdateLib_Bind_callback callback) {
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context c = Brasaria_Entry_Model.mActivity;
		setContentView(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_title", "id")))
				.setText(Brasaria_GetResId.GetString(c, "brasaria_us_ui_string_guestupdate_title"));
		for (String id : new String[] { "brasaria_us_emaillogin_code", "brasaria_us_emaillogin_sendcode",
				"brasaria_us_emaillogin_forget" }) {
			findViewById(Brasaria_GetResId.GetId(c, id, "id")).setVisibility(View.GONE);
		}
		mAccount = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_account", "id"));
		mPassword = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_password", "id"));
		findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_confirm", "id")).setOnClickListener(this);
		findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_close", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Final so that the reply callback below can still use the entry activity after onClick
		// returns.
		final Context c = Brasaria_Entry_Model.mActivity;
		if (v.getResources().getResourceEntryName(v.getId()).equals("brasaria_us_emaillogin_close")) {
			dismiss();
			if (mCallback != null) {
				mCallback.BindFail();
			}
			return;
		}
		// The same trimmed name is both sent and stored on success, so the stored name matches
		// what the server received.
		final String name = mAccount.getText().toString().trim();
		// The password is only checked for emptiness and is sent untrimmed.
		if (name.length() == 0 || mPassword.getText().length() == 0) {
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(c, "brasaria_us_ui_string_account_password_empty"), Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_Loading.show_Loading(c, "", false);
		new Brasaria_LoginAuthority_Net(c, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int action, String tokenId, JSONObject response) {
				Brasaria_Loading.stop_Loading();
				Brasaria_BasePlay_Util.saveLoginInfo(response);
				Brasaria_BasePlay_Util.SaveLoginSuccessData(tokenId, response.toString(), response.optLong("tokenExpireAfter", 0));
				Brasaria_BasePlay_Static.BindAccount = name;
				dismiss();
				if (mCallback != null) {
					mCallback.BindSuccess();
					// Returning here skips the spread event and does not reopen the user center.
					return;
				}
				try {
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "account",
								new JSONObject().put("userNameAccount", name).toString());
					}
				} catch (JSONException e) {
				}
				// Reached even if building the event JSON threw, so the user center reopens either
				// way.
				new Brasaria_USNew_Ucenter_BindAccount(c).show();
			}

			@Override
			public void LoginFail(int action, int code, String msg) {
				Brasaria_Loading.stop_Loading();
				// A server failure leaves the dialog open for another try and does not call
				// BindFail.
				Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(c, code), Toast.LENGTH_SHORT);
			}
		}).BindAccount(name, mPassword.getText().toString());
	}
}
