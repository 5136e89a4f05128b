/*
 * Modal dialog asking whether to leave the game. The confirm button dismisses the dialog and calls
 * Brasaria_Statics.exitGame, while the cancel button or the back key only dismisses it. Touches
 * outside the dialog do nothing, and the menu and search keys are swallowed. Its layout, texts and
 * default style are resources looked up by name.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 功能 SDK 退出游戏确认框
 * 确定：通知游戏 Brasaria_ExitGame；取消或返回键：关闭确认框，继续游戏
 */
public class Brasaria_Exit extends Dialog {

	private Activity mActivity;

	/**
	 * @param activity
	 *            游戏的 Activity
	 * @param theme
	 *            对话框主题，0 使用 SDK 默认的无标题主题
	 */
	public Brasaria_Exit(Activity activity, int theme) {
		super(activity, theme != 0 ? theme : Brasaria_GetResId.GetId(activity,
				"brasaria_dialog_style_notitle", "style"));
		mActivity = activity;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns true for both press and release, so the default Dialog back handling never runs.
		// Dismissing only on ACTION_UP acts once per press, and dismiss fires no cancel listener.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Logs.i("info", "Brasaria_Exit cancel by back key");
				dismiss();
			}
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
		setContentView(Brasaria_GetResId.GetId(mActivity, "brasaria_exit", "layout"));

		TextView msgTv = (TextView) findViewById(Brasaria_GetResId.GetId(mActivity,
				"brasaria_exit_msg", "id"));
		msgTv.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_exit_tip"));

		// 确定退出
		Button confirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mActivity,
				"brasaria_exit_confirm_btn", "id"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logs.i("info", "Brasaria_Exit confirm");
				// Dismissed before exitGame is called, so the dialog is already closing when the
				// game handles the exit.
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});

		// 取消，继续游戏
		Button cancelBtn = (Button) findViewById(Brasaria_GetResId.GetId(mActivity,
				"brasaria_exit_cancel_btn", "id"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logs.i("info", "Brasaria_Exit cancel");
				dismiss();
			}
		});
	}
}
