/*
 * Shows a Toast from any thread. Input is checked and logged on the caller's thread, then the
 * Toast is shown on the main thread, directly if already there and by posting otherwise.
 */
package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 功能 公共提示 Toast
 * 可在任意线程调用，提示总在主线程显示；duration 为 Toast.LENGTH_SHORT / Toast.LENGTH_LONG
 */
public class Brasaria_Toast {

	/**
	 * 用指定的 Context 显示提示，空文字不显示
	 */
	public static void makeText(final Context context, final String text, final int duration) {
		// A null context, or null or empty text, is logged and ignored, and nothing is posted.
		if (context == null || TextUtils.isEmpty(text)) {
			Logs.e("info", "Brasaria_Toast makeText context or text is null, text = " + text);
			return;
		}
		Logs.i("info", "Brasaria_Toast makeText text = " + text);
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/**
	 * 用 SDK 当前的 Activity 显示提示
	 */
	public static void makeText_ex(String text, int duration) {
		// Uses the SDK's stored Activity. If none is stored, the null check in makeText drops the
		// message.
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
