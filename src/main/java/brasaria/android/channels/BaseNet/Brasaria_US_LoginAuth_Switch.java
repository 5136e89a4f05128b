package brasaria.android.channels.BaseNet;

import android.content.Context;

import brasaria.android.account.Brasaria_LoginAuth;

/**
 * The third-party login check used when the player switches account: the same request as
 * Brasaria_US_LoginAuth, answered through its own listener.
 */
public class Brasaria_US_LoginAuth_Switch extends Brasaria_LoginAuth {

	public Brasaria_US_LoginAuth_Switch(Context context, String userPlatformId, OnCompleteListener listener) {
		super(context, userPlatformId, Brasaria_US_LoginAuth.bindState(listener));
	}
}
