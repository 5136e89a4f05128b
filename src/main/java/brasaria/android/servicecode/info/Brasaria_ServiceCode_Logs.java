/*
 * Wraps android.util.Log so that verbose, debug, info and warning messages are written only when
 * isShowLog is true, while error messages are always written.
 */
package brasaria.android.servicecode.info;

import android.util.Log;

public class Brasaria_ServiceCode_Logs {
    /**
     * Off by default; one static switch for the whole process.
     */
    public static boolean isShowLog = false;

    public static void v(String tag, String msg) {
        if (isShowLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShowLog) {
            Log.w(tag, msg);
        }
    }

    /**
     * Not gated by isShowLog.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

}
