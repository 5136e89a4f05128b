/*
 * A modal dialog that shows a message with a confirm button and an optional cancel button. Either
 * button dismisses the dialog and then calls the matching OnGoogleTipClickListener method. The
 * back, search and menu keys are consumed and touches outside are ignored, so only the buttons
 * close it. The style, layout and view ids are looked up by resource name through
 * Brasaria_GetResId.
 */
package brasaria.android.channels.Google;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Tip extends Dialog{
	
	private Context mContext;
	private boolean mHideCancel; 
	/**
	 * A null confirm or cancel text keeps the layout's button label, while mTipText is always
	 * applied to the message view.
	 */
	private String mConfirmText, mCancelText, mTipText;
	private OnGoogleTipClickListener mOnTipClickListener;
	
	public Brasaria_Google_Tip(Context context, boolean hidecancel, String confirm, String cancel, String tiptext, OnGoogleTipClickListener onGoogleTipClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mOnTipClickListener = onGoogleTipClickListener;	
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			return true;
		else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			return true;
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * The layout must contain views with the two button ids and the message id, since each result
	 * is used without a null check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_googlepay_tip", "layout"));
		
		Button confirmbtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_google_tip_confirm_btn", "id"));
		if (mConfirmText != null){
			confirmbtn.setText(mConfirmText);
        }
		confirmbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, and the listener is called without
				// a null check, so it must be supplied.
				Brasaria_Google_Tip.this.dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		Button cancelbtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_google_tip_cancel_btn", "id"));
		if (mCancelText != null){
			cancelbtn.setText(mCancelText);
        }
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brasaria_Google_Tip.this.dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
		
		// GONE removes the cancel button from the layout entirely, so its listener cannot be
		// reached.
		if(mHideCancel){
			cancelbtn.setVisibility(View.GONE);
		} 
		
		TextView MsgTv = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_google_tip_msg", "id"));
		MsgTv.setText(mTipText);
	}
	
	public interface OnGoogleTipClickListener{
		
		public void onClickConfirm();
		
		public void onClickCancel();
	}
}
