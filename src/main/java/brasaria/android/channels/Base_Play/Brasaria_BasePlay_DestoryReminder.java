/*
 * Shows a notice that the account is being destroyed; its confirm button ends the game.
 */
package brasaria.android.channels.Base_Play;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;

/**
 * Tells the player that the account is being destroyed; confirm ends the game.
 */
public class Brasaria_BasePlay_DestoryReminder extends Brasaria_Tip {

	public Brasaria_BasePlay_DestoryReminder(Context context) {
		super(context, true, Brasaria_GetResId.GetString(context, "brasaria_tip_exitgame"), null,
				Brasaria_GetResId.GetString(context, "brasaria_usnew_deletaaccount_destory_msg"),
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickCancel() {
					}

					@Override
					public void onClickConfirm() {
						// Confirm is the only action with an effect; the empty cancel handler
						// leaves the game running.
						Brasaria_Statics.exitGame();
					}
				});
	}
}
