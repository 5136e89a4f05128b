package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Context;

import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_SwitchAccount_FindPassword;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Login with an account name and its password (switch account), as Brasaria_EmailLogin_Charging;
 * "Forgot password" opens the account find-password steps.
 */
public class Brasaria_AccountLogin_Charging extends Brasaria_EmailLogin_Charging {

	public Brasaria_AccountLogin_Charging(Context context, boolean isChange) {
		super(context, isChange);
	}

	@Override
	protected String titleName() {
		return "brasaria_us_ui_string_accountlogin_title";
	}

	@Override
	protected void forgetPassword() {
		new Brasaria_USNew_SwitchAccount_FindPassword(Brasaria_Entry_Model.mActivity).show();
	}
}
