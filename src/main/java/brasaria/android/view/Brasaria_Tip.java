/*
 * Reusable confirm or cancel dialog: the caller sets the message and both button labels, and gets
 * the user's choice through OnTipClickListener. A touch outside does not close it, and hideCancel
 * can leave confirm as the only button.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 功能 基础公共提示框 支持提示信息、确定、取消文字自由设定需求
 * 
 */

public class Brasaria_Tip extends Dialog {
	private Context mContext;

	private boolean mHideCancel;

	private String mConfirmText;
	private String mCancelText;

	private String mTipText;

	private OnTipClickListener mOnTipClickListener;

	public Brasaria_Tip(Context context, boolean hideCancel,
			String confirmText, String cancelText, String tipText,
			OnTipClickListener listener) {
		super(context,
				Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle",
						"style"));
		mContext = context;
		mHideCancel = hideCancel;

		mConfirmText = confirmText;
		mCancelText = cancelText;
		mTipText = tipText;

		mOnTipClickListener = listener;

		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == "
				+ event.getKeyCode());
		// Back, menu and search are consumed on every action, so the user leaves the dialog only
		// through its buttons.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_new_tip",
				"layout"));

		Button confirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_confirm_btn", "id"));
		// A null label keeps the text set in the layout.
		if (mConfirmText != null)
			confirmBtn.setText(mConfirmText);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener can open
				// another dialog or close the dialog's owner.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});

		Button cancelBtn = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_cancel_btn", "id"));
		if (mCancelText != null)
			cancelBtn.setText(mCancelText);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		// With hideCancel, confirm is the only way out.
		if (mHideCancel) {
			cancelBtn.setVisibility(View.GONE);
		}

		TextView tipTv = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_msg", "id"));

		tipTv.setText(mTipText);
	}

	/**
	 * The listener must not be null, since both buttons call it without a check.
	 */
	public interface OnTipClickListener {
		public void onClickCancel();

		public void onClickConfirm();
	}
}
