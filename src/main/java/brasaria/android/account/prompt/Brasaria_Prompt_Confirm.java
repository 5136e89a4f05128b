/*
 * Shows the second-chance dialog that appears after the player refuses the privacy protocol, with
 * a way back to the protocol and a way to quit. The return button and the close image only dismiss
 * this dialog, so the protocol dialog underneath stays open. The quit button dismisses this
 * dialog, closes the protocol dialog through Brasaria_Prompt_Entry, and then reports OpenFail(1)
 * through the callback passed to the constructor. Showing the dialog and each button press send an
 * "sdk-act" event with code "118" through Brasaria_Entry, keyed retain_show, retain_return or
 * exit_click.
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * 
 * 玩家对协议进行取消后的再次确认
 *
 */
public class Brasaria_Prompt_Confirm extends Dialog implements
		android.view.View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Prompt_Confirm  ==>";

	private Context mContext;

	private Button mButtonReturn;

	private Button mButtonQuit;

	private ImageView mBackImage;

	/**
	 * Receives OpenFail only when the player picks quit; OpenSuccess is never called from this
	 * dialog.
	 */
	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;

	public Brasaria_Prompt_Confirm(Context context,
			Brasaria_Prompt_Entry.Prompt_Open_callback prompt_callback) {
		// The theme is looked up by resource name at run time, so the style must exist in the host
		// app's resources or GetId will not resolve it.
		super(
				context,
				Brasaria_GetResId.GetId(context,
						"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mPrompt_Open_callback = prompt_callback;
	}
	/**
	 *屏蔽搜索键和菜单键，返回键松开时关闭该界面
	 */
	public boolean dispatchKeyEvent(KeyEvent pEvent) {
		// Back, search and menu are consumed on ACTION_DOWN and ACTION_MULTIPLE, so back acts only
		// once, on ACTION_UP, where it dismisses just this dialog; all other keys go to the
		// default handling.
		int action = pEvent.getAction();
		if (action == KeyEvent.ACTION_UP) {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if ((action == KeyEvent.ACTION_DOWN)
				|| (action == KeyEvent.ACTION_MULTIPLE)) {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(pEvent);
	}


	@Override
	public void onClick(View v) {
		// The return button and the close image take the same path: log retain_return and dismiss,
		// leaving the protocol dialog showing.
		if (v == mButtonReturn||v==mBackImage) { // 返回游戏
			HashMap<String, String> logValues2 = new HashMap<String, String>();
			logValues2.put("eventKey", "retain_return");
			logValues2.put("eventParams", "");
			Logs.i("info", "sdk-act logValue =" + logValues2.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", logValues2);
			dismiss();
		} else if (v == mButtonQuit) { // 退出游戏

			HashMap<String, String> logValues2 = new HashMap<String, String>();
			logValues2.put("eventKey", "exit_click");
			logValues2.put("eventParams", "");
			Logs.i("info", "sdk-act logValue =" + logValues2.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", logValues2);
			// This dialog is dismissed first, then the protocol dialog is closed and its reference
			// in Brasaria_Prompt_Entry is cleared, so a later openPrivacyProtocol call can show a
			// fresh dialog.
			dismiss();
			Brasaria_Prompt_Entry.getInstance().closeBrasariaPromptDialog();
			// When this dialog comes from Brasaria_Prompt_Open, this callback forwards the status 1
			// to that dialog's own OpenFail.
			mPrompt_Open_callback.OpenFail(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_confirm_dialog_1", "layout"));
		// Touches outside do not cancel the dialog, so it closes only through its buttons, the
		// close image or the back key.
		setCanceledOnTouchOutside(false);

		// Refreshes the activity's locale when the user's chosen locale differs from it.
		Locale currentLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				currentLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		mButtonReturn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_confirm_return_button", "id"));
		mButtonReturn.setOnClickListener(this);

		mButtonQuit = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_confirm_exit_button", "id"));
		mButtonQuit.setOnClickListener(this);
		
		mBackImage=(ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_protocol_tips_close_view", "id"));
		mBackImage.setOnClickListener(this);
		
		// Logged on every onCreate, so each confirmation shown counts once as retain_show.
		HashMap<String, String> logValues1 = new HashMap<String, String>();
		logValues1.put("eventKey", "retain_show");
		logValues1.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValues1.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValues1);
	}

}
