/*
 * Shows an exit confirmation dialog with a tip message and confirm and cancel buttons. The
 * constructor stores the context, whether to hide cancel and the tip text; onCreate loads the
 * layout, updates the locale, binds both buttons and sets the tip. Confirm reports "ExitConfirm"
 * through the channel manager, dismisses and calls Brasaria_Statics.exitGame. Cancel and the Back
 * key only dismiss.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_US_ExitReminderBox extends Dialog {

	private Context mContext;

	/**
	 * When true, the cancel button is set to GONE, which leaves confirm or the Back key as the
	 * only ways to close the dialog.
	 */
	private boolean mHideCancel;

	private String mTipText;

	public Brasaria_US_ExitReminderBox(Context context, boolean HideCancel,
			String tip) {
		// The style and views are looked up with the given context, while the locale check below
		// uses mActivity.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));

		mContext = context;
		mHideCancel = HideCancel;
		mTipText = tip;
		setCanceledOnTouchOutside(false);

	}

	/**
	 * Back on key-up dismisses without exiting the game. Search and Menu, and all down or multiple
	 * events for these three keys, are consumed without any effect.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 如果是返回键,关闭对话框
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}
			// 如果是SEARCH键,直接返回
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;

			}
			// 如果是MENU键,直接返回
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;

			}
		}
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;

			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;

			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_exit",
				"layout"));
		setCanceledOnTouchOutside(false);

		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_reminderbox_confirm", "id"));
		confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加通知,玩家点击了退出游戏按钮
				Brasaria_Channels_Manage.getInstance().Channel_Spreads("ExitConfirm");
				dismiss();
				Brasaria_Statics.exitGame();

			}
		});
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_reminderbox_cancel", "id"));
		if (mHideCancel) {
			// GONE also removes the button from the layout, not only from view.
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tipTextView = (TextView) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_us_reminder", "id"));
		tipTextView.setText(mTipText);
	}
}
