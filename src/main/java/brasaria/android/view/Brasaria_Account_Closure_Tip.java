/*
 * Shows a caller-worded tip dialog with confirm and cancel buttons, whose presses go to an
 * OnTipClickListener. It consumes back, search and menu keys and ignores outside touches, so only
 * the confirm button dismisses it by itself. Cancel just notifies the listener and leaves closing
 * the dialog to it.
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

//账号注销提示框
public class Brasaria_Account_Closure_Tip extends Dialog{
	 
 
	 
	private OnTipClickListener mOnTipClickListener;
	private String mTipText;
	private String mCancelText;
	private String mConfirmText;
	private boolean mHideExitGame;
	private Context mContext;

	/**
	 * A null confirm or cancel string keeps the layout's own label; the listener must be non-null,
	 * since both buttons call it unconditionally.
	 */
	public Brasaria_Account_Closure_Tip(Context context, boolean hideExitGame,
			 String confirmString, String cancelString, String tipText, OnTipClickListener onTipClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideExitGame = hideExitGame;
		mConfirmText = confirmString;
		mCancelText = cancelString;
		mTipText = tipText;
		mOnTipClickListener = onTipClickListener;
		
		// 不能通过点击点外部使其消失取消对话框。
		this.setCanceledOnTouchOutside(false);
		
		
	}
	

	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
        // These keys are consumed for both down and up events, so the default back handling never
        // closes the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip", "layout"));
		
		// 确定按钮响应事件
		Button confirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_tip_confirm_btn", "id"));
		if (mConfirmText != null) {
			confirmBtn.setText(mConfirmText);
		}
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		// 是否隐藏退出游戏按钮
		if (mHideExitGame) {
			// With confirm hidden, cancel is the only button, and since it does not dismiss, the
			// dialog stays until the listener closes it.
			confirmBtn.setVisibility(View.GONE);
		}
		// 取消按钮响应事件
		Button cacelBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_tip_cancel_btn", "id"));
		if (mCancelText != null) {
			cacelBtn.setText(mCancelText);
		}
		cacelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnTipClickListener.onClickCancel();
			}
		});
		TextView textView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_tip_msg", "id"));
		textView.setText(mTipText);
	}



	public static interface OnTipClickListener {
		public void onClickConfirm();
		
		public void onClickCancel();
	}

}
