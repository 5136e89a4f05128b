package brasaria.android.channels.BaseNet;

import android.content.Context;

import brasaria.android.account.Brasaria_LoginAuth;

/**
 * The third-party login check (interfaceId 0002 with Brasaria_Statics.mHashMap_Login) of the login
 * modes: Brasaria_LoginAuth, whose OnCompleteListener it answers through.
 */
public class Brasaria_US_LoginAuth extends Brasaria_LoginAuth {

	public Brasaria_US_LoginAuth(Context context, String userPlatformId, OnCompleteListener listener) {
		super(context, userPlatformId, listener);
	}
}
