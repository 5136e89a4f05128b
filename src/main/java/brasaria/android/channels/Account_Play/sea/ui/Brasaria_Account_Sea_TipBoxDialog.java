/*
 * Shows a modal prompt with a message and a confirm button, plus a cancel button that can be
 * hidden, built from resources looked up by name at runtime. The constructor only stores the
 * texts, the flag and the listener. onCreate inflates the layout, applies them and wires both
 * buttons. Each button dismisses the dialog before telling the listener which one was pressed.
 * Back, menu and search keys and outside touches are swallowed, so a button press is the only way
 * the user can close it.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_TipBoxDialog extends Dialog {

	/**
	 * Receives the button presses; each method runs after the dialog has already been dismissed.
	 */
	public interface OnTipClickListener {

		void onClickConfirm();

		void onClickCancel();

	}

	private Context mContext;

	private String mConfirmText;

	private String mCancelText;

	private String mTipText;

	private boolean mHideCancel;

	private OnTipClickListener mOnTipClickListener;

	public Brasaria_Account_Sea_TipBoxDialog(Context context, boolean hidecancel, String confirm, String cancel,
			String tiptext, OnTipClickListener ClickListener) {
		// The style is resolved by name at runtime, so the dialog takes whatever style the host
		// app packs under that name.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;

		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mHideCancel = hidecancel;
		this.mOnTipClickListener = ClickListener;
		// Together with dispatchKeyEvent, this keeps the prompt open until one of its buttons is
		// pressed.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_tipdialog", "layout"));

		
//		获取当前手机使用的语言
        Locale od = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // 判断是否需要改变语言，是的话设置默认语言
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, od)) {
        	Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
		Button confirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_sea_tipdialog_confirm_btn", "id"));
		// A null or empty confirm text keeps the label defined in the layout.
		if (!TextUtils.isEmpty(mConfirmText)) {
			confirm_btn.setText(mConfirmText);
		}

		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs; a null listener makes the
				// click throw a NullPointerException.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});

		Button cancel_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_cancel_btn",
				"id"));
		if (!TextUtils.isEmpty(mCancelText)) {
			cancel_btn.setText(mCancelText);
		}
		// GONE removes the cancel button from the layout entirely, leaving confirm as the only way
		// out.
		if (mHideCancel) {
			cancel_btn.setVisibility(View.GONE);
		}
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});

		TextView tipmsg_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_msg", "id"));
		// Set with no emptiness check, so a null or empty tip shows a blank message.
		tipmsg_text.setText(mTipText);
	}
}
