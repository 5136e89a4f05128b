package brasaria.android.channels.Account_Play.sea.ui;

import android.content.Context;

import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_US_QuickLogin_BindAccount;

/**
 * The bind prompt after a returning guest's quick login: Account_Play's bind dialog, whose result
 * (BindSuccess also when closed) is handed on as a status.
 */
public class Brasaria_Account_Sea_BindAccountDialog extends Brasaria_US_QuickLogin_BindAccount {

	public interface Binding_callback {
		void callback(int state);
	}

	public Brasaria_Account_Sea_BindAccountDialog(Context context, final Binding_callback callback) {
		super(context);
		SetQuickBindCallback(new QuickLib_Bind_callback() {

			@Override
			public void BindSuccess() {
				callback.callback(1);
			}

			@Override
			public void BindFail() {
				callback.callback(2);
			}
		});
	}
}
