/*
 * Runs Facebook login through the Brasaria_FB_Charging helper and hands the result to one of three
 * server flows: normal login auth, account-switch auth, or account binding. Login, SwitchAccount
 * and BindAccount each set the IsBindAccount and ISChange flags, then start the same SDK login
 * with the shared mBrasariaFBOnCompleteListener. Its onCompleted sends bind mode to BingNet and
 * other modes to updateUI. Both fetch the Graph "me" data, collect Uid, accessToken and an
 * optional NickName, and start a server request on a new thread. That request's listener stops the
 * loading dialog and reports either to the caller's callback or, when none is set, to the static
 * Brasaria_Statics handlers.
 */
package brasaria.android.channels.Account_Play.FB_Play;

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
    private static final String Log_Tag = "FBPlay ==>";
    /**
     * Platform id passed to every server request made here: login auth, switch auth, binding and
     * unbinding.
     */
    public static final String userPlatformId = "0231";
    private Brasaria_US_LoginAuth mLoginAuth = null;
    private Brasaria_US_LoginAuth_Switch mLoginAuthSwitch = null;
    private Brasaria_US_Binding mBrasaria_US_Binding = null;
    private Brasaria_US_UnBinding mBrasaria_US_UnBinding = null;
    /**
     * Chooses the path when the SDK login ends: true goes to BingNet, false to updateUI. It also
     * decides which listener gets SDK errors and cancels. Only BindAccount sets it true.
     */
    private boolean IsBindAccount = false;
    private Brasaria_BasePlay_Static.OnBindCompleteListener mOnBindCompleteListener = null;
    private Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener = null;
    private FBLib_Login_callback mFBLib_Login_callback = null;
    private Brasaria_FB_Charging mBrasaria_FB_Charging;
    /**
     * True only after SwitchAccount. It makes updateUI start the switch auth instead of the normal
     * auth, and it is echoed back as the first argument of every LoginSuccess and LoginFail.
     */
    private boolean ISChange = false;
    /**
     * Holds the caller's flag from SwitchAccount and is only echoed back in LoginFail. Login does
     * not reset it, so a later plain-login failure reports the last value that was set.
     */
    private boolean mSwitchFlag = false;

    /**
     * Must run before any other method, since almost every method dereferences
     * mBrasaria_FB_Charging.
     */
    public void Init() {
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_FB_Charging.Init();
    }

    /**
     * Receives login results in place of the Brasaria_Statics handlers. IsChange mirrors ISChange,
     * and isSwitch mirrors mSwitchFlag.
     */
    public interface FBLib_Login_callback {
        void LoginSuccess(boolean IsChange, String brasaria_token, String userinfo);

        void LoginFail(boolean isChange, boolean isSwitch, int ErrorCode, String ErrorMsg);
    }

    public void SetLoginCallback(FBLib_Login_callback mFBLib_Login_callback) {
        this.mFBLib_Login_callback = mFBLib_Login_callback;
    }

    /**
     * Clears both mode flags so the SDK result goes to updateUI and the normal auth. It returns
     * true as soon as the SDK login starts, so the real outcome arrives later through the
     * listeners.
     */
    public boolean Login() {
        IsBindAccount = false;
        ISChange = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }

    /**
     * Each of these Runnables calls start() on whatever object its field holds when the thread
     * runs. The Graph callbacks and unBind therefore assign the field before starting the thread;
     * a null field would throw inside that thread.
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
    private Runnable unBindcheck = new Runnable() {

        @Override
        public void run() {
            mBrasaria_US_UnBinding.start();
        }
    };

    /**
     * Binding path. It needs a current access token: without one it logs out of Facebook and
     * reports code 10 with the cancel message to the bind listener. With one it requests the "me"
     * fields and, on completion, starts Brasaria_US_Binding on a new thread, and
     * mOnBindUsCompleteListener later closes the loading dialog.
     */
    private void BingNet() {
        Logs.i("info", Log_Tag + " onUserInfoFetched  BingNet BingNetBingNetBingNet");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
        boolean isLoggedIn = accessToken != null ? true : false;
        if (isLoggedIn) {

            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object,
                                                GraphResponse response) {
                            // The nickname comes from the SDK's cached Profile and the ids from
                            // the token captured above. The JSON object and response passed to
                            // this callback are not read.
                            Profile mProfile = Profile.getCurrentProfile();
                            String Uid = accessToken.getUserId();//UID
                            String Token = accessToken.getToken();//token
                            Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                            HashMap<String, String> mHashMap = new HashMap<String, String>();
                            // NickName is added only when a Profile is cached; otherwise the map
                            // holds just Uid and accessToken.
                            if(mProfile != null) {
                                mHashMap.put("NickName", mProfile.getName());
                            }
                            mHashMap.put("Uid", Uid);
                            mHashMap.put("accessToken", Token);
                            mBrasaria_US_Binding = new Brasaria_US_Binding(Brasaria_Entry_Model.mActivity, userPlatformId, mHashMap, mOnBindUsCompleteListener);
                            new Thread(Bindcheck).start();
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            request.setParameters(parameters);
            // Returns at once, and the loading dialog stays up until a completion listener stops
            // it. If the Graph callback never runs, no binding request starts.
            GraphRequest.executeBatchAsync(request);

        } else {
            Brasaria_Loading.stop_Loading();
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
        }
    }

    /**
     * Login and switch path. It mirrors BingNet, but it stores the credentials in the static
     * Brasaria_Statics.mHashMap_Login, replacing any earlier map, and the auth objects built here
     * are not handed the map themselves.
     */
    private void updateUI() {
        Logs.i("info", Log_Tag + " onUserInfoFetched  updateUI updateUIupdateUI");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
        boolean isLoggedIn = accessToken != null ? true : false;
        if (isLoggedIn) {
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object,
                                                GraphResponse response) {
                            Profile mProfile = Profile.getCurrentProfile();
                            String Uid = accessToken.getUserId();//UID
                            String Token = accessToken.getToken();//token
                            Logs.i("info", Log_Tag + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
                            Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                            if(mProfile != null) {
                                Brasaria_Statics.mHashMap_Login.put("NickName", mProfile.getName());
                            }
                            Brasaria_Statics.mHashMap_Login.put("Uid", Uid);
                            Brasaria_Statics.mHashMap_Login.put("accessToken", Token);
                            // ISChange picks the request: false starts Brasaria_US_LoginAuth with
                            // mOnCompleteListener, and true starts the switch auth with
                            // mOnSwitchCompleteListener.
                            if (!ISChange) {
                                mLoginAuth = new Brasaria_US_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, mOnCompleteListener);
                                new Thread(check).start();
                            } else {
                                // 切号登录
                                mLoginAuthSwitch = new Brasaria_US_LoginAuth_Switch(Brasaria_Entry_Model.mActivity, userPlatformId, mOnSwitchCompleteListener);
                                new Thread(switchcheck).start();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", Brasaria_FB_Charging.REQUEST_FIELDS);
            request.setParameters(parameters);
            GraphRequest.executeBatchAsync(request);

        } else {
            Brasaria_Loading.stop_Loading();
            // IsExecute is cleared on every failure reported before server auth, as onError and
            // onCancel below also do.
            Brasaria_Statics.IsExecute = false;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            // With no callback set, the result goes to the global Brasaria_Statics handlers. The
            // same rule applies in the auth listener below.
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            } else {
                mFBLib_Login_callback.LoginFail(ISChange,mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
            }
        }
    }

    /**
     * Result of the normal login auth. Both branches stop loading and drop mLoginAuth. A failure
     * also logs out of Facebook, so a rejected login does not leave the SDK session open.
     */
    private Brasaria_US_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_US_LoginAuth.OnCompleteListener() {
        @Override
        public void onComplete_Fail(int ErrorCode, String ErrorMsg) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            if (mFBLib_Login_callback == null) {
                Brasaria_Statics.LoginFail(ErrorCode, ErrorMsg);
            } else {
                mFBLib_Login_callback.LoginFail(ISChange,mSwitchFlag, ErrorCode, ErrorMsg);
            }
        }

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            Brasaria_Loading.stop_Loading();
            mLoginAuth = null;
            // Login type 2 is stored both in the static field and through SetUp_Login_type. The
            // switch listener does the same.
            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);
            if (mFBLib_Login_callback == null) {
                // With no callback set, recoverState is tried first, and
                // Brasaria_Statics.LoginSuccess runs only when it returns false. With a callback
                // set, recoverState is skipped.
                if (!Brasaria_BasePlay_Static.recoverState(userinfo, false)) {
                    Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
                }
            } else {
                mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
            }
        }
    };

    /**
     * Result of the switch auth. Unlike the normal listener, it calls mFBLib_Login_callback with
     * no null check, so SwitchAccount needs SetLoginCallback to have been called first.
     */
    private Brasaria_US_LoginAuth_Switch.OnCompleteListener mOnSwitchCompleteListener = new Brasaria_US_LoginAuth_Switch.OnCompleteListener() {

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            Brasaria_FBPlay_Charging.now_Login_type = 2;
            Brasaria_FBPlay_Charging.SetUp_Login_type(2);
            mFBLib_Login_callback.LoginSuccess(ISChange, brasaria_token, userinfo);
        }

        @Override
        public void onComplete_Fail(int ErrorCode, String ErrorMsg) {
            Brasaria_Loading.stop_Loading();
            mLoginAuthSwitch = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            mFBLib_Login_callback.LoginFail(ISChange, mSwitchFlag,
                    ErrorCode, ErrorMsg);
        }
    };

    /**
     * Result of the binding request, reported to the listener stored by BindAccount. Failure also
     * logs out of Facebook, and both branches clear mBrasaria_US_Binding so the next bind builds a
     * new one.
     */
    private Brasaria_US_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_US_Binding.OnBindUsCompleteListener() {
        @Override
        public void onComplete_Success() {
            mBrasaria_US_Binding = null;
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Success();
        }

        @Override
        public void onComplete_Fail(int ErrorCode, String ErrorMsg) {
            mBrasaria_US_Binding = null;
            mBrasaria_FB_Charging.mFacebook_SDK.Logout();
            Brasaria_Loading.stop_Loading();
            mOnBindCompleteListener.onComplete_Fail(ErrorCode, ErrorMsg);
        }
    };

    /**
     * @param ShareTitle 分享标题
     * @param ShareContent 分享内容
     * @param ShareLocalImgPath 分享的本地图片路径
     * @param ShareNetUrl 分享的网络图片路径
     */
    public void GoSnsShare(int ThirdType, String ShareTitle, String ShareContent, String ShareLocalImgPath,
            String ShareNetUrl) {
        mBrasaria_FB_Charging.GoSnsShare(ThirdType, ShareTitle, ShareContent, ShareLocalImgPath, ShareNetUrl);
    }

    /**
     * Stores the listener and switches to bind mode before starting the SDK login, so onCompleted
     * goes to BingNet. ISChange is left as it was. Returns true before any result.
     */
    public boolean BindAccount(Brasaria_BasePlay_Static.OnBindCompleteListener Listener) {
        mOnBindCompleteListener = Listener;
        IsBindAccount = true;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
        return true;
    }


    /**
     * 切号登录
     */
    public void SwitchAccount(boolean flag) {
        // ISChange stays true until Login or UnBindAccount clears it, so later SDK results keep
        // using the switch auth until then.
        mSwitchFlag = flag;
        ISChange = true;
        IsBindAccount = false;
        mBrasaria_FB_Charging.FBlogin_SDK(mBrasariaFBOnCompleteListener);
    }

    /**
     * Only stores the listener and clears both mode flags; it sends no request. unBind starts the
     * request and uses the listener passed to it, not this field.
     */
    public boolean UnBindAccount(Brasaria_US_UnBinding.OnUnBindUsCompleteListener Listener) {
        mOnUnBindUsCompleteListener = Listener;
        IsBindAccount = false;
        ISChange = false;
        return true;
    }

    /**
     * Shows loading and starts Brasaria_US_UnBinding for Account on a new thread. That request
     * gets the listener given here, so closing the dialog is up to that object or its listener.
     */
    public void unBind(String Account, Brasaria_US_UnBinding.OnUnBindUsCompleteListener mOnUnBindUsCompleteListener){
        Logs.i("info", Log_Tag + " onUserInfoFetched  BingNet BingNetBingNetBingNet");
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
        mBrasaria_US_UnBinding = new Brasaria_US_UnBinding(Brasaria_Entry_Model.mActivity, userPlatformId, Account, mOnUnBindUsCompleteListener);
        new Thread(unBindcheck).start();
    }
    public void Goto_UserCenter() {
        Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter  ");
    }

    /**
     * Exit, Pay and Analysis_ChargrInfo return false without any action. The lifecycle hooks
     * below, apart from onStart, do nothing or only log.
     */
    public boolean Exit() {
        return false;
    }

    public boolean Pay() {
        return false;
    }

    public void ShowFloatFrame() {

    }

    public void CloseFloatFrame() {

    }

    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }

    public void Destroyed() {
        mBrasaria_FB_Charging.Destroyed();
    }

    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(false, false, true);
    }

    public String Channel_Spreads(String... sql) {
        // sql[0] is read for the log, so a call with no arguments throws
        // ArrayIndexOutOfBoundsException before reaching the helper.
        Logs.i("info", Log_Tag + " Channel_Spreads data =" + sql[0]);

        return mBrasaria_FB_Charging.Channel_Spreads(sql);
    }

    public boolean Analysis_ChargrInfo(JSONObject Product_Info) {
        return false;
    }

    public void brasaria_logout() {
        mBrasaria_FB_Charging.brasaria_logout();
    }

    public void logout() {
        mBrasaria_FB_Charging.logout();
    }

    public void onRestart() {

    }

    public void onStart() {
        mBrasaria_FB_Charging.onStart();
    }

    public void onStop() {

    }

    public void onPause() {
        Logs.i("info", Log_Tag + " onPause =  ");
    }

    public void onResume() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Shared by all three entry points: the flags set just before FBlogin_SDK decide where each
     * outcome goes. In bind mode, errors and cancels go only to mOnBindCompleteListener, and
     * IsExecute is left unchanged.
     */
    Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
        @Override
        public void onError(FacebookException error) {
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange,mSwitchFlag, 10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
                }
            } else {
                // Bind mode reports code 10 with the error message, for an SDK error and for a
                // cancel alike.
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }

        @Override
        public void onCompleted(JSONObject me, GraphResponse response) {
            // The JSON and response passed here are ignored; updateUI and BingNet fetch the "me"
            // data again with the current token.
            if (!IsBindAccount) {
                updateUI();
            } else {
                BingNet();
            }

        }

        @Override
        public void onCancel() {
            // Outside bind mode a cancel reports code 11 with the cancel message, while an SDK
            // error reports code 10 with the error message.
            if (!IsBindAccount) {
                Brasaria_Statics.IsExecute = false;
                if (mFBLib_Login_callback == null) {
                    Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                } else {
                    mFBLib_Login_callback.LoginFail(ISChange,mSwitchFlag, 11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
                }
            } else {
                mOnBindCompleteListener.onComplete_Fail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
            }
        }

    };

}
