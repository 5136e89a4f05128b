/*
 * Shows a confirm-or-cancel prompt for deleting the account; only confirm leads on, by opening the
 * image-code step with the same context.
 */
package brasaria.android.channels.Base_Play;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;

/**
 * Asks the player to confirm deleting the account; confirm opens the image-code step.
 */
public class Brasaria_BasePlay_DeleteAccountRemind extends Brasaria_Tip {

	public Brasaria_BasePlay_DeleteAccountRemind(final Context context) {
		super(context, false, Brasaria_GetResId.GetString(context, "brasaria_usnew_deletaaccount_confirm"),
				Brasaria_GetResId.GetString(context, "brasaria_dialog_cancel"),
				Brasaria_GetResId.GetString(context, "brasaria_usnew_deletaaccount_remind_msg"),
				new Brasaria_Tip.OnTipClickListener() {
					// Cancel does nothing further, so no delete request is made.
					@Override
					public void onClickCancel() {
					}

					@Override
					public void onClickConfirm() {
						// The image-code step comes next because account destroy asks for a code.
						new Brasaria_BasePlay_DeleteAccountImageCode(context).show();
					}
				});
	}
}
