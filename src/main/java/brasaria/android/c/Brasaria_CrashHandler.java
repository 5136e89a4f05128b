/*
 * Installs one shared instance as the process-wide default uncaught-exception handler, keeping the
 * handler it replaced. A crash is logged with thread name, package name and stack trace, then
 * handed to that earlier handler.
 */
package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import brasaria.tools.android.logs.Logs;

/**
 * 未捕获异常处理：记录崩溃信息后交给原来的处理器
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "info";
	private static Brasaria_CrashHandler mInstance;
	/**
	 * The handler that was default when init first ran; null if none was set, in which case
	 * nothing runs after the log line.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private Brasaria_CrashHandler() {
	}

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Calling init again while this is already the default only updates the context, so the
	 * handler never chains to itself.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当作原处理器
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logs.e(TAG, "Brasaria_CrashHandler thread = " + thread.getName()
				+ (mContext != null ? ", package = " + mContext.getPackageName() : "")
				+ "\n" + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
