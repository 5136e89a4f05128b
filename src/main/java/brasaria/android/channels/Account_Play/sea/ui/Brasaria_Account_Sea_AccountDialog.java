/*
 * First overseas login screen. The guest button starts a quick login through
 * Brasaria_Channel_Spreads, the account button swaps this screen for a new login dialog, and each
 * provider button starts its own Spreads login. Back on key-up cancels the whole login as failure
 * code 11. Every resource is looked up by name through the static Brasaria_Entry_Model.mActivity,
 * not the context passed in, so that Activity must be set before the dialog is built.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * First screen of the overseas account: guest login, account login and the third-party login
 * buttons listed in LoginTypeInfo.
 */
public class Brasaria_Account_Sea_AccountDialog extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_AccountDialog  ==>";

	private Button mGuestButton, mAccountButton;
	private ImageView mFblogin, mGoogleLogin, mVklogin, mTwlogin;

	public Brasaria_Account_Sea_AccountDialog(Context context) {
		// The style is looked up through Brasaria_Entry_Model.mActivity; the context argument only
		// becomes the dialog's owner.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_accountdialog", "layout"));
		// Touching outside does not close the dialog; only back or a button leaves it.
		setCanceledOnTouchOutside(false);

		mGuestButton = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_guest_login", "id"));
		mAccountButton = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_account_login", "id"));
		// Each view id is tied to the provider name it must match in LoginTypeInfo. Example:
		// LoginTypeInfo {"facebook", "google"} leaves the vk and twitter buttons hidden.
		mFblogin = initLoginButton("brasaria_sea_fb_login", "facebook");
		mGoogleLogin = initLoginButton("brasaria_sea_google_login", "google");
		mVklogin = initLoginButton("brasaria_sea_vk_login", "vk");
		mTwlogin = initLoginButton("brasaria_sea_tw_login", "twitter");
		// The guest and account buttons are always shown, whatever LoginTypeInfo holds.
		mGuestButton.setOnClickListener(this);
		mAccountButton.setOnClickListener(this);
	}

	/** A provider missing from LoginTypeInfo has no login handler, so its button is hidden. */
	private ImageView initLoginButton(String id, String loginType) {
		ImageView button = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, id, "id"));
		// A null LoginTypeInfo hides all four provider buttons; otherwise the match is exact and
		// case-sensitive.
		List<String> types = Brasaria_BasePlay_Static.LoginTypeInfo == null ? null
				: Arrays.asList(Brasaria_BasePlay_Static.LoginTypeInfo);
		if (types == null || !types.contains(loginType)) {
			button.setVisibility(View.GONE);
		}
		// The listener is set even on hidden buttons; a GONE view gets no clicks.
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-up cancels the login, as on the SDK's own account screen.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The screen is hidden through the account singleton before failure code 11 with
				// the cancel text is reported.
				Brasaria_Account_Sea_Account.getInstance().hideDialog();
				Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// Every down or repeat event for back, menu and search is consumed, so back acts only
		// once, on key-up, and menu and search do nothing.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mGuestButton) {
			// The quick login callbacks close this dialog.
			Brasaria_Entry.LoginFlag = 1;
			// The action name is passed exactly as spelled here; the guest path leaves this screen
			// open.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_qucikLogin");
		} else if (v == mAccountButton) {
			// The whole account screen is hidden through the singleton, then a fresh login dialog
			// is shown in its place.
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity).show();
		} else {
			// Any view that is not one of the two buttons or the first three providers falls
			// through to "Sea_twitterLogin". Only the six views wired in onCreate reach here, so
			// that case is the twitter button.
			String action = v == mFblogin ? "Sea_fbLogin" : v == mGoogleLogin ? "Sea_GoogleLogin"
					: v == mVklogin ? "Sea_vkLogin" : "Sea_twitterLogin";
			Brasaria_Entry.LoginFlag = 1;
			// Unlike the guest path, a provider login hides this screen before the Spreads call.
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(action);
		}
	}
}
