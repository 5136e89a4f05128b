package com.cyvilin.game;

public class Log {
	private static final String TAG = "BrasariaSDK";

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;

	private static int LEVEL = VERBOSE;

	public static void setLevel(int level) {
		LEVEL = level;
	}

	public static final void v(String msg) {
		verbose("FSSDK", msg, null);
	}
	public static final void v(Object msg) {
		verbose("FSSDK", msg+"", null);
	}

	public static final void v(String tag, String format, Object... args) {
		verbose(tag, format+"", null, args);
	}


	public static final void d( String msg) {
		debug("FSSDK",  msg, null);
	}
	public static final void d( Object msg) {
		debug("FSSDK",  msg+"", null);
	}

	public static final void d(String tag, String format, Object... args) {
		debug(tag, format, null, args);
	}

	public static final void i(String msg) {
		info("FSSDK", msg, null);
	}
	public static final void i(Object msg) {
		info("FSSDK", msg+"", null);
	}

	public static final void i(String tag, String format, Object... args) {
		info(tag, format, null, args);
	}


	public static final void w(String msg) {
		warn("FSSDK", msg, null);
	}
	public static final void w(Object msg) {
		warn("FSSDK", msg+"", null);
	}

	public static final void w(String tag,  String format, Object... args) {
		warn(tag, format, null,  args);
	}


	public static final void e( String msg) {
		error("FSSDK", msg, null);
	}
	public static final void e(String tag,  Object format, Object... args) {
		error(tag, format+"",  null, args);
	}

	public static final void e(String tag,  String format, Object... args) {
		error(tag, format, null, args);
	}


	public static final void e( Throwable t) {
		error("FSSDK", "", t, (Object[]) null);
	}


	public static final void w( Throwable t) {
		warn("FSSDK", "", t, (Object[]) null);
	}



	public static final void v(String tag,  String format,Throwable tr, Object... args) {
		verbose(tag, format, tr, args);
	}
	public static final void d(String tag, String format, Throwable tr, Object... args) {
		debug(tag, format, tr, args);
	}
	public static final void i(String tag,  String format, Throwable tr, Object... args) {
		info(tag, format, tr, args);
	}
	public static final void w(String tag,  String format,Throwable tr,  Object... args) {
		warn(tag, format, tr, args);
	}
	public static final void e(String tag, String format,  Throwable tr, Object... args) {
		error(tag, format, tr, args);
	}

	public static final String getLineInfo()
	{
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return ste.getFileName() + ":"  + ste.getLineNumber();
	}
	private static final void verbose(String tag, String format,Throwable tr, Object... args) {
		if(LEVEL<=VERBOSE) android.util.Log.v(tag, handleMsg(format, args),tr);
	}

	private static final void debug(String tag,  String msg,Throwable tr, Object... args) {
		if(LEVEL<=DEBUG) android.util.Log.d(tag, handleMsg(msg, args),tr);
	}

	private static final void info(String tag, String format, Throwable tr, Object... args) {
		if(LEVEL<=INFO) android.util.Log.i(tag, handleMsg(format, args),tr);
	}

	private static final void warn(String tag, String format,Throwable tr, Object... args) {
		if(LEVEL<=WARN) android.util.Log.w(tag, handleMsg(format, args),tr);
	}

	private static final void error(String tag, String format,Throwable tr, Object... args) {
		if(LEVEL<=ERROR) android.util.Log.e(tag, handleMsg(format, args),tr);
	}

	private static final String handleMsg(String format, Object[] args)
	{
		if(args==null || args.length==0)
			return format;

		return String.format(format, args);
	}
}
