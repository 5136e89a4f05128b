package brasaria.android.channels.Account_Play.sea.ui;

import android.content.Context;
import android.text.TextUtils;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.Brasaria_US_QuickLogin_BindAccount;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Brasaria_Base_Charging;

/**
 * The bind prompt before paying: Account_Play's bind dialog. When it closes, the payment goes on
 * (BindMobile_Success) only if the account is now bound, by the rule of
 * Brasaria_FBPlay_Charging.Channel_CheckPayBindAccount; closed unbound it is skipped, a failed
 * unbind fails.
 */
public class Brasaria_Account_Sea_Pay_BindAccountDialog extends Brasaria_US_QuickLogin_BindAccount {

	public interface Binding_callback {
		void callback(int status);
	}

	public Brasaria_Account_Sea_Pay_BindAccountDialog(Context context, final Binding_callback callback) {
		super(context);
		SetQuickBindCallback(new QuickLib_Bind_callback() {

			@Override
			public void BindSuccess() {
				boolean bound = Brasaria_FBPlay_Charging.CheckAccountBindMap().size() != 0
						|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
						|| !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount);
				callback.callback(bound ? Brasaria_Base_Charging.BindMobile_Success
						: Brasaria_Base_Charging.BindMobile_skip);
			}

			@Override
			public void BindFail() {
				callback.callback(Brasaria_Base_Charging.BindMobile_Fail);
			}
		});
	}
}
