package brasaria.android.channels.Quick_Play.USLoginUi;

import android.content.Context;

import brasaria.android.view.Brasaria_Tip;

/**
 * The login modes' reminder box (both modes use this one class): Brasaria_Tip, a message with a
 * confirm and a cancel button (cancel hidden on request), each closing the box and then calling
 * the listener.
 */
public class Brasaria_USNew_ReminderBox extends Brasaria_Tip {

	public interface Brasaria_New_USReminderBox_OnTipClickListener extends Brasaria_Tip.OnTipClickListener {
	}

	public Brasaria_USNew_ReminderBox(Context context, boolean hideCancel, String confirmText, String cancelText,
			String tipText, Brasaria_New_USReminderBox_OnTipClickListener listener) {
		super(context, hideCancel, confirmText, cancelText, tipText, listener);
	}
}
