package brasaria.android.channels.BaseNet;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Quick_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The third-party login check (interfaceId 0002 with Brasaria_Statics.mHashMap_Login) of the login
 * modes: Brasaria_LoginAuth, whose OnCompleteListener it answers through.
 */
public class Brasaria_US_LoginAuth extends Brasaria_LoginAuth {

	public Brasaria_US_LoginAuth(Context context, String userPlatformId, OnCompleteListener listener) {
		super(context, userPlatformId, bindState(listener));
	}

	/**
	 * On success first sets the login modes' bind state to the account logged in, as saveLoginInfo does: mBindMap
	 * rebuilt from the binddingInfo Brasaria_LoginAuth has read, BindEmail its e-mail, BindAccount its name
	 * (bindingMode 2 without an e-mail; "" when it is not known to have one).
	 */
	static OnCompleteListener bindState(final OnCompleteListener listener) {
		return new OnCompleteListener() {
			public void onComplete_Success(String token, String tInfo) {
				try {
					Brasaria_BasePlay_Static.BindEmail = new JSONObject(tInfo).optString("email");
				} catch (JSONException e) {
					Brasaria_BasePlay_Static.BindEmail = "";
				}
				Brasaria_BasePlay_Static.BindAccount = Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0
						&& Brasaria_BasePlay_Static.BindEmail.length() == 0 ? Brasaria_Entry_Model.getInstance().userInfo.getUserName() : "";
				Brasaria_BasePlay_Static.mBindMap = null;
				Brasaria_BasePlay_Static.mBindMap = Brasaria_FBPlay_Charging.CheckAccountBindMap();
				listener.onComplete_Success(token, tInfo);
			}

			public void onComplete_Fail(int errorcode, String errorinfo) {
				listener.onComplete_Fail(errorcode, errorinfo);
			}
		};
	}
}
