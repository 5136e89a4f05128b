/*
 * Wraps android.util.Log, prefixing each message with the caller's class simple name, method and
 * line number. d, i, v and w log only when either static flag is true, while e always logs.
 * getLocation finds the caller by walking the current thread's stack past this class's frames.
 */
package brasaria.tools.android.logs;

import android.text.TextUtils;
import android.util.Log;

public class Logs {
	
	public static boolean isShowLog = false;
	public static boolean isShowLog_1 = false;
	 /**
	  * Frames before the first Logs frame are skipped, then the Logs frames; the prefix match also
	  * covers nested classes of Logs. Unloadable classes are skipped, and "[]: " is returned if
	  * nothing matches.
	  */
	 private static String getLocation() {
	        final String className = Logs.class.getName();
	        final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
	        boolean found = false;

	        // first frame outside this class after the Logs frames is the caller
	        for (StackTraceElement trace : traces) {
	            try {
	                if (found) {
	                    if (!trace.getClassName().startsWith(className)) {
	                        Class<?> clazz = Class.forName(trace.getClassName());
	                        return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":" + trace.getLineNumber() + "]: ";
	                    }
	                } else if (trace.getClassName().startsWith(className)) {
	                    found = true;
	                    continue;
	                }
	            } catch (ClassNotFoundException e) {
	            }

	        }

	        return "[]: ";
	    }

	    /**
	     * Anonymous classes have an empty simple name, so this climbs to the enclosing class; an
	     * anonymous Runnable inside Foo gives "Foo".
	     */
	    private static String getClassName(Class<?> clazz) {
	        if (clazz != null) {

	            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
	                return clazz.getSimpleName();
	            }

	            return getClassName(clazz.getEnclosingClass());
	        }

	        return "";
	    }
	    
	public static void d(String tag, String message){
		if(isShowLog || isShowLog_1)
			Log.d(tag, getLocation() + message);
	}

	public static void e(String tag, String message){
		Log.e(tag, getLocation() + message);
	}

	public static void i(String tag, String message){
		if(isShowLog || isShowLog_1)
			Log.i(tag, getLocation() + message);
	}

	public static void v(String tag, String message){
		if(isShowLog || isShowLog_1)
			Log.v(tag, getLocation() + message);
	}
	
	public static void w(String tag, String message){
		if(isShowLog || isShowLog_1)
			Log.w(tag, getLocation() + message);
	}
}
