/*
 * start checks the user URL and builds the request on the caller's thread. It then posts the
 * request DES-encrypted from a background thread and passes the decrypted answer through the
 * handler to UnBindResult, which maps it to one listener call. Each instance holds one platform id
 * and user id pair, and every failure path ends in onComplete_Fail with a code showing where it
 * failed.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Unbinds a third-party account (platform id and its user id) from the account logged in
 * (interfaceId 2006); the counterpart of Brasaria_US_Binding. The listener is answered on the UI thread.
 */
public class Brasaria_US_UnBinding {
    private OnUnBindUsCompleteListener mOnCompleteListener;
    private Context mContext;
    private Brasaria_Handler mBrasaria_US_Handler;
    private String userPlatformId;
    private String thirdUserId;

    public interface OnUnBindUsCompleteListener {
        void onComplete_Fail(int code, String msg);
        void onComplete_Success();
    }

    public Brasaria_US_UnBinding(Context con, String platId, String userId, OnUnBindUsCompleteListener listener) {
        mContext = con;
        userPlatformId = platId;
        thirdUserId = userId;
        mOnCompleteListener = listener;
        mBrasaria_US_Handler = new Brasaria_Handler();
    }

    public void start() {
        final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
        // This failure (code -2) is reported at once on the thread that called start, before any
        // request is sent.
        if (Brasaria_Statics.IsNull(url)) {
            mOnCompleteListener.onComplete_Fail(-2, Brasaria_GetResId.GetString(mContext, "brasaria_tip_accounturlerror"));
            return;
        }
        // Built here rather than in the thread, so the token and ids are read at the moment start
        // is called.
        final String params = LoginUnBind();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
                    String post = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(params, Brasaria_Statics.SecretKey)
                            + "&dk=" + Brasaria_Statics.SecretDK;
                    // An exception here or in decryption leaves data null, which UnBindResult
                    // reports as code -1.
                    data = mBrasaria_Go_Http.Get_HttpString(url + "/uMember/userLoginMgr.do", post, false, true,
                            Brasaria_Statics.getHeader(), 0);
                    if (data != null) {
                        data = DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                {
                    Message msg = new Message();
                    msg.obj = data;
                    // The callback is set before the message is sent, so the result cannot arrive
                    // without a receiver.
                    mBrasaria_US_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        @Override
                        public void handlerCallBack(String result) {
                            UnBindResult(result);
                        }
                    });
                    mBrasaria_US_Handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private String LoginUnBind() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interfaceId", "2006");
            // pCode here is the four ids joined with no separator, in the order service, channel,
            // device group, locale.
            jsonObject.put("pCode", Brasaria_Entry_Model.getInstance().localInitData.serviceId
                    + Brasaria_Entry_Model.getInstance().localInitData.channelId
                    + Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
                    + Brasaria_Entry_Model.getInstance().localInitData.localeId);
            jsonObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
            jsonObject.put("userInfo", new JSONObject().put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
            // Null ids are sent as empty strings rather than left out.
            jsonObject.put("thirdPlatformId", userPlatformId == null ? "" : userPlatformId);
            jsonObject.put("thirdUserId", thirdUserId == null ? "" : thirdUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void UnBindResult(String data) {
        Logs.i("info", "UnBindResult  data== " + data);
        // The default message stays in use until desc has been read from the answer.
        String message = Brasaria_GetResId.GetString(mContext, "brasaria_net_logincheck_fail");
        if (Brasaria_Statics.IsNull(data)) {
            mOnCompleteListener.onComplete_Fail(-1, message);
            return;
        }
        try {
            JSONObject result = new JSONObject(data);
            String reset = result.getString("reset");
            message = result.getString("desc");
            // Both status "0" and reset "1000" are needed. For example, status 0 with reset 2001
            // and desc "x" fails with code 2001 and message "x".
            if ("0".equals(result.getString("status")) && "1000".equals(reset)) {
                mOnCompleteListener.onComplete_Success();
            } else {
                mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
            }
        } catch (Exception e) {
            // Non-JSON, a missing field or a reset that is not an integer ends here with code 13;
            // the message is desc if it was read before the failure.
            mOnCompleteListener.onComplete_Fail(13, message);
        }
    }
}
