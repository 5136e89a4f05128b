/*
 * Keeps at most one shared progress dialog in static fields that are touched only on the main
 * thread. Show and stop calls from any thread therefore take effect in the order they were posted.
 * Showing again on the same visible context only updates the text and the cancelable flag. Showing
 * on another context first dismisses the current dialog.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import brasaria.tools.android.logs.Logs;

/**
 * 功能 公共加载框（进度对话框）
 * 同一时间只显示一个；可在任意线程调用，对话框总在主线程显示与关闭
 */
public class Brasaria_Loading {

	private static ProgressDialog mProgressDialog;
	private static Context mLoadingContext;

	/**
	 * 显示加载框
	 * 
	 * @param context
	 *            显示加载框的 Activity
	 * @param msg
	 *            提示文字，可为空
	 * @param cancelable
	 *            是否可用返回键关闭
	 */
	public static void show_Loading(final Context context, final String msg, final boolean cancelable) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The null and finishing checks run on the main thread at show time, because the
				// Activity may have begun finishing after the call was posted.
				if (context == null) {
					Logs.e("info", "Brasaria_Loading show_Loading context is null");
					return;
				}
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					Logs.e("info", "Brasaria_Loading show_Loading activity is finishing");
					return;
				}
				Logs.i("info", "Brasaria_Loading show_Loading msg = " + msg);
				// 同一 Activity 上已在显示时只更新文字
				if (mProgressDialog != null && mLoadingContext == context && mProgressDialog.isShowing()) {
					// Contexts are compared by reference, so only the very same context object
					// reuses the dialog.
					mProgressDialog.setMessage(msg == null ? "" : msg);
					mProgressDialog.setCancelable(cancelable);
					return;
				}
				dismissDialog();
				mProgressDialog = new ProgressDialog(context);
				mLoadingContext = context;
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage(msg == null ? "" : msg);
				mProgressDialog.setCancelable(cancelable);
				mProgressDialog.setCanceledOnTouchOutside(false);
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					Logs.e("info", "Brasaria_Loading show_Loading is error, e == " + e);
					// The fields are cleared when show fails, so a later stop does not try to
					// dismiss a dialog that never appeared.
					mProgressDialog = null;
					mLoadingContext = null;
				}
			}
		});
	}

	/**
	 * 关闭加载框
	 */
	public static void stop_Loading() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private static void dismissDialog() {
		if (mProgressDialog != null) {
			Logs.i("info", "Brasaria_Loading stop_Loading");
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// 所属 Activity 已销毁
				Logs.e("info", "Brasaria_Loading stop_Loading is error, e == " + e);
			}
		}
		// Cleared even if dismiss threw, so the next show starts fresh.
		mProgressDialog = null;
		mLoadingContext = null;
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
