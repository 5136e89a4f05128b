/*
 * Shows an exit confirmation dialog with caller-supplied text. Confirm reports "ExitConfirm" to
 * the channel manager, dismisses the dialog and then calls Brasaria_Statics.exitGame. Cancel only
 * dismisses, and the constructor flag can hide it. The back key dismisses on release, while menu
 * and search are swallowed.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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

	private String mTipText;
	private Context mContext;
	
	private boolean mHideCancel;
	/**
	 * Only stores the flag and text; the views do not exist until onCreate inflates the layout,
	 * where both are applied.
	 */
	public Brasaria_US_ExitReminderBox(Context context,boolean HideCancel, String TipText) {
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext=context;
		this.mHideCancel=HideCancel;
		this.mTipText=TipText;
		setCanceledOnTouchOutside(false);//点击对话框外的区域不做响应
	}
   
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only the release of back dismisses; its press, along with menu and search, is consumed
		// so the base Dialog does not handle them.
		if(event.getAction()==KeyEvent.ACTION_UP){
			
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}else
			if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if(event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==KeyEvent.ACTION_MULTIPLE){
			if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
				return true;
			}else
			if (event.getKeyCode()==KeyEvent.KEYCODE_MENU) {
				return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_exit", "layout"));  
		setCanceledOnTouchOutside(false);//点击对话框外的区域不做响应
		// The locale is read from Brasaria_Entry_Model.mActivity, while views and ids resolve
		// through mContext.
		Locale mLocale=Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		Button mConfirmButton=(Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_confirm", "id"));
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spread event is sent before the dialog closes and the game exits, so it is
				// issued before exitGame runs.
				Brasaria_Channels_Manage.getInstance().Channel_Spreads("ExitConfirm");
				Brasaria_US_ExitReminderBox.this.dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		Button mCancelBackButton=(Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminderbox_cancel", "id"));
		// GONE also removes the button's space from the layout, leaving confirm as the only
		// choice; the back key can still dismiss.
		if (mHideCancel) {
			mCancelBackButton.setVisibility(View.GONE);
		}
		mCancelBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_US_ExitReminderBox.this.dismiss();
			}
		});
	
		
		TextView mTipTextView=(TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_reminder", "id"));
		// Text is applied on each onCreate from the value captured in the constructor.
		mTipTextView.setText(mTipText);
	
		
		
	}


}
