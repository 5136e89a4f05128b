/*
 * Shows the shared e-mail login layout with the code row hidden, checks the two fields and sends
 * an account login through Brasaria_USNew_LoginAuthority_Net; the reply arrives in mCallback. On
 * success the session is stored and the heartbeat started before the dialog closes.
 * Brasaria_BasePlay_Static.recoverState then gets the first chance at the user info, and the game
 * is told only when it returns false. Subclasses change just the title key and the forgot-password
 * target, through titleName and forgetPassword.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchEmail_FindPassword;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Login with a bound e-mail and its password (switch account): the account becomes the saved
 * session and the game hears a switch (isChange) or a login. "Forgot password" opens the e-mail
 * find-password steps.
 */
public class Brasaria_EmailLogin_Charging extends Dialog implements View.OnClickListener {
	/**
	 * Picks which game callback a successful login reaches: the switch callback when true, the
	 * plain login callback when false.
	 */
	private final boolean isChange;
	private EditText mAccount, mPassword;

	public Brasaria_EmailLogin_Charging(Context context, boolean isChange) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.isChange = isChange;
		setCanceledOnTouchOutside(false);
	}

	protected String titleName() {
		return "brasaria_us_ui_string_emaillogin_title";
	}

	protected void forgetPassword() {
		new Brasaria_USNew_SwitchEmail_FindPassword(Brasaria_Entry_Model.mActivity).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and strings are looked up through the entry activity, while the dialog style comes
		// from the constructor's context.
		Context c = Brasaria_Entry_Model.mActivity;
		setContentView(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin", "layout"));
		((TextView) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_title", "id")))
				.setText(Brasaria_GetResId.GetString(c, titleName()));
		// The verification-code row and its send button are hidden because this login needs only
		// account and password.
		findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_code", "id")).setVisibility(View.GONE);
		findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_sendcode", "id")).setVisibility(View.GONE);
		mAccount = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_account", "id"));
		mPassword = (EditText) findViewById(Brasaria_GetResId.GetId(c, "brasaria_us_emaillogin_password", "id"));
		for (String id : new String[] { "brasaria_us_emaillogin_forget", "brasaria_us_emaillogin_confirm",
				"brasaria_us_emaillogin_close" }) {
			findViewById(Brasaria_GetResId.GetId(c, id, "id")).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by resource entry name, and only the three views registered in
		// onCreate reach here, so anything past the first two branches is the confirm button.
		String id = v.getResources().getResourceEntryName(v.getId());
		if (id.equals("brasaria_us_emaillogin_close")) {
			dismiss();
		} else if (id.equals("brasaria_us_emaillogin_forget")) {
			dismiss();
			forgetPassword();
		} else if (mAccount.getText().toString().trim().length() == 0 || mPassword.getText().length() == 0) {
			// The account is checked after trimming but the password as typed, so a password of
			// spaces passes and is sent unchanged.
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_us_ui_string_account_password_empty"), Toast.LENGTH_SHORT);
		} else {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
			new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mCallback)
					.AccountLogin(mAccount.getText().toString().trim(), mPassword.getText().toString());
		}
	}

	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mCallback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String token, JSONObject answer) {
			Brasaria_Loading.stop_Loading();
			try {
				Brasaria_BasePlay_Util.saveLoginInfo(answer);
				Brasaria_BasePlay_Util.SaveLoginSuccessData(token, answer.toString(), answer.optLong("tokenExpireAfter", 0));
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				Brasaria_FBPlay_Charging.now_Login_type = Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA;
				Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_BRASARIA);
				// If the reply has no userInfo object, getJSONObject throws after the session
				// above was already saved; the catch then shows the toast for code -3 and the
				// dialog stays open.
				JSONObject userInfo = answer.getJSONObject("userInfo");
				// The whole server reply rides along under "data" in the user info that is passed
				// on.
				userInfo.put("data", answer.toString());
				dismiss();
				// A true result means recoverState handled the login, so neither game callback
				// fires.
				if (!Brasaria_BasePlay_Static.recoverState(userInfo.toString(), isChange)) {
					if (isChange) {
						Brasaria_Statics.SwitchingLoginSuccess(token, userInfo.toString());
					} else {
						Brasaria_Statics.LoginSuccess(token, userInfo.toString());
					}
				}
			} catch (Exception e) {
				Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, -3), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			// The server's code picks the toast text; msg is not shown.
			Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code), Toast.LENGTH_SHORT);
		}
	};
}
