/*
 * Reusable tip dialog with a message, a confirm button and an optional cancel button, whose texts
 * and listener are fixed in the constructor. `onCreate` inflates the layout and wires the
 * controls. Each way out dismisses the dialog and then calls one listener method: confirm calls
 * `onClickConfirm`, while cancel, the close image and the back key call `onClickCancel`. The
 * listener is called without a null check, so it must be supplied.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_JPAccount_TipDialog extends Dialog {
	
	/*用来打印*/
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	/** 监听. */
	private OnTipClickListener mOnTipClickListener;
	/** 上下文. */
	private Context mContext;
	/** 是否隐藏取消键. */
	private boolean mHideCancel;
	/** 用来确定的显示. */
	private String mConfirmText;
	/** 用来取消的显示. */
	private String mCancelText;
	/** 用来提示语. */
	private String mTipText;
	
	/**
	 * `hidecancel` hides only the cancel button. The close image and the back key still lead to
	 * `onClickCancel`.
	 */
	public Brasaria_JPAccount_TipDialog(Context context,boolean hidecancel,String confirmText,String cancelText,String tipText, OnTipClickListener listener){
		super(context, Brasaria_GetResId.GetId(context,"brasaria_dialog_style_notitle","style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirmText;
		this.mCancelText = cancelText;
		this.mTipText = tipText;
		this.mOnTipClickListener = listener;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Requiring a repeat count of 0 ignores auto-repeat events from a held back key. The
		// search key and key code 82 are swallowed.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			dismiss();
			mOnTipClickListener.onClickCancel();
			return true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
			return true;
		}else if(event.getKeyCode() == 82){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		this.setContentView(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_tip_dialog"
						,"layout"
				)
		);
		this.setCanceledOnTouchOutside(false);
		TextView mText = (TextView)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_tips_msg"
						,"id"
				)
		);
		mText.setText(mTipText);
		final Button button = (Button)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_tips_msg_confirm"
						,"id"
				)
		);
		button.setText(mConfirmText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener can open
				// another dialog or exit without this one still showing.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		Button temp = (Button)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_tips_msg_cancel"
						,"id"
				)
		);
		temp.setText(mCancelText);
		temp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		if( mHideCancel )
		{
			// `GONE` removes the cancel button from the layout entirely, so it takes no space
			// instead of leaving a blank gap.
			temp.setVisibility(View.GONE);
		}
		ImageView close = (ImageView)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_tips_close_view"
						,"id"
				)
		);
		// The close image behaves exactly like the cancel button.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
	}
	
	/**
	 * 退出监听.
	 */
	public interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}
}
