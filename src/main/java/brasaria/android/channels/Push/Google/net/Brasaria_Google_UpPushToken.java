/*
 * Uploads a Google push token to the push server through the ExecuteTask of Brasaria_Push_BaseNet.
 * upToken checks IsUrl and the token, then makes sure a device unique id exists, fetching one
 * first if needed. UpNetGooglePushToken then builds the JSON request from localInitData and the
 * token. Response parses the server reply and reports to the optional Push_Net_callback. If
 * fetching the device id fails, a main-looper Handler re-runs upToken 20 seconds later, with
 * GooglePushToken and runnable shared across attempts.
 */
package brasaria.android.channels.Push.Google.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Push.net.Brasaria_Push_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_UpPushToken extends Brasaria_Push_BaseNet {
    protected final String TAG_MSG = "Brasaria_Google_UpPushToken >> ";
    /**
     * Created once on the first device-id failure and reused after that. Each new upload attempt
     * removes it from the Handler first, so a pending retry is cancelled rather than doubled.
     */
    private Runnable runnable ;

    public Brasaria_Google_UpPushToken(Context mContext, Push_Net_callback mCallback) {
        super(mContext, mCallback);
    }
    private String GooglePushToken;
    /**
     * Field initializers run after the super constructor returns, so this Handler is built after
     * super(mContext, mCallback). It runs on the context's main looper.
     */
    private Handler mHandler = new Handler(mContext.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 is the retry message posted by runnable. It re-runs upToken with the last
            // stored token.
            if(msg.what == 1) {
                upToken(GooglePushToken);
            }
        }
    };
    /**
     * 上传token
     * */
    public void upToken(String token){
        if(mHandler != null && runnable != null){
            mHandler.removeCallbacks(runnable);
        }
        Logs.i("our_push", TAG_MSG + " upToken token = " + token);
        // When IsUrl fails, the method returns silently and the callback is not invoked.
        if(!IsUrl()){
            return;
        }
        // An empty token is reported to the callback as failure code 12.
        if (Brasaria_Statics.IsNull(token)) {
            if(mCallback != null){
                mCallback.PushNetFail(12, "");
            }
            return;
        }
        // Stored in a field so the asynchronous device-id callback and any delayed retry use this
        // token.
        GooglePushToken = token;
        if(Brasaria_Statics.IsNull(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId())) {
            new Brasaria_Account_GetDeviceUniqueId(mContext).GetDeviceUniqueId(
                    new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
                        @Override
                        public void GetDeviceUniqueId(String deviceuniqueid) {
                            UpNetGooglePushToken(GooglePushToken);
                        }

                        @Override
                        public void GetDeviceUniqueIdFail() {
                            if(runnable == null) {
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 1;
                                        mHandler.sendMessage(message);
                                    }
                                };
                            }
                            // Each failed attempt schedules another one through upToken. Retries
                            // therefore repeat every 20000 ms until the device id is obtained or
                            // an early return in upToken stops them.
                            mHandler.postDelayed(runnable, 20000);
                        }
                    });
        }  else {
            UpNetGooglePushToken(GooglePushToken);
        }
    }

    /**
     * 上传谷歌推送Token
     * */
    private void UpNetGooglePushToken(String token) {
        // The upload is proceeding now, so any pending device-id retry is cancelled.
        if(mHandler != null && runnable != null){
            mHandler.removeCallbacks(runnable);
        }
        if(Brasaria_Entry_Model.getInstance().localInitData != null) {
            //获取静态数据包作为pCode
            String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId +
                    Brasaria_Entry_Model.getInstance().localInitData.channelId +
                    Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +
                    Brasaria_Entry_Model.getInstance().localInitData.localeId;
            JSONObject params = new JSONObject();
            try {
                params.put("service", "palm.platform.push.pushData");
                params.put("pCode", pCode);
                params.put("deviceToken", token);
                params.put("packageId", mContext.getPackageName());
                params.put("pushCooperator", "GOOGLE");
                params.put("netSourceInfo",getNetSourceInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logs.i("our_push", TAG_MSG + " upToken cjson_params.toString() = " + params.toString());
            mTask = new Brasaria_Push_BaseNet.ExecuteTask();
            mTask.execute(params.toString());
        }else{
            // A missing localInitData is reported to the callback with the same code 12 as an
            // empty token.
            if(mCallback != null){
                mCallback.PushNetFail(12, "");
            }
        }
    }

    /**
     * When super.Response rejects the reply, this returns true with no callback. Status "1"
     * reports success. Any other status calls PushNetFail with the status as an int and
     * errorDesc[errorCode], then returns false. For example, status "0", errorDesc "bad" and
     * errorCode "E1" give PushNetFail(0, "bad[E1]"). A missing key or malformed JSON gives code -3
     * and returns true.
     */
    @Override
    protected boolean Response(String str) {
        Logs.i("our_push", TAG_MSG + " Response data = " +  str);
        if(!super.Response(str)){
            return true;
        }
        try {
            JSONObject json = new JSONObject(str);
            message = json.getString("errorDesc");
            String status = json.getString("status");
            String errorCode = json.getString("errorCode");
            if ("1".equals(status)) {
                if(mCallback != null){
                    mCallback.PushNetSuccess("", null);
                }
            } else {
                if(mCallback != null){
                    mCallback.PushNetFail(Integer.parseInt(status), message+"["+errorCode+"]");
                }
               return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logs.i("our_push", TAG_MSG + " Response e = " +  e.toString());
            if(mCallback != null){
                mCallback.PushNetFail(-3, "");
            }
        }
        return true;
    }
}
