/*
 * Drives Facebook login, account switching and account binding for one channel. Each entry point
 * sets the mode flags and then starts the SDK login with mBrasariaFBOnCompleteListener. When the
 * SDK answers, that listener reads IsBindAccount to choose updateUI (login or switch, chosen by
 * ISChange) or BingNet (binding). Both fetch the user with a Graph me-request and then start the
 * matching server request object on a new thread. That object reports to a listener here, which
 * stops the loading dialog, drops the finished request, records login type 2 on success and
 * forwards the result to the callback from SetLoginCallback, or to Brasaria_Statics when none is
 * set.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_US_Binding;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth;
import brasaria.android.channels.BaseNet.Brasaria_US_LoginAuth_Switch;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FBLogin_Charging {


	/**
	 * Platform identifier given to every server request built here: login, switch, bind and
	 * unbind.
	 */
	public static final String userPlatformId = "0231";

    /**
     * 登陆之后通过此接口去服务器获取ourpalm_token
     */
    private Brasaria_US_LoginAuth mLoginAuth = null;

    /**
     * 切换账号时候调用此接口
     */
    private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
    /**
     * 账号绑定接口
     */
    private Brasaria_US_Binding mBrasaria_US_Binding = null;
    /**
     * 账号解绑接口
     **/
    private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;

    /**
     * Routes the SDK answer: true sends it to BingNet, false to updateUI. BindAccount sets it;
     * Login, UnBindAccount and SwitchAccount clear it.
     */
    private boolean IsBindAccount = false;
    /**
     * Receives bind results and, while IsBindAccount is true, SDK cancel and error as well.
     */
    private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
    private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener = null;

    /**
     * Created by Init; most other public methods call it directly.
     */
    private Brasaria_FB_Charging mBrasaria_FB_Charging;

    /**
     * IsChange tells the caller whether the attempt was an account switch; IsSwitchAccount repeats
     * the value last passed to SwitchAccount.
     */
    public interface FBLib_Login_callback {

        void LoginFail(boolean IsChange, boolean IsSwitchAccount, int errcode, String erro);

        void LoginSuccess(boolean IsChange, String brasaria_token, String userinfo);
    }


    /**
     * When null, plain login results go to Brasaria_Statics.LoginSuccess or LoginFail, but the
     * switch listener always calls this field.
     */
    private FBLib_Login_callback mFBLib_Login_callback = null;

    private static final String Log_Tag = "FBPlay ==>";

    /**
     * Read when the results arrive, not when the request starts, so it must keep its value until
     * the listener has run.
     */
    private boolean ISChange = false;   //  判断是否是切换账号

    /**
     * Only passed back through LoginFail; it never changes which request runs.
     */
    private boolean mSwitchFlag = false;


    /**
     * 登陆我们的平台接口
     */
    public boolean Login() {
        // Clear both flags so an earlier bind or switch cannot redirect this plain login to
        // BingNet or to the switch request.
        IsBindAccount = false;
        ISChange = false;

        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);

        return true;
    }

    public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
        mOnBindCompleteListener = Listener;
        // Set before the SDK call so the shared completion listener sends the answer to BingNet
        // instead of updateUI.
        IsBindAccount = true;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }

    public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
        mOnUnBindUsCompleteListener = Listener;
        // Only stores the listener and resets the flags; no request starts here, and the server
        // unbind is done by unBind.
        IsBindAccount = false;
        ISChange = false;
        return true;
    }

    /**
     * 切换 Fb 账号
     */
    public void SwitchAccount(boolean isSwitchAccount) {
        mSwitchFlag = isSwitchAccount;
        // Makes updateUI build the switch request and makes results carry IsChange = true;
        // IsBindAccount is cleared so the answer is not taken as a bind.
        ISChange = true;
        IsBindAccount = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
    }

    /**
     * FB 登录完成后，拿到用户信息去服务器登录或切换账号
     */
    private void updateUI() {
        Logs.i("info", Log_Tag + " onUserInfoFetched " + " updateUI updateUIupdateUI");
        // Null here means the SDK produced no session, and this is reported as a cancel with code
        // 10.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // The dialog stays up until a server listener stops it, or until the no-token branch below
        // does.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        boolean enableButtons = (accessToken != null);
        if (enableButtons) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Profile profile = Profile.getCurrentProfile();
                    String userId = accessToken.getUserId();
                    String authToken = accessToken.getToken();
                    Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                    // A fresh map replaces the shared login data on each attempt and is filled
                    // before the server request is created; NickName is left out when the SDK has
                    // no current profile.
                    Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                    if (profile != null)
                        Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
                    Brasaria_Statics.mHashMap_Login.put("Uid", userId);
                    Brasaria_Statics.mHashMap_Login.put("accessToken", authToken);
                    // ISChange picks the server call: plain login auth, or the switch variant.
                    // Each is kept in a field so its Runnable can start it on a new thread and its
                    // listener can release it.
                    if (!ISChange) {
                        mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, mOnCompleteListener);
                        new Thread(check).start();
                    } else {
                        mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userPlatformId, mOnSwitchCompleteListener);
                        new Thread(switchcheck).start();
                    }
                }
            });
            // Restricts the me-request to REQUEST_FIELDS; the batch runs asynchronously, so
            // updateUI returns before the callback above runs.
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            graphRequest.setParameters(parameters);
            GraphRequest.executeBatchAsync(graphRequest);
        } else {
            Brasaria_Loading.stop_Loading();
            // No token: clear the execute flag and log out of the SDK before reporting failure
            // code 10.
            Brasaria_Statics.IsExecute = false;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            } else {
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            }
        }
    }

    //绑定FB
    private void BingNet() {
        Logs.i("info", Log_Tag + " onUserInfoFetched " + " BingNet BingNetBingNetBingNet");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Unlike login, the bind dialog shows a loading message.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
        boolean enableButtons = (accessToken != null);
        if (enableButtons) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Profile profile = Profile.getCurrentProfile();
                    String userId = accessToken.getUserId();
                    String authToken = accessToken.getToken();
                    Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                    // Binding uses a local map and leaves Brasaria_Statics.mHashMap_Login, the
                    // current login data, untouched.
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    if (profile != null)
                        mHashMap.put("NickName", profile.getName());
                    mHashMap.put("Uid", userId);
                    mHashMap.put("accessToken", authToken);
                    // Binding starts only the bind request; no login or switch request is created,
                    // and ISChange has no effect on this path.
                    mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, mHashMap, mOnBindUsCompleteListener);
                    new Thread(Bindcheck).start();
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            graphRequest.setParameters(parameters);
            GraphRequest.executeBatchAsync(graphRequest);
        } else {
            // Unlike updateUI, Brasaria_Statics.IsExecute is left as it is, and the failure goes
            // only to the bind listener.
            Brasaria_Loading.stop_Loading();
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mOnBindCompleteListener
                    .onComplete_Fail(
                            10,
                            Brasaria_GetResId
                                    .GetString(
                                            Brasaria_Entry_Model.mActivity,
                                            "brasaria_LoginFail_Login_Cancel"));
        }
    }

    /**
     * Each Runnable starts whatever request object its field holds, so the field must be assigned
     * before the thread starts; the login, switch and bind listeners set their field back to null.
     */
    private Runnable check = new Runnable() {
        @Override
        public void run() {
            mLoginAuth.start();
        }
    };

    private Runnable switchcheck = new Runnable() {
        @Override
        public void run() {
            mLoginAuthSwitch.start();
        }
    };

    private Runnable Bindcheck = new Runnable() {
        @Override
        public void run() {
            mBrasaria_US_Binding.start();
        }
    };


    /**
     * Its field is assigned by unBind just before this starts; no listener in this class clears
     * it.
     */
    private Runnable unBindcheck = new Runnable() {
        @Override
        public void run() {
            mBrasaria_US_UnBinding.start();
        }
    };


    /**
     * Switch results. Both branches call mFBLib_Login_callback without the null test used by plain
     * login, so a switch needs SetLoginCallback first.
     */
    private Brasaria_US_LoginAuth_Switch.OnCompleteListener mOnSwitchCompleteListener = new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            // Assigns 2 to now_Login_type and passes that same value to SetUp_Login_type in one
            // expression.
            Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.now_Login_type = 2);
            mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
        }

        @Override
        public void onComplete_Fail(int errorcode, String erro) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            // The SDK session is logged out whenever the server rejects the token, both here and
            // for login and bind.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, errorcode, erro);

        }
    };


    /**
     * Plain login results. Success stops the dialog and releases mLoginAuth before choosing a
     * receiver, so the receiver sees no pending request.
     */
    private Brasaria_US_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_US_LoginAuth.OnCompleteListener() {

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            Brasaria_FBPlay_Charging.SetUp_Login_type(Brasaria_FBPlay_Charging.now_Login_type = 2);
            if (mFBLib_Login_callback == null) {
                // If recoverState returns true, it has taken over and LoginSuccess is not
                // reported. Without a login callback, results go to Brasaria_Statics.
                if (!Brasaria_BasePlay_Static.recoverState(userinfo, false)) {
                    Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                }
            } else {
                mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
            }

        }

        @Override
        public void onComplete_Fail(int errorcode, String erro) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            // Logs out before reporting, so a caller that retries starts a new SDK login.
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(errorcode, erro);
            } else {
                mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, errorcode, erro);
            }
        }
    };

    /**
     * Bind results. Success keeps the SDK session, while failure logs out before notifying the
     * caller.
     */
    private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {

        @Override
        public void onComplete_Success() {
            mBrasaria_US_Binding = null;
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Success();
        }

        @Override
        public void onComplete_Fail(int errorcode, String erro) {
            mBrasaria_US_Binding = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Fail(errorcode, erro);
        }
    };

    /**
     * One listener is passed to FBlogin_SDK by Login, BindAccount and SwitchAccount; it reads
     * IsBindAccount when the SDK answers.
     */
    Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
        public void onCompleted(JSONObject object, GraphResponse response) {
            if (!IsBindAccount) {
                updateUI();
            } else {
                //账号绑定
                BingNet();
            }
        }

        // In login mode a cancel reports code 11, while in bind mode it reports code 10 with the
        // error text, the same as onError.
        public void onCancel() {
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }

        // Login mode clears the execute flag before reporting code 10; bind mode leaves it
        // unchanged.
        public void onError(FacebookException error) {
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }
    };


    /**
     * 支付接口
     * @return
     */
    public boolean Pay() {
        // Always false: this class takes no payment.
        return false;
    }


    public boolean Exit() {
        return false;
    }

    public void logout() {
        mBrasaria_FB_Charging.logout();
    }

    public void brasaria_logout() {
        mBrasaria_FB_Charging.brasaria_logout();
    }

    /**
     * 获取功能权限开关值
     *
     * @return 返回的格式 FunctionName:Value,FunctionName:Value,…
     */
    public String GetEnableInterface() {
        // Builds the switch list with the fixed arguments false, false, true.
        return Brasaria_Statics.GetEnableInterface(false, false, true);
    }


    public void CloseFloatFrame() {
    }


    public void ShowFloatFrame() {
    }

    public void onStop() {
    }


    public void Goto_UserCenter() {
        Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter  ");
    }


    public String Channel_Spreads(String... data) {
        // data must hold at least one element, because data[0] is read for the log before
        // delegating.
        Logs.i("info", Log_Tag + " Channel_Spreads data =" + data[0]);
        return mBrasaria_FB_Charging.Channel_Spreads(data);
    }


    /**
     * 释放 SDK 中的资源
     */
    public void Destroyed() {
        mBrasaria_FB_Charging.Destroyed();
    }


    public boolean Analysis_ChargrInfo(JSONObject data) {
        return false;
    }


    /**
     * 设置登录回调
     *
     * @param Login_callback
     */

    public void SetLoginCallback(FBLib_Login_callback Login_callback) {
        // Passing null sends plain login results to Brasaria_Statics; switch results still use
        // this field.
        mFBLib_Login_callback = Login_callback;
    }


    /**
     * Must run before login, share, logout or lifecycle calls, since they all use
     * mBrasaria_FB_Charging without a null check.
     */
    public void Init() {
        // Each call creates a new instance and replaces any earlier one.
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_FB_Charging.Init();
    }


    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
        mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
    }


    public void onRestart() {

    }

    public void onStart() {
        mBrasaria_FB_Charging.onStart();
    }


    public void onPause() {
        Logs.i("info", Log_Tag + " onPause =  ");
    }


    public void onResume() {

    }


    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the SDK wrapper so it can finish login or share flows
        // started there.
        mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }


    /**
     * 处理配置更改
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /***
     * 解绑
     * @param userid
     * @param mOnUnBindUsCompleteListener
     */
    public  void unBind(String userid, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener) {
        Logs.i("info",  "FBPlay ==> onUserInfoFetched " + " BingNet BingNetBingNetBingNet");
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
        // The result goes to the listener parameter, which hides the field of the same name. The
        // request runs on a new thread through unBindcheck, and the dialog is not stopped in this
        // method.
        mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, userid, mOnUnBindUsCompleteListener);
        new Thread(unBindcheck).start();

    }

}
