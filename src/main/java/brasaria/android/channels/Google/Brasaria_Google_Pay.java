/*
 * Each method only posts a Runnable with an empty body to the given activity's UI thread, so the
 * product details and listener it receives produce no result or callback from here.
 */
package brasaria.android.channels.Google;

import android.app.Activity;

public class Brasaria_Google_Pay {

    public static void startPay(final Activity act, final String propid, final int proptype, final String extparams, final Brasaria_Google_NewPay.GooglePayListener listener){
    	act.runOnUiThread(new Runnable() {
		@Override
                public void run() {
                }
        });
    }
    public static void startQuery(Activity act, final Brasaria_Google_NewPay.GooglePayListener listener) {
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }
}
