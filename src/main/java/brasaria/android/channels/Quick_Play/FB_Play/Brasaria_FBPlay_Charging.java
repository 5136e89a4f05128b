/*
 * Runs a charging channel that puts quick login, optional Google, Facebook, Twitter and VK logins,
 * Google billing and Google review behind the base charging interface. Init fills the static
 * helper fields, creating third-party login helpers only for names listed in
 * Brasaria_BasePlay_Static.LoginTypeInfo. Lifecycle, activity-result, pay and Channel_Spreads
 * calls are then forwarded to whichever helpers exist. When a third-party login succeeds and
 * recoverState returns false, the provider is recorded in static now_Login_type and in the
 * "usfbplay" preferences, and logout later reads now_Login_type to pick the provider to sign out
 * of. Failures during an account switch open a retry dialog whose confirm button reopens a switch
 * screen chosen by mSwitchFlag.
 */
package brasaria.android.channels.Quick_Play.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_ImplicitLogin_Heart;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Pay_BindAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Quick_SwitchFunction;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_BindAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_Ucenter_SwitchAccount;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_BindEmailLogin;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * The helper references and login-type fields are static, so a later Init on any instance replaces
 * the helpers seen by every caller, and the static accessors work only after some instance has run
 * Init.
 */
public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {

    /**
     * Prefix added to the log lines written by Goto_UserCenter and onPause.
     */
    private static final String LogInfo = "FBPlay ==>";
    /**
     * Name of the private preference file that holds the last login type; it is passed as the file
     * name in both the reader and the writer.
     */
    private static final String SharedPreferences = "usfbplay";
    /**
     * Key of the int login type inside that preference file.
     */
    private static final String UP_lOGIN_KEY = "up_login";
    /**
     * Login type codes saved under UP_lOGIN_KEY; 0 is also the value read back when nothing has
     * been saved yet. logout compares now_Login_type against the literals 1 to 4, which match
     * GOOGLE, FB, VK and Twitter here.
     */
    public static final int UP_lOGIN_TYPE_BRASARIA = 0;
    public static final int UP_lOGIN_TYPE_GOOGLE = 1;
    public static final int UP_lOGIN_TYPE_FB = 2;
    public static final int UP_lOGIN_TYPE_VK = 3;
    public static final int UP_lOGIN_TYPE_Twitter = 4;

    /**
     * Helpers created in Init and initOtherThirdLogin. A third-party helper stays null when its
     * provider is not configured, which is why pay, lifecycle and activity-result forwarding test
     * for null before calling.
     */
    public static Brasaria_QuickLogin_Charging mBrasaria_QuickLogin_Charging;
    public static Brasaria_GoogleLogin_Charging mBrasaria_GoogleLib_Login;
    public static Brasaria_FBLogin_Charging mBrasaria_FB_Charging;
    public static Brasaria_Google_Charging mBrasaria_Google_Charging;
    public static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;
    public static Brasaria_VkLogin_Charging mBrasaria_VkLogin_Charging;
    public static Brasaria_TwitterLogin_Charging mBrasaria_TwitterLogin_Charging;

    /**
     * Cached copy of the saved login type, loaded in Init and refreshed by SetUp_Login_type; in
     * this class it is only written to logs.
     */
    private static int up_Login_type;
    /**
     * Set only by the Google, Facebook, VK and Twitter success callbacks, never by quick login,
     * and it starts at 0, so logout takes its direct LogoutSuccess branch until a third-party
     * login has succeeded.
     */
    public static int now_Login_type;
    /**
     * Copied from the switchFlag argument of each third-party LoginFail before any dialog is
     * shown, so the confirm listener acts on the most recent failure.
     */
    private boolean mSwitchFlag = false;// 切换账户失败后使用的标志。
    /**
     * Created in Init after InitSuccess is reported and stopped in Destroyed.
     */
    private static Brasaria_BasePlay_ImplicitLogin_Heart mImplicitLoginHeartBeat;

    /**
     * Receives quick login results; unlike the third-party callbacks it reports through
     * LoginSuccess instead of SwitchingLoginSuccess and leaves now_Login_type alone.
     */
    private Brasaria_QuickLogin_Charging.QuickLib_Login_callback mQuickLib_Login_callback = new Brasaria_QuickLogin_Charging.QuickLib_Login_callback() {
        @Override
        public void LoginFail(boolean ischange, int status, String data) {
            // The failure is reported to the game first, then a short toast shows the text that
            // GetToast_Ucenter picks for this status.
            Brasaria_Statics.LoginFail(status, data);
            Brasaria_Toast.makeText_ex(Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status),
                    Toast.LENGTH_SHORT);
        }

        @Override
        public void LoginSuccess(boolean ischange, String token, String data) {
            SetUp_Login_type(UP_lOGIN_TYPE_BRASARIA);
            // data is dereferenced here, so a null data string would throw before the login is
            // reported.
            Logs.i("info", "data=" + data.toString());
            Log.i("msg", "quick Login");
            // When recoverState returns true it has dealt with the data and no LoginSuccess is
            // sent; the login type is saved as BRASARIA before this check, so it is saved either
            // way.
            if (!Brasaria_BasePlay_Static.recoverState(data, false))
            {
                Brasaria_Statics.LoginSuccess(token, data);
            }

        }
    };

    /*
     * Google lib version
     */
    private Brasaria_GoogleLogin_Charging.Google_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLogin_Charging.Google_Login_callback() {
        @Override
        public void LoginFail(boolean ischange, boolean switchFlag, int status, String data) {
            mSwitchFlag = switchFlag;
            // The locale is checked and re-applied ahead of the string lookups below.
            Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }

            Logs.i("info", "Google LoginFail ischange :" + ischange);
            Logs.i("info", "Google LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "Google LoginFail now_Login_type :" + now_Login_type);

            // ischange is true when the failure came from the switch-account flow, the only case
            // that gets a dialog here.
            if (ischange) {
                // 切换按钮切换失败调用
                int ErrorCodeID = 0;
                String showerreo = "";
                // Codes above 9000 use the errorcode_ resource family, all others the ucenter_
                // family; 9000 itself goes to ucenter_. Example: 9001 looks up
                // "brasaria_us_ui_string_errorcode_9001", 100 looks up "brasaria_ucenter_100".
                if (status > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + status, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                // The generic switch-failure text is loaded first and replaced only when the
                // lookup gave a positive id, so a status with no matching resource still shows a
                // message.
                showerreo = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    showerreo = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                // Dialog with retry and cancel-game labels and the chosen message; its confirm
                // button goes through mOnTipClickListener_changefail and reopens a switch screen.
                new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), showerreo,
                        mOnTipClickListener_changefail).show();

            }
        }

        @Override
        public void LoginSuccess(boolean ischange, String token, String data, String nikename, String headurl) {
            // True is passed here, where the quick login passes false. When recoverState returns
            // true nothing below runs: neither type field changes and no switching success is
            // reported.
            if (!Brasaria_BasePlay_Static.recoverState(data, true))
            {
                // now_Login_type is set in memory for logout, and SetUp_Login_type also persists
                // the type and refreshes up_Login_type.
                now_Login_type = UP_lOGIN_TYPE_GOOGLE;
                SetUp_Login_type(UP_lOGIN_TYPE_GOOGLE);
                Log.i("msg", "google SwitchingLogin");
                // A successful switch is reported as SwitchingLoginSuccess, not as the
                // LoginSuccess the quick login uses.
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
                setLog("google");
            }

        }
    };

    /**
     * Classifies the current user's bindings from the "binddingPlatformId" field. A null or empty
     * array gives 0. One entry with "0330" gives 1, one entry with any other id gives 2, and two
     * or more entries give 3. If reading the single entry throws, for example when the key is
     * missing, the exception is logged and 0 is returned. The same "0330" id marks the Google type
     * in CheckLoginTypeIsGoogle.
     */
    public static int CheckAccountBind() {
        int bindtype = 0;
        JSONArray UserBinddingInfo = null;

        UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
        if (UserBinddingInfo == null) {
            return bindtype;
        }
        Logs.i("info", "CheckAccountBind  UserBinddingInfo = " + UserBinddingInfo);

        try {
            int length = UserBinddingInfo.length();
            if (length == 0) {
                bindtype = 0;
            } else if (length == 1) {
                JSONObject json = UserBinddingInfo.getJSONObject(0);
                String BinddingPlatformId = json.getString("binddingPlatformId");
                if (BinddingPlatformId.equals("0330")) {
                    bindtype = 1;
                } else {
                    bindtype = 2;
                }
            } else if (length >= 2) {
                bindtype = 3;
            }
        } catch (Exception e) {
            Logs.i("info", "CheckAccountBind e =" + e);
        }
        return bindtype;
    }

    /**
     * Returns Brasaria_BasePlay_Static.mBindMap itself when it is set. Otherwise it builds a new
     * map of "platformId" to "thirdUserId" from the binding array on every call and does not store
     * it back. An entry missing either key is skipped after its stack trace is printed, and a
     * repeated platformId keeps the last entry's user id. An empty map means no bindings, which
     * the pay and us_checkBindAccount checks depend on.
     */
    public static Map<String, String> CheckAccountBindMap() {
        Map<String, String> bindMap = new HashMap<String, String>();
        if (Brasaria_BasePlay_Static.mBindMap != null) {
            return Brasaria_BasePlay_Static.mBindMap;
        }

        JSONArray UserBinddingInfo = null;
        UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo();
        if (UserBinddingInfo == null) {
            return bindMap;
        }
        Logs.i("info", "CheckAccountBindMap  UserBinddingInfo = " + UserBinddingInfo);

        for (int i = 0; i < UserBinddingInfo.length(); i++) {
            try {
                JSONObject json = UserBinddingInfo.getJSONObject(i);
                String platformId = json.getString("platformId");
                String thirdUserId = json.getString("thirdUserId");
                bindMap.put(platformId, thirdUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bindMap;

    }

    /**
     * Listener for the switch-failure dialog. Confirm opens the quick switch screen when the
     * failing provider passed switchFlag true, and the user-center switch screen otherwise; cancel
     * does nothing.
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_changefail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {
        @Override
        public void onClickConfirm() {
            if (mSwitchFlag) {
                // 调出账户切换的界面
                new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
            } else {
                Brasaria_USNew_Ucenter_SwitchAccount ucs = new Brasaria_USNew_Ucenter_SwitchAccount(
                        Brasaria_Entry_Model.mActivity);
                ucs.show();
            }
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * Each CheckLoginTypeIs method compares the current user's platform id with one fixed string.
     * It returns false when userInfo is null or the id is empty according to
     * Brasaria_Statics.IsNull, so none of them throws on a missing user.
     */
    public static boolean CheckLoginTypeIsFB() {
        if (Brasaria_Entry_Model.getInstance().userInfo == null) {
            return false;
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())) {
            return false;
        }
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0231")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same "0330" id that CheckAccountBind maps to bindtype 1.
     */
    public static boolean CheckLoginTypeIsGoogle() {
        if (Brasaria_Entry_Model.getInstance().userInfo == null) {
            return false;
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())) {
            return false;
        }
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0330")) {
            return true;
        }
        return false;
    }

    /**
     * Same checks as above, matching the id "0488".
     */
    public static boolean CheckLoginTypeIsVK() {
        if (Brasaria_Entry_Model.getInstance().userInfo == null) {
            return false;
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())) {
            return false;
        }
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0488")) {
            return true;
        }
        return false;
    }

    /**
     * Same checks as above, matching the id "0325".
     */
    public static boolean CheckLoginTypeIsTwwiter() {
        if (Brasaria_Entry_Model.getInstance().userInfo == null) {
            return false;
        }
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId())) {
            return false;
        }
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0325")) {
            return true;
        }
        return false;
    }

    // VK Login
    private Brasaria_VkLogin_Charging.Login_VK_callback mLogin_VK_callback = new Brasaria_VkLogin_Charging.Login_VK_callback() {
        @Override
        public void LoginFail(boolean ischange, boolean switchFlag, int status, String data) {
            // Stored before the dialog so the confirm listener sees this failure's flag.
            mSwitchFlag = switchFlag;
            Logs.i("info", "vk LoginFail ischange :" + ischange);
            Logs.i("info", "vk LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "vk LoginFail now_Login_type :" + now_Login_type);

            if (ischange) {
                // 切换按钮切换失败调用
                int ErrorCodeID = 0;
                String showerreo = "";
                // The id is chosen the same way as in the Google callback: above 9000 the
                // errorcode_ resource, otherwise the ucenter_ one.
                if (status > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + status, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                showerreo = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    showerreo = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), showerreo,
                        mOnTipClickListener_changefail).show();

            } else {
                int ErrorCodeID;
                ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                        "string");
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
            }
        }

        @Override
        public void LoginSuccess(boolean ischange, String token, String data) {
            if (!Brasaria_BasePlay_Static.recoverState(data, true))
            {
                now_Login_type = UP_lOGIN_TYPE_VK;
                SetUp_Login_type(UP_lOGIN_TYPE_VK);
                Log.i("msg", "vk SwitchingLogin");
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
                setLog("vk");
            }
        }
    };

    // Twitter
    private Brasaria_TwitterLogin_Charging.Login_Twitter_callback mLogin_Twitter_callback = new Brasaria_TwitterLogin_Charging.Login_Twitter_callback() {
        @Override
        public void LoginFail(boolean ischange, boolean switchFlag, int status, String data) {
            mSwitchFlag = switchFlag;
            Logs.i("info", "twitter LoginFail ischange :" + ischange);
            Logs.i("info", "twitter LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "twitter LoginFail now_Login_type :" + now_Login_type);

            if (ischange) {
                // 切换按钮切换失败调用
                int ErrorCodeID = 0;
                String showerreo = "";
                if (status > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + status, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                showerreo = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    showerreo = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), showerreo,
                        mOnTipClickListener_changefail).show();

            } else {
                int ErrorCodeID;
                if (status > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + status, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
            }
        }

        @Override
        public void LoginSuccess(boolean ischange, String token, String data) {
            // Same recoverState gate as the other providers; on false the type is recorded as
            // Twitter and a "twitter" event is logged.
            if (!Brasaria_BasePlay_Static.recoverState(data, true))
            {
                now_Login_type = UP_lOGIN_TYPE_Twitter;
                SetUp_Login_type(UP_lOGIN_TYPE_Twitter);
                Log.i("msg", "twitter SwitchingLogin");
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
                setLog("twitter");
            }
        }
    };

    /**
     * Facebook login results; LoginFail refreshes the locale first, as the Google callback does.
     */
    private Brasaria_FBLogin_Charging.FBLib_Login_callback mFBLib_Login_callback = new Brasaria_FBLogin_Charging.FBLib_Login_callback() {
        @Override
        // -------------------------------------------------Facebook回调
        public void LoginFail(boolean ischange, boolean switchFlag, int status, String data) {
            mSwitchFlag = switchFlag;
            Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
                Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
            }
            Logs.i("info", "fb LoginFail ischange :" + ischange);
            Logs.i("info", "fb LoginFail up_Login_type :" + up_Login_type);
            Logs.i("info", "fb" + now_Login_type);

            if (ischange) {
                // 切换按钮切换失败调用
                int ErrorCodeID = 0;
                String showerreo = "";
                if (status > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + status, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                            "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                showerreo = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    showerreo = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"), Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancelgame"), showerreo,
                        mOnTipClickListener_changefail).show();

            } else {
                int ErrorCodeID;
                ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + status,
                        "string");
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_changelogin_fail");
                if (ErrorCodeID > 0) {
                    Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
            }
        }

        @Override
        public void LoginSuccess(boolean ischange, String token, String data) {
            // On success the type is recorded as FB, and the event message is "facebook", not
            // "fb".
            if (!Brasaria_BasePlay_Static.recoverState(data, true))
            {
                now_Login_type = UP_lOGIN_TYPE_FB;
                SetUp_Login_type(UP_lOGIN_TYPE_FB);
                Log.i("msg", "fb SwitchingLogin");
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
                setLog("facebook");
            }
        }
    };

    @Override
    public void CloseFloatFrame() {
    }

    @Override
    public void ShowFloatFrame() {
    }

    /**
     * Charging is delegated to the Google billing helper; before Init it is null and false is
     * returned.
     */
    @Override
    public boolean Pay() {
        if (mBrasaria_Google_Charging == null) {
            return false;
        }
        return mBrasaria_Google_Charging.Pay();
    }

    /**
     * Shows the exit dialog and returns true at once; the result does not depend on what the user
     * picks.
     */
    @Override
    public boolean Exit() {
        Brasaria_US_ExitReminderBox exit_reminder = new Brasaria_US_ExitReminderBox(Brasaria_Entry_Model.mActivity,
                false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_exit_msg"));
        exit_reminder.show();
        return true;
    }

    /**
     * Always opens the quick switch screen, whichever provider is active.
     */
    @Override
    public void SwitchAccount() {
        new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
    }

    /**
     * The Google charging objects and login objects are set up before InitSuccess is reported; the
     * saved login type and the heartbeat are set up after it. Mode 0 is MODE_PRIVATE and the
     * default 0 equals UP_lOGIN_TYPE_BRASARIA.
     */
    @Override
    public void Init() {
        // Google billing and review helpers are created unconditionally, unlike the third-party
        // login helpers.
        mBrasaria_Google_Charging = new Brasaria_Google_Charging();
        mBrasaria_Google_Charging.Init();

        mBrasaria_GoogleReview_Charging = new Brasaria_GoogleReview_Charging();
        mBrasaria_GoogleReview_Charging.Init();

        // The callback is attached right after creation, so Login never runs on a helper without
        // one.
        mBrasaria_QuickLogin_Charging = new Brasaria_QuickLogin_Charging();
        mBrasaria_QuickLogin_Charging.SetLoginCallback(mQuickLib_Login_callback);

        initOtherThirdLogin();

        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();

        // Loaded from the same file and key that SetUp_Login_type writes.
        up_Login_type = Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE).getInt(UP_lOGIN_KEY,
                0);

        Logs.i("info", "up_Login_type  === " + up_Login_type);

        mImplicitLoginHeartBeat = new Brasaria_BasePlay_ImplicitLogin_Heart();

        if (mImplicitLoginHeartBeat != null) {
            mImplicitLoginHeartBeat.CreateImplicitLoginHeartBeat();
        }

    }

    /**
     * Creates one helper for each recognized name in LoginTypeInfo ("google", "facebook",
     * "twitter", "vk"), registers the matching callback and ignores unknown names. A repeated name
     * creates a new helper that replaces the first. Example: {"google","vk"} creates the Google
     * and VK helpers, then a Facebook helper only if CheckFacebookClass returns true.
     */
    private void initOtherThirdLogin() {
        int LoginType = 0;
        boolean isExitFacebook = false;
        // A null array leaves the count at 0, so no helper is created and only the Facebook
        // fallback check below still runs.
        if (Brasaria_BasePlay_Static.LoginTypeInfo != null) {
            LoginType = Brasaria_BasePlay_Static.LoginTypeInfo.length;
        }
        for (int i = 0; i < LoginType; i++) {
            // equals is called on each element, so the array must not contain null.
            if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("google")) {
                mBrasaria_GoogleLib_Login = new Brasaria_GoogleLogin_Charging();
                mBrasaria_GoogleLib_Login.init();
                mBrasaria_GoogleLib_Login.SetLoginCallback(mGoogleLib_Login_callback);
            } else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("facebook")) {
                mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
                mBrasaria_FB_Charging.Init();
                mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
                isExitFacebook = true;
            } else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("twitter")) {
                mBrasaria_TwitterLogin_Charging = new Brasaria_TwitterLogin_Charging();
                mBrasaria_TwitterLogin_Charging.init();
                mBrasaria_TwitterLogin_Charging.SetTwitterCallback(mLogin_Twitter_callback);
            } else if (Brasaria_BasePlay_Static.LoginTypeInfo[i].equals("vk")) {
                mBrasaria_VkLogin_Charging = new Brasaria_VkLogin_Charging();
                mBrasaria_VkLogin_Charging.init();
                mBrasaria_VkLogin_Charging.SetVKCallback(mLogin_VK_callback);
            }
        }
        Logs.i("info", "initOtherThirdLogin isExitFacebook =" + isExitFacebook);
        // Facebook is also set up when it is not listed, as long as CheckFacebookClass returns
        // true; the flag prevents a second helper when it was listed.
        if (!isExitFacebook && Brasaria_BasePlay_Static.CheckFacebookClass()) {
            mBrasaria_FB_Charging = new Brasaria_FBLogin_Charging();
            mBrasaria_FB_Charging.Init();
            mBrasaria_FB_Charging.SetLoginCallback(mFBLib_Login_callback);
        }
    }

    /**
     * Shuts down the Google billing helper, the Facebook helper and the heartbeat when they exist.
     */
    @Override
    public void Destroyed() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.Destroyed();
        }
        if (mBrasaria_FB_Charging != null) {
            mBrasaria_FB_Charging.Destroyed();
        }
        if (mImplicitLoginHeartBeat != null) {
            mImplicitLoginHeartBeat.DestroyImplicitLoginHeartBeat();
        }
    }

    /**
     * Returns null until Init has run.
     */
    public static Brasaria_Google_Charging getGoogle() {
        return mBrasaria_Google_Charging;
    }

    @Override
    public String GetEnableInterface() {
        // The same three true flags are passed on every call.
        return Brasaria_Statics.GetEnableInterface(true, true, true);
    }

    /**
     * Always starts the quick login whatever the saved type is; that type is only logged. Init
     * must run first because mBrasaria_QuickLogin_Charging is created there.
     */
    @Override
    public boolean Login() {
        Logs.i("info", " up_Login_type : " + up_Login_type);

        mBrasaria_QuickLogin_Charging.Login();

        // Cleared right after the quick login request is issued.
        Brasaria_Statics.IsExecute = false;

        return true;
    }

    /**
     * Does nothing when the current user id is empty. Otherwise the provider is picked by
     * now_Login_type: 1 Google, 2 Facebook, 3 VK, 4 Twitter, and each is signed out only if its
     * helper exists. Any other value, including the initial 0 after quick login, reports
     * LogoutSuccess right here.
     */
    @Override
    public void logout() {
        // userInfo is dereferenced without a null check here, so it must already be set.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {

            if (now_Login_type == 2) {
                if (mBrasaria_FB_Charging != null) {
                    mBrasaria_FB_Charging.logout();
                }
            } else if (now_Login_type == 1) {
                if (mBrasaria_GoogleLib_Login != null) {
                    mBrasaria_GoogleLib_Login.google_signOut();
                }
            } else if (now_Login_type == 3) {
                if (mBrasaria_VkLogin_Charging != null) {
                    mBrasaria_VkLogin_Charging.vk_signOut();
                }

            } else if (now_Login_type == 4) {
                if (mBrasaria_TwitterLogin_Charging != null) {
                    mBrasaria_TwitterLogin_Charging.tw_signOut();
                }
            } else {
                // 当前界面 直接调用 接口
                Brasaria_Statics.LogoutSuccess();
            }

        }
    }

    /**
     * Forwarded to the Facebook helper whatever thirdType is; nothing happens when that helper is
     * absent.
     */
    @Override
    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
        if (mBrasaria_FB_Charging != null) {
            mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
        }
    }

    @Override
    public void Goto_UserCenter() {
        Logs.i("info", LogInfo + " Goto_UserCenterGoto_UserCenter  ");
        // The bind-account screen opens only for a user with a non-empty id.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        }
    }

    /**
     * The billing helper is used without a null check, so Init must have run.
     */
    @Override
    public boolean Analysis_ChargrInfo(JSONObject jsonobj) {
        return mBrasaria_Google_Charging.Analysis_ChargrInfo(jsonobj);
    }

    /**
     * Always answers 1 at once, on the caller's thread.
     */
    @Override
    public void Channel_CheckAsynchronousPay(final Brasaria_Base_Charging.Charging_CheckAsynchronousPay_callback callback) {

        Logs.i("info", "Channel_CheckAsynchronousPay AsynchronousPay_OK");
        callback.callback(1);

    }

    /**
     * The user counts as unbound when the binding map is empty and neither BindEmail nor
     * BindAccount is set. An unbound user gets the bind dialog on the UI thread, and the callback
     * receives the dialog's flag later. Any bound user gets 3 at once, on the caller's thread.
     */
    @Override
    public void Channel_CheckPayBindAccount(final Brasaria_Base_Charging.Charging_CheckBinding_callback callback) {
        if (CheckAccountBindMap().size() == 0 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
                && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Brasaria_USNew_Pay_BindAccount(Brasaria_Entry_Model.mActivity,
                            new Brasaria_USNew_Pay_BindAccount.Binding_callback() {
                                @Override
                                public void callback(int flag) {
                                    callback.callback(flag);
                                }
                            }).show();
                }
            });
        } else {
            callback.callback(3);
        }

    }

    /**
     * params[0] names the operation, so at least one element is required. Only the SkuDetails
     * names and us_checkBindAccount return a value; every other branch, including those that
     * delegate, returns "", and the delegates' results are dropped.
     */
    @Override
    public String Channel_Spreads(String... params) {
        String method_name = params[0];
        Logs.i("info", "Base_Charging Channel_Spreads data =" + params[0]);

        // ExitConfirm is recognized but does nothing and returns "".
        if (method_name.equals("ExitConfirm")) {

        } else if (method_name.equals("SkuDetails") || method_name.equals("SubsSkuDetails")) {
            if (mBrasaria_Google_Charging == null) {
                return "";
            }
            // For these two names the billing helper's string is returned to the caller.
            return mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.startsWith("GoogleAchievements") || method_name.equals("GoogleLoginAuthorizationSimply")) {
            if (mBrasaria_GoogleLib_Login == null) {
                return "";
            }
            mBrasaria_GoogleLib_Login.Channel_Spreads(params);

        } else if (method_name.equals("Login") || method_name.equals("share") || method_name.equals("PhotoShare")
                || method_name.equals("GetFriendInfo") || method_name.equals("Friend_Invitation")
                || method_name.equals("FB_GetFriendList") || method_name.equals("FB_GetFriendList_taggable")
                || method_name.equals("FB_GetFriendList_invitable") || method_name.equals("FB_GetFriendList_next")
                || method_name.equals("FB_GetFriendList_previous") || method_name.equals("FB_GetFriendList_after")
                || method_name.equals("FB_GetFriendList_invitable_after")
                || method_name.equals("FB_GetFriendList_before")
                || method_name.equals("FB_GetFriendList_invitable_before")) {

            // All Facebook operations share this single null check and return "" when Facebook is
            // not set up.
            if (mBrasaria_FB_Charging == null) {
                return "";
            }
            mBrasaria_FB_Charging.Channel_Spreads(params);

        } else if (method_name.equals("to_GooglePlay")) {
            // Opens this app's own store page using the activity's package name.
            rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());

        } else if (method_name.equals("showAppReview")) {
            // The review helper is created in Init, so this needs Init to have run.
            mBrasaria_GoogleReview_Charging.Channel_Spreads(params);

        } else if (method_name.equals("CheckGooglePreRegistrationCode")) {
            // The pre-registration, promotion, points and inventory names below are all forwarded
            // unchanged to the billing helper, which reads params itself.
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("ConsumeGooglePreRegistrationCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("QueryInventoryPurchase")) {
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("CheckGooglePromotionCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("CheckGooglePointsCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("CheckGoogleEapCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(params);

        } else if (method_name.equals("CloseAccountWithUserInfo")) {
            Logs.i("msg", "CloseAccountWithUserInfo");
            // The dialog appears only when the user has a token; see showDeleteAccountRemind.
            showDeleteAccountRemind();

        } else if (method_name.equals("twitter_share") || method_name.equals("twitter_PhotoShare")) {
            // The Twitter helper is created only when "twitter" is in LoginTypeInfo, and it is
            // called here without a check.
            mBrasaria_TwitterLogin_Charging.Channel_Spreads(params);

        } else if (method_name.equals("us_SwitchAccount")) {
            // The screen is shown on the UI thread, while "" is returned to the caller right away.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    us_SwitchAccount();
                }
            });
        } else if (method_name.equals("us_BindAccount")) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    us_BindAccount();
                }
            });
        } else if (method_name.equals("us_checkBindAccount")) {
            // The same unbound test as Channel_CheckPayBindAccount: "0" when the map is empty and
            // neither BindEmail nor BindAccount is set, otherwise "1".
            if (CheckAccountBindMap().size() == 0 && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)
                    && TextUtils.isEmpty(Brasaria_BasePlay_Static.BindAccount)) {
                return "0";
            } else {
                return "1";
            }
        } else if (method_name.equals("ShowBindEmail")) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An already bound email is reported through Callback_ShowBindEmail with no
                    // dialog; otherwise the bind dialog opens and reports through the same
                    // callback name on success.
                    if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
                        bindEmailCallback("1", "0", "Callback_ShowBindEmail", Brasaria_BasePlay_Static.BindEmail);
                    } else {
                        bindEmail();
                    }
                }
            });

        } else if (method_name.equals("CheckBindEmail")) {
            // Answered through the spreads callback on the caller's thread; an empty emailAccount
            // means no email is bound.
            if (!TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)) {
                bindEmailCallback("1", "0", "Callback_CheckBindEmail", Brasaria_BasePlay_Static.BindEmail);
            } else {
                bindEmailCallback("1", "0", "Callback_CheckBindEmail", "");
            }

        } else if (method_name.equals("PlayAgain")) {
            // Reset work runs on the UI thread, and the result arrives later as
            // Callback_PlayAgain.
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    us_PlayAgain();
                }
            });

        }
        return "";
    }

    @Override
    public void onRestart() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onRestart();
        }
    }

    /**
     * onStart reaches the billing, Facebook and Google login helpers; onStop reaches only billing
     * and Google login; the other lifecycle calls reach only billing.
     */
    @Override
    public void onStart() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onStart();
        }
        if (mBrasaria_FB_Charging != null) {
            mBrasaria_FB_Charging.onStart();
        }
        if (mBrasaria_GoogleLib_Login != null) {
            mBrasaria_GoogleLib_Login.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onStop();
        }
        if (mBrasaria_GoogleLib_Login != null) {
            mBrasaria_GoogleLib_Login.onStop();
        }
    }

    @Override
    public void onResume() {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onResume();
        }
    }

    @Override
    public void onPause() {
        Logs.i("info", LogInfo + " onPause =  ");

        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mBrasaria_Google_Charging != null) {
            mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Routes a result by request code to a single helper: the two Google login codes, the Facebook
     * code, the two Twitter codes and the VK code each go to their login helper. Any other code
     * goes to Google billing. Example: 282 reaches only the VK helper, and if that helper is null
     * the result is dropped and never reaches billing.
     */
    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        if (9001001 == requestCode) {
            if (mBrasaria_GoogleLib_Login != null) {
                mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
            }
            return;
        } else if (9001002 == requestCode) {
            if (mBrasaria_GoogleLib_Login != null) {
                mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
            }
            return;
        } else if (64206 == requestCode) {
            if (mBrasaria_FB_Charging != null) {
                mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
            }
        } else if (1010150 == requestCode || 140 == requestCode) {
            if (mBrasaria_TwitterLogin_Charging != null) {
                mBrasaria_TwitterLogin_Charging.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 282) {
            if (mBrasaria_VkLogin_Charging != null) {
                mBrasaria_VkLogin_Charging.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (mBrasaria_Google_Charging != null) {
                mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
            }
        }

    }

    /**
     * google评论
     *
     * @param context
     * @param packageName
     */
    public void rateNow(Context context, String packageName) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // 先判断能否通过market跳转
            rateIntent.setData(Uri.parse("market://details?id=" + packageName));
            rateIntent.setPackage("com.android.vending");
            if (rateIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(rateIntent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(webIntent);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
        }
    }

    /**
     * Reads the value from preferences on every call instead of using the cached field, and
     * returns 0 when nothing is saved.
     */
    public static int GetUp_Login_type() {
        int savedType = Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE).getInt(
                UP_lOGIN_KEY, 0);
        Logs.i("info", "up_Login_type  === " + up_Login_type);
        return savedType;
    }

    /**
     * commit writes synchronously on the calling thread. Its result is not checked, and the cached
     * field is updated either way.
     */
    public static void SetUp_Login_type(int type) {
        SharedPreferences.Editor editor = Brasaria_Entry_Model.mActivity.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(UP_lOGIN_KEY, type);
        editor.commit();
        up_Login_type = type;
    }

    /**
     * Sends {"success": status, "code": "0", "desc": ""} as Callback_PlayAgain; with no spreads
     * callback registered, nothing is sent.
     */
    private void playAgainCallback(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", status);// 1成功、0失败
            json.put("code", "0");
            json.put("desc", "");
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_PlayAgain", json.toString());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Replaces the stored device id with an empty string in the default preferences. A successful
     * commit reports success "1" and a failed one "0", so the reset's outcome reaches the game.
     */
    private void SaveDeviceUniqueId() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
        editor.putString("Our_Overseas_DeviceUniqueId", "");
        if (editor.commit()) {
            playAgainCallback("1");
        } else {
            playAgainCallback("0");
        }
    }

    /**
     * Only a null token is rejected; the dialog is posted to the UI thread for any non-null token,
     * including an empty one.
     */
    private void showDeleteAccountRemind() {
        if (Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null) {
            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Brasaria_BasePlay_DeleteAccountRemind(Brasaria_Entry_Model.mActivity).show();
                }
            });

        } else {
            Logs.i("msg", "用户未登录");
        }
    }

    /***
     * 显示账号绑定界面
     */
    public void us_BindAccount() {
        // Any exception while building or showing the screen is dropped without logging.
        try {
            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        } catch (Exception e) {
        }
    }

    public void us_SwitchAccount() {
        try {
            new Brasaria_USNew_Quick_SwitchFunction(Brasaria_Entry_Model.mActivity).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重新开始游戏
     */
    private void us_PlayAgain() {
        Logs.i("info", "us_PlayAgain");
        Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0L);
        SaveDeviceUniqueId();
    }

    /**
     * 关联Email登陆
     */
    public void bindEmail() {
        // Only success is reported, through Callback_ShowBindEmail, the same name used when an
        // email is already bound. No failure callback is wired here.
        new Brasaria_US_BindEmailLogin(Brasaria_Entry_Model.mActivity, new Brasaria_US_BindEmailLogin.EmailLib_Bind_callback() {
            @Override
            public void BindSuccess(String Account) {
                bindEmailCallback("1", "0", "Callback_ShowBindEmail", Account);

            }
        }).show();
    }

    /**
     * Builds {"success", "code", "data": {"curBindingPlatform": "email", "emailAccount": account}}
     * and sends it under the given callback name. Example: ("1", "0", "Callback_CheckBindEmail",
     * "") reports success with an empty emailAccount.
     */
    private void bindEmailCallback(String success, String code, String type, String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);// 1成功、0失败
            JSONObject jsons = new JSONObject();
            jsons.put("curBindingPlatform", "email");
            jsons.put("emailAccount", account);
            json.put("data", jsons);
            json.put("code", code);
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(type, json.toString());
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Sends a "sdk_ucenter_switch_success" event whose params are {"message": provider}, for
     * example {"message":"vk"}, through Brasaria_SendGameInfoLog; if the put fails, the params are
     * an empty object.
     */
    public void setLog(String message) {
        JSONObject stringJsonUtil = new JSONObject();
        try {
            stringJsonUtil.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> logValue = new HashMap<String, String>();
        logValue.put("eventKey", "sdk_ucenter_switch_success");
        logValue.put("eventParams", stringJsonUtil.toString());
        Logs.i("info ", "logValue =" + logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }

    @Override
    public void attachBaseContext(Context context) {
        // The context is wrapped by the locale utility before the base class attaches it, so
        // resources follow the chosen locale.
        super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(context));
    }
}
