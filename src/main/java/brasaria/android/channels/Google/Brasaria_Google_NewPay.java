/*
 * Routes a purchase through one of two payment paths and blocks repeated taps on the first path.
 * The choice depends on the shared entry model. When its network init data exists and reports the
 * region name "RU", the purchase goes to Brasaria_Entry with a callback that passes results on to
 * the GooglePayListener. In every other case, including null init data, the request goes to
 * Brasaria_Google_Pay.startPay. All state lives in static fields, so each call overwrites the
 * previous activity, product, params and listener.
 */
package brasaria.android.channels.Google;

import android.app.Activity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_Google_NewPay {
    /**
     * Product type codes; startNewPay only stores the given type in mPropType and passes it on to
     * Brasaria_Google_Pay.
     */
    public static final int INAPP_TYPE = 0;
    public static final int SUBS_TYPE = 1;
    public static Activity mActivity;
    public static String mExtParams;
    public static String mPropId;
    public static int mPropType;
    public static GooglePayListener mListener;
    /**
     * Set when a call enters the "RU" path and cleared by the timer 2000 ms later. While it is
     * set, further calls report PayRepeatClick and return without paying.
     */
    public static boolean isPayExecute = false;
    /**
     * Non-null only while a reset is pending; the null check in startNewPay keeps at most one
     * reset scheduled at a time.
     */
    public static Timer mTimer;

    public interface GooglePayListener {
        void PayRepeatClick(int error_code, String proid, String extparams);
        void PayOrderSuccess(int error_code, String proid, String extparams);
        void paySuccess(int error_code ,String proid,String extparams,String cardInfo);
        void payFail(int error_code ,String proid,String extparams,int fail_code ,String fails_msg);
        void querySuccess(String skuDetails, String subsdetails, String originalJson);
    }

    public static void startNewPay(Activity act, final String propid, int proptype, String extparams, String params1, String params2,
                                   String params3, String params4, String params5, String params6, String params7, String params8,
                                   String params9, String params10, String params11, final GooglePayListener listener){
        mPropId = propid;
        mPropType = proptype;
        mExtParams = extparams;

        mActivity = act;

        mListener = listener;

        // A null netInitData falls through to the non-"RU" path instead of failing.
        if(Brasaria_Entry_Model.getInstance().netInitData != null) {
            if (Brasaria_Entry_Model.getInstance().netInitData.getIpRegionName().equals("RU")) {

                Log.i("msg","startPay isPayExecute == "+isPayExecute);

                //超过二次点击
                if(isPayExecute) {
                    // A second call inside the window gets code -1 through PayRepeatClick, and no
                    // purchase starts.
                    if(listener != null)listener.PayRepeatClick(-1, propid, extparams);
                    return;
                }
                isPayExecute = true;
                // Example: calls at 0 ms and 1500 ms mean the second is rejected. A call at 2100
                // ms goes ahead because the task has already cleared both the flag and the timer.
                if(mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isPayExecute = false;
                            // Stops the timer thread after its single run, then nulls the field so
                            // the next accepted call schedules a fresh reset.
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }, 2000);
                }

                // params1–params6 come before extparams and params7–params11 come after the
                // callback, in the order Brasaria_Pay takes them.
                Brasaria_Entry.getInstance(act).Brasaria_Pay(propid, params1, params2, params3, params4, params5, params6, extparams, new Brasaria_PaymentCallBack() {

                    @Override
                    public void Brasaria_PaymentSuccess(int error_code, String proid, String extparams, String cardinfo) {
                         // Results go to the listener captured by this call, not mListener, so a
                         // later startNewPay does not redirect an earlier purchase's outcome.
                         listener.paySuccess(error_code,cardinfo,proid,"");
                    }
                    @Override
                    public void Brasaria_PaymentFail(int error_code, String proid, String extparams, String fail_msg) {
                        listener.payFail(error_code,fail_msg,proid,-1,"");
                    }
                    @Override
                    public void Brasaria_OrderSuccess(int error_code, String proid, String extparams, String fail_msg) {
                        listener.PayOrderSuccess(error_code,fail_msg,proid);

                    }
                }, params7, params8, params9, params10, params11);
            } else {
                //非俄罗斯支付

                Brasaria_Google_Pay.startPay(act, propid, proptype, extparams, listener);
            }
        } else {
            //非俄罗斯支付

            Brasaria_Google_Pay.startPay(act, propid, proptype, extparams, listener);
        }
    }


    //非俄罗斯查询
    public static void startQuery(Activity act, GooglePayListener listener) {
        // Delegates unconditionally, whatever the region.
        Brasaria_Google_Pay.startQuery(act, listener);
    }
}
