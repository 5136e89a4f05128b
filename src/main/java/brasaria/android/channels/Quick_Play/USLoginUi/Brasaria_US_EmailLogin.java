package brasaria.android.channels.Quick_Play.USLoginUi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The user center's e-mail binding: on success the game hears Ucenter_BindAccount_Success ("email",
 * {"emailAccount"}) and the user center opens again, as it does on close.
 */
public class Brasaria_US_EmailLogin extends Brasaria_US_BindEmailLogin {

	public Brasaria_US_EmailLogin(Context context) {
		super(context, null);
	}

	@Override
	protected void bindSuccess(String email) {
		try {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_BindAccount_Success", "email",
						new JSONObject().put("emailAccount", email).toString());
			}
		} catch (JSONException e) {
		}
		bindCancel();
	}

	@Override
	protected void bindCancel() {
		new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
	}
}
