/*
 * Serves as the single object a game calls to start the SDK, log in, switch accounts, pay and send
 * statistics, and it passes Activity lifecycle events on to the channel, analytics, push and ad
 * modules. State is shared through static fields. Brasaria_Statics holds the IsExecute busy flag,
 * the game's callbacks and the phone-info map. Brasaria_Entry_Model holds the current Activity,
 * net init data, user, game and charge info. Brasaria_Init must run first; its net init result
 * returns through mInit_Net_callback, which may show the privacy dialog and then resumes the
 * request named by its type. Payments pass Brasaria_Pay, then Brasaria_Pay_FormSdk's checks, then
 * a synchronous or asynchronous server order, before the channel pays.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;
import brasaria.android.account.prompt.Brasaria_Prompt_Entry;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.analytics.Brasaria_Analytics_Channels_Manage;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.helpshift.Brasaria_Base_HelpShift;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.push.Ourplam_Push_Entry;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

/**
 * Used as a process-wide singleton obtained through getInstance(Activity). Most work reads and
 * writes the static state in Brasaria_Statics and Brasaria_Entry_Model rather than instance
 * fields, so a second Activity calling getInstance shares every login and payment state with the
 * first.
 */
public class Brasaria_Entry {
  private static final String TAG = "info";

  public static final int LOGINFLAG_BRASARIA = 0;
  public static final int LOGINFLAG_OTHER = 1;
  /**
   * Records who owns the current login. startLogin and Brasaria_Login_SupportPreApi set it to
   * LOGINFLAG_OTHER when the channel's Login() accepts the request, and to LOGINFLAG_BRASARIA
   * otherwise. Brasaria_GoCenter and Brasaria_Logout read it to choose between the SDK's own
   * account screens and the channel's.
   */
  public static int LoginFlag = LOGINFLAG_BRASARIA;

  /**
   * Created at most once, inside the synchronized block of getInstance, and kept for the life of
   * the process.
   */
  private static Brasaria_Entry mBrasaria_Entry;
  /**
   * UserName and UserPwd hold the credentials from the latest Brasaria_Login_SupportPreApi call.
   * initSuccess reads them back when the init type is INIT_NET_LOGIN_USERINFO, so that login can
   * be replayed after init.
   */
  private String UserName;
  private String UserPwd;
  /**
   * Built in Brasaria_Init and registered with Brasaria_Statics.SetSpreadsListener, so
   * Brasaria_Channel_Spreads(String...) may reach it before the channel manager.
   */
  private Brasaria_Base_Spreads mBrasaria_Base_Spreads;
  /**
   * Built in Brasaria_Init with mInit_Net_callback, which receives every result of the init it
   * starts.
   */
  private Brasaria_Init_Net mBrasaria_Init_Net;
  /**
   * Created by initUpdateManager during Brasaria_Init. initSuccess calls checkUpdate on it without
   * a null check, so net init must not succeed before Brasaria_Init has reached initUpdateManager.
   * Brasaria_onDestroy does check for null.
   */
  private UpdateManager mUpdateManager;
  /**
   * True while waitInitAndLogin has timed checks queued. Further Brasaria_Login calls in that
   * window return at once instead of queuing a second set. startLogin clears it.
   */
  private boolean mLoginWaitPending;

  /**
   * Receives Fail(0) when init started with INIT_NET_PAY fails, and Success() when it succeeds.
   * Both calls happen after IsExecute has been cleared.
   */
  private Init_NetFromPay_callback mInit_NetFromPay_callback;
  /**
   * Set in Brasaria_Init. RunSign must run on it before getPublicKey is read.
   */
  public brasaria_android_SdkJni brasaria_jni;

  static {
    // Loads the native library when the class is first used. Any Throwable, including
    // UnsatisfiedLinkError, is swallowed, so the class still loads even when the library cannot be
    // found.
    try {
      System.loadLibrary("brasaria_sdk_a");
    } catch (Throwable e) {
    }
  }

  /**
   * Wraps one rewarded-ad event as {"adState": ..., "adDesc": ...} and hands it to the game's
   * spreads callback. If mSpreadsCallBack is null, the NullPointerException lands in the empty
   * catch, so the event is dropped without notice. The listener registered in initThirdChannel is
   * the caller.
   */
  private void CallbackAdmobRewardedAd(String adState, String adDesc) {
    try {
      Logs.i(TAG, "CallbackAdmobRewardedAd adState = " + adState + ", adDesc = " + adDesc);
      JSONObject obj = new JSONObject();
      obj.put("adState", adState);
      obj.put("adDesc", adDesc);
      Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_AdmobRewardedAd", obj.toString());
    } catch (Exception e) {

    }

  }

  /**
   * Copies each map entry into a new JSONObject. An empty map gives null, and so does a null map,
   * because the NullPointerException is caught and the method falls through to the final return. A
   * value that JSONObject.put rejects is skipped with a stack trace while the other entries are
   * kept. For example, {"level": 5} becomes {"level":5}. The caller Brasaria_SendAnalyticsInfoLog
   * stores the result, which may be null, as eventParas.
   */
  private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
    try {
      if (!LogValue.isEmpty()) {
        JSONObject json = new JSONObject();
        for (String key : LogValue.keySet()) {
          Object value;
          value = LogValue.get(key);
          try {
            json.put(key, value);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        return json;
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Shows a dialog that asks the user to turn on networking. The dialog cannot be cancelled, and
   * every button reports payment failure -5 for pbid to mChargingResult. That callback must
   * already be set.
   */
  private void OpennetworkTip(final String pbid) {
    AlertDialog.Builder builder = new AlertDialog.Builder(Brasaria_Entry_Model.mActivity);
    builder.setTitle("");
    builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"));
    builder.setPositiveButton(
        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_open"), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            // The failure is reported before the wireless settings screen opens, so the game
            // receives the result even if the user never comes back. FLAG_ACTIVITY_NEW_TASK starts
            // settings as its own task.
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", "", pbid);
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Brasaria_Entry_Model.mActivity.startActivityForResult(intent, 0);
          }
        });

    builder.setNegativeButton(
        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel also reports -5, so both buttons lead to the same payment result.
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", "", pbid);
          }
        });
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true consumes Back, Menu and Search, so the dialog can be left only through
        // one of its two buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
          return true;
        } else {
          return false;
        }
      }
    });

    // Together with the key listener above, this stops touch-outside or system cancel from closing
    // the dialog without a payment result.
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Runs the asynchronous order path. A ChargeInfo is built locally from the billing-list entry
   * and the channel payment starts immediately. The server order is requested at the same time,
   * and its reply fills the same ChargeInfo through praseToChargeInfo. channelPropId and
   * productType come from the billing list, while propId is the game's own item id.
   */
  private void Brasaria_AsynchronousPay(final String channelPropId, final String productType, final String propId,
      final String chargeCash, final String currencyType, final String propName, final String propCount,
      final String propDes, final String gameUrl, final String virtualCoinUnit, final String virtualCoin,
      final String ExtendParams, final String purchaseInfo, final String sdkPayUdId) {
    Logs.i(TAG, "Brasaria_AsynchronousPay start sdkPayUdId =" + sdkPayUdId);
    Brasaria_Charge_GetChargeInfo getChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
    // The shared charge info is replaced here. praseToChargeInfo later writes into this exact
    // object, so nothing else may replace mChargeInfo before the server replies.
    Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.createAsynchronousChargeInfo(channelPropId, productType, propId, chargeCash, currencyType,
        gameUrl, ExtendParams, sdkPayUdId, "0");
    Logs.i(TAG, "Brasaria_AsynchronousPay channelPropId =" + channelPropId + ", productType =" + productType);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
    Brasaria_Entry_Model.getInstance().mChargeInfo.setPurchaseInfo(purchaseInfo);
    // The channel payment starts before the server order exists. That is why the async flow logs
    // use sign "0", while Brasaria_Pay_GetChargeInfo uses "1".
    Brasaria_Channels_Manage.getInstance().Pay();

    Brasaria_SendPayFlowsLogs("place_order", propId, purchaseInfo, ExtendParams, "0", "", "", "", "");

    // The role and VIP levels sent with the order are read from mGameInfo at this moment. They
    // come from Brasaria_SetGameInfo or from the Brasaria_Pay overloads that take role levels.
    getChargeInfo.start_getChargeInfo_Asynchronous(propId, propName, propCount, chargeCash, currencyType, ExtendParams,
        gameUrl, virtualCoinUnit, virtualCoin, Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(),
        Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv(), purchaseInfo, sdkPayUdId,
        new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
          // start() does nothing, so this path opens no loading dialog of its own. The
          // stop_Loading in the result handler still closes any dialog that is open.
          @Override
          public void start() {

          }

          @Override
          public void GetChargeInfo_Res(int rescode, int statuscode, JSONObject jObject) {

            Brasaria_Loading.stop_Loading();
            // Success needs statuscode 21000 together with rescode 0. On any other pair, only the
            // place_order_results flow log with the status code and result "0" is sent. This
            // handler calls no PaymentFail.
            if (statuscode == 21000 && rescode == 0) {
              praseToChargeInfo(propId, currencyType, sdkPayUdId, purchaseInfo, ExtendParams, jObject);
            } else {
              Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, ExtendParams, "0", "", "", statuscode + "", "0");
            }
          }
        });

  }

  /**
   * The type argument is not read. The result is false only when IsExecute is set, in which case
   * the caller drops its request. This method does not start init.
   */
  private boolean Brasaria_CheckLogin(int type) {

    if (Brasaria_Statics.IsExecute) {
      Logs.i(TAG, "Brasaria_Login IsExecute == true");
      return false;
    } else {
      return true;
    }
  }

  /**
   * Receives the result of each Brasaria_Init_Net run. The int type identifies the request that
   * started it: INIT_NET_INIT from Brasaria_Init, or a login, pay, account switch or privacy
   * protocol request that needed fresh init data.
   */
  private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {

    @Override
    public void InitFail(int type) {
      Logs.e(TAG, "start netInitData  response == null  flag = " + type);
      // A failed init before a login releases the busy flag and reports the failure through
      // Brasaria_Statics.LoginFail, so the game is not left waiting for a login result.
      if (type == Brasaria_Init_Net.INIT_NET_LOGIN || type == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
        Brasaria_Statics.IsExecute = false;
        Brasaria_Loading.stop_Loading();
        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
        Brasaria_Statics.LoginFail(0, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Init_Fail"));
      } else if (type == Brasaria_Init_Net.INIT_NET_PAY) {
        Brasaria_Statics.IsExecute = false;
        Brasaria_Loading.stop_Loading();
        Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
        mInit_NetFromPay_callback.Fail(0);
      } else if(type == Brasaria_Init_Net.INIT_NET_SwittchLogin){
          Brasaria_Statics.IsExecute = false;
          Brasaria_Loading.stop_Loading();
          Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
          Brasaria_Statics.mCallBackListener.Brasaria_SwitchingAccount(false,null,null);
      }else if (type != Brasaria_Init_Net.INIT_NET_PrivacyProtocol) {
        Brasaria_Loading.stop_Loading();
        // getPromptFlag is not "0" only when the protocol switch is on. Combined with a stored
        // flag of "0", this means consent was never given. When consent exists but only the
        // protocol version changed, a failed init does not reopen the dialog. Net data is missing
        // here, so the URL comes from local config instead.
        if (!getPromptFlag().equals("0") && Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag().equals("0")) {
          Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              String url = Brasaria_Statics.get_cfg_value("protocolUrl");
              Logs.i(TAG, "init fail url = " + url);
              Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol(url, "1", new Brasaria_Prompt_Entry.Prompt_Open_callback() {

                @Override
                public void OpenSuccess(int type) {
                  // Accepting consent in this failure path performs the same consent steps as a
                  // successful init, except initSuccess, because no server data exists. The game
                  // receives code "0" on both spreads keys.
                  setSensitivePhoneInfo();
                  setAppsflyerContent(true, true);
                  initThirdChannel();
                  Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
                  if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "0");
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "0");
                  }
                }

                @Override
                public void OpenFail(int type) {
                  // A declined or failed dialog reports code "2" and skips the sensitive phone
                  // info and third-party init.
                  if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "2");
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "2");
                  }
                }
              });
            }
          });
        }
      }
    }

    @Override
    public void InitSuccess(final int type) {
      // A prompt flag of "0" means no consent dialog is needed, so init continues at once.
      // Brasaria_Init has already run initThirdChannel when the switch is off or the stored flag
      // is "1".
      if (getPromptFlag().equals("0")) {
        initSuccess(type);
      } else {
        // The dialog path runs on the UI thread. The server's protocol URL is preferred. With no
        // URL, or no net data at all, consent is treated as given and code "1" is reported.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (Brasaria_Entry_Model.getInstance().netInitData != null) {
              if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl())) {
                String url = Brasaria_Entry_Model.getInstance().netInitData.getProtocolUrl();
                Logs.i(TAG, "init success url = " + url);
                // Mode "0" is passed here, whereas the init-failure path above passes "1" with the
                // local config URL.
                Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol(url, "0", new Brasaria_Prompt_Entry.Prompt_Open_callback() {

                  @Override
                  public void OpenSuccess(int flag) {
                    // Order matters here. setSensitivePhoneInfo fills the phone-info map and
                    // starts the advertising-id lookup before initSuccess begins its polling loop
                    // for that id.
                    setSensitivePhoneInfo();
                    setAppsflyerContent(true, true);
                    initThirdChannel();
                    initSuccess(type);
                    Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
                    // The flag handed to OpenSuccess picks the code. A flag of 0 reports "0", and
                    // any other value reports "3".
                    if (flag == 0) {
                      if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "0");
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "0");
                      }
                    } else {
                      if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "3");
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "3");
                      }
                    }
                  }

                  @Override
                  public void OpenFail(int flag) {
                    // A declined dialog still runs initSuccess, so update check, statistics and
                    // any pending login or payment continue. The sensitive phone info and
                    // third-party SDKs stay off, and code "2" is reported.
                    initSuccess(type);
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                      Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "2");
                      Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "2");
                    }
                  }
                });
              } else {
                // No protocol URL from the server counts as consent, reported as code "1". This
                // path does not call setAppsflyerContent.
                setSensitivePhoneInfo();
                initThirdChannel();
                initSuccess(type);
                Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                  Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
                  Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
                }
              }
            } else {
              setSensitivePhoneInfo();
              initThirdChannel();
              initSuccess(type);
              Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
              if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
              }
            }
          }
        });
      }
    }
  };

  /**
   * Continues startup once net init has succeeded. It requires netInitData with a user URL and
   * statistics URL, and mUpdateManager, which Brasaria_Init creates. After the shared steps, it
   * resumes whichever request started this init, according to type.
   */
  private void initSuccess(int type) {
    // The update check goes to the server user URL with "/uMember/userLoginMgr.do" appended.
    // netInitData must therefore already hold a user URL.
    mUpdateManager.checkUpdate(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do");
    Logs.i(TAG, "start netInitStatistics  flag = " + type);
    Brasaria_BillingList.getInstance().getBillingListData();
      // When Checkhuawei is false, the init statistics wait for the advertising id. The loop
      // checks it once per second for up to 10 s and sends as soon as it appears. For example, an
      // id that arrives after 3 s is sent on the third check, and the loop ends. An id that never
      // arrives causes one send after the tenth check.
      if (!Brasaria_Statics.Checkhuawei()) {
          new Thread(new Runnable() {
              @Override
              public void run() {
                  try {
                      for (int j = 0; j < 10; j++) {
                          Thread.sleep(1000);
                          if (!Brasaria_Statics
                                  .IsNull(readAdvertisingId())) {
                              // 广告ID不为空就跳出
                              Brasaria_Statistics_Entry.getInstance()
                                      .SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
                              break;
                          }
                      }
                      // Sends once more only if the id is still empty after the loop. An id found
                      // inside the loop has already been sent and is not sent again.
                      if (Brasaria_Statics
                              .IsNull(readAdvertisingId())) {
                          Brasaria_Statistics_Entry.getInstance()
                                  .SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
                      }
                  } catch (Exception e) {
                      Logs.e(TAG, "test advid e =" + e);
                      Brasaria_Statistics_Entry.getInstance()
                              .SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
                  }
              }
          }).start();
      } else {
          // When Checkhuawei is true, the statistics are sent after a fixed 1 s delay and the
          // advertising id is not checked.
          new Thread(new Runnable() {
              @Override
              public void run() {
                  try {
                      Thread.sleep(1000);
                      Brasaria_Statistics_Entry.getInstance()
                              .SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
                  } catch (Exception e) {
                      Brasaria_Statistics_Entry.getInstance()
                              .SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
                  }

              }
          }).start();
      }
    Brasaria_Channels_Manage.getInstance().Channel_ReplaceOrder();

    // A device unique id from the server is stored only if none is saved locally, so a locally
    // saved id is never overwritten. If the server sent none, a separate request fetches one.
    if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getDeviceUniqueID())) {
      if (Brasaria_Statics.IsNull(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId())) {
        Brasaria_Account_GetDeviceUniqueId.SaveDeviceUniqueId(Brasaria_Entry_Model.getInstance().netInitData.getDeviceUniqueID());
      }
    } else {
      Brasaria_Account_GetDeviceUniqueId mBrasaria_Account_GetDeviceUniqueId = new Brasaria_Account_GetDeviceUniqueId(
          Brasaria_Entry_Model.mActivity);
      mBrasaria_Account_GetDeviceUniqueId.GetDeviceUniqueId();
    }
    // Unlike the chain below it, this is a separate if. Each branch stops the loading dialog and
    // clears IsExecute before resuming its request, because the resumed calls (Brasaria_Login, the
    // SupportPreApi login, Brasaria_SwitchAccount, Brasaria_OpenPrivacyProtocol) return early
    // while the flag is set.
    if (type == Brasaria_Init_Net.INIT_NET_PAY) {
      Brasaria_Loading.stop_Loading();
      Brasaria_Statics.IsExecute = false;
      mInit_NetFromPay_callback.Success();
    }
    if (type == Brasaria_Init_Net.INIT_NET_LOGIN) {
      Brasaria_Loading.stop_Loading();
      Brasaria_Statics.IsExecute = false;
      // Brasaria_Login posts waitInitAndLogin to the UI thread. Now that netInitData has a user
      // URL, that method goes straight to startLogin.
      Brasaria_Login();
    } else if (type == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
      Brasaria_Loading.stop_Loading();
      Brasaria_Statics.IsExecute = false;
      // Replays the credentials stored by the earlier Brasaria_Login_SupportPreApi call.
      Brasaria_Login_SupportPreApi(UserName, UserPwd);
    }
   else if(type == Brasaria_Init_Net.INIT_NET_SwittchLogin) {
         Brasaria_Loading.stop_Loading();
         Brasaria_Statics.IsExecute = false;
          Brasaria_SwitchAccount() ;
   }
    else if (type == Brasaria_Init_Net.INIT_NET_PrivacyProtocol) {
      Brasaria_Loading.stop_Loading();
      Brasaria_Statics.IsExecute = false;
      Brasaria_OpenPrivacyProtocol();
    }
    Logs.i(TAG, "调用阿里云初始化");
    Brasaria_Channels_Manage.getInstance().initAliyunCon();
  }

  public static Brasaria_Entry getInstance(Activity mActivity) {
    // Each call replaces the shared Activity, even when the singleton already exists. The most
    // recent Activity passed in is therefore the one used by every dialog, toast and runOnUiThread
    // in this class.
    Brasaria_Entry_Model.mActivity = mActivity;
    if (mBrasaria_Entry == null) {
      synchronized (Brasaria_Entry.class) {
        if (mBrasaria_Entry == null)
          mBrasaria_Entry = new Brasaria_Entry();
      }
    }
    return mBrasaria_Entry;
  }

  private void initUpdateManager() {
    // When the update manager's exit callback fires, the game is asked to exit through
    // Brasaria_ExitGame. Nothing happens if no listener has been set.
    mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity, new UpdateManager.UpdateCallback() {

      @Override
      public void exit() {
        if (Brasaria_Statics.mCallBackListener != null) {
          Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
        }

      }
    });
  }

  private static String readAdvertisingId() {
    // Locks the same map that setSensitivePhoneInfo's background thread locks when it stores the
    // id. The map is created in Brasaria_Init, so this must not run before that.
    synchronized (Brasaria_Statics.mMapPhoneInfo) {
      return Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId");
    }
  }

  /**
   * Sends both consent booleans as one JSON string through the analytics channel manager. Every
   * caller shown passes true for both. A JSON failure is swallowed and no consent is sent.
   */
  private void setAppsflyerContent(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("hasConsentForDataUsage", hasConsentForDataUsage);
      obj.put("hasConsentForAdsPersonalization", hasConsentForAdsPersonalization);
      Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("appsflyer_SetConsent", obj.toString());
    } catch (Exception e) {
    }
  }

  /**
   * Fills the request URLs from local init data when net init and the cache both failed. userUrl
   * and billingUrl are split on "|". The first part becomes the primary URL, the second the
   * backup, and any further parts are ignored. For example, "a|b|c" gives user_url=a and
   * user_url2=b. A value with no "|" sets only the primary URL.
   */
  private void setDefaultRequestUrl() {
    String[] userUrls = Brasaria_Entry_Model.getInstance().localInitData.userUrl.split("\\|");
    for (int j = 0; j < userUrls.length; j++) {
      if (j == 0) {
        Brasaria_Entry_Model.getInstance().netInitData.setUser_url(userUrls[j]);
      } else if (j == 1) {
        Brasaria_Entry_Model.getInstance().netInitData.setUser_url2(userUrls[j]);
      }
    }
    String[] billingUrls = Brasaria_Entry_Model.getInstance().localInitData.billingUrl.split("\\|");
    for (int j = 0; j < billingUrls.length; j++) {
      if (j == 0) {
        Brasaria_Entry_Model.getInstance().netInitData.setBilling_Url(billingUrls[j]);
      } else if (j == 1) {
        Brasaria_Entry_Model.getInstance().netInitData.setBilling_Url2(billingUrls[j]);
      }
    }
    // The heartbeat URL is copied unsplit.
    Brasaria_Entry_Model.getInstance().netInitData
        .setHeartbeat_url(Brasaria_Entry_Model.getInstance().localInitData.userHeartbeatUrl);
  }

  /**
   * Collects the device identifiers that require consent, so it is called only after consent or
   * when CheckPromptFlag is "0". The map must already exist, since Brasaria_Init creates it. Each
   * call overwrites the same keys and starts another advertising-id lookup.
   */
  private void setSensitivePhoneInfo() {
    Brasaria_Statics.thinkinganalytics_init(Brasaria_Entry_Model.mActivity);
    Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMEI());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMSI());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneMAC());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_number",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneNumber());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getScreenSize());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_AndroidId",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidId());
    Brasaria_Statics.mMapPhoneInfo.put("p_info_newmac",
        DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getNewMac());
    // Records the analytics distinct id, which thinkinganalytics_init, called first in this
    // method, has just set up.
    Brasaria_Statics.mMapPhoneInfo.put("p_info_DistinctId", Brasaria_Statics.thinkinganalytics_getDistinctId());
    // The advertising id is fetched on its own thread and stored under the map's lock. initSuccess
    // polls readAdvertisingId for this value. When it arrives, the game also receives it through
    // the "getAdvertisingId" spreads key.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String advertisingId = Brasaria_AdvertisingIdClient.getAdvertisingIdInfo(Brasaria_Entry_Model.mActivity).getId();
          Logs.i(TAG, "advertisingId" + advertisingId);
          synchronized (Brasaria_Statics.mMapPhoneInfo) {
            Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId", advertisingId);
          }
          if (Brasaria_Statics.mSpreadsCallBack != null) {
            Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdvertisingId", advertisingId);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
    // Runs immediately and does not wait for the advertising-id thread.
    Brasaria_Statics.RestoreSharedPreferences();
  }

  /**
   * Ends a pending wait for init and sets IsExecute before anything else. When the server demands
   * exit, the tip is shown and the flag stays set, so further login calls are ignored.
   */
  final void startLogin() {
    // IsExecute is set here for the rest of the method. It is cleared again only on the fallback
    // branch, because the channel branch leaves the login in progress.
    mLoginWaitPending = false;
    Brasaria_Statics.IsExecute = true;
    // netInitData must exist, since Brasaria_Init creates it. The exit tip's only action is
    // exitGame, and cancelling does nothing.
    if (Brasaria_Entry_Model.getInstance().netInitData.getTipExitGame()) {
      new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_exitgame"), null,
          Brasaria_Entry_Model.getInstance().netInitData.getTipExitGameText(), new Brasaria_Tip.OnTipClickListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickConfirm() {
              Brasaria_Statics.exitGame();
            }
          }).show();
      return;
    }
    // Each login attempt gets a new loginUUID. It is sent with the BaseLoginStart event and later
    // copied into every PayStart and PayFail event, which lets payments be matched to the login.
    Brasaria_Statics.loginUUID = UUID.randomUUID().toString();
    Log.i("msg", "loginUUID == " + Brasaria_Statics.loginUUID);
    try {
      JSONObject jObject2 = new JSONObject();
      jObject2.put("message", "base sdk login start");
      jObject2.put("loginUUID", Brasaria_Statics.loginUUID);

      HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
      mStatisticsInfo.put("eventKey", "BaseLoginStart");
      mStatisticsInfo.put("eventParams", jObject2.toString());
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A channel that handles login keeps IsExecute set and marks the login as external. Otherwise
    // the busy flag is released and the SDK's own quick tourist login runs.
    if (Brasaria_Channels_Manage.getInstance().Login()) {
      LoginFlag = LOGINFLAG_OTHER;
      Brasaria_Statics.LoginUseBrasaria = false;
    } else {
      Brasaria_Statics.IsExecute = false;
      LoginFlag = LOGINFLAG_BRASARIA;
      Brasaria_Statics.LoginUseBrasaria = true;
      Brasaria_Account_TW_Account.Login_TouristQuick();
    }
  }

  /**
   * Starts login only once init has a user URL. If init is still running, it first waits out the
   * rest of a 2 s window and then the rest of a 5 s window, both counted from
   * Brasaria_Init_Data.startInitCountDown. At 2 s it may use cached init data; at 5 s it logs in
   * regardless, using cached data or the local default URLs.
   */
  private void waitInitAndLogin() {
    // An attempt already in progress drops this request without any callback.
    if (Brasaria_Statics.IsExecute) {
      Logs.i(TAG, "Brasaria_Login IsExecute == true");
      return;
    }
    if (mLoginWaitPending) {
      return;
    }
    // Init has already produced a user URL, so no waiting is needed.
    if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
      startLogin();
      return;
    }
    mLoginWaitPending = true;
    // Taken when the wait starts. The one-day age check on cached init data uses this time, not
    // the time at which the check runs.
    final long currentTime = System.currentTimeMillis();
    // new Handler() binds to the calling thread's looper. Brasaria_Login reaches this method
    // through runOnUiThread, so both checks run on the main thread.
    Handler handler2S = new Handler();
    Runnable check2S = new Runnable() {
      @Override
      public void run() {
        // Init finished during the wait. Both countdown timers are cancelled so they cannot fire
        // later, and login proceeds.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
          Brasaria_Init_Data.getInstance().cancelTimer2S();
          Brasaria_Init_Data.getInstance().cancelTimer5S();
          startLogin();
        } else {
          String initDataInfo = Brasaria_Init_Data.getInstance().GetInitDataInfo();
          long initSuccessTime = Brasaria_Init_Data.getInstance().GetUserInitSuccessLocalTime();
          // cached init data is only used when it was saved less than a day ago
          if (!Brasaria_Statics.IsNull(initDataInfo) && currentTime - initSuccessTime < 86400000L) {
            Brasaria_Entry_Model.getInstance().parseNetInitData(initDataInfo);
            Brasaria_Init_Data.getInstance().cancelTimer2S();
            Brasaria_Init_Data.getInstance().cancelTimer5S();
            startLogin();
          } else {
            // Only the 2 s timer is cancelled here. The 5 s timer stays armed until check5S runs.
            Brasaria_Init_Data.getInstance().cancelTimer2S();
            Handler handler5S = new Handler();
            Runnable check5S = new Runnable() {
              @Override
              public void run() {
                // In either branch check5S cancels the 5 s timer and then logs in. If init arrived
                // in the meantime, nothing else is done.
                if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
                  Brasaria_Init_Data.getInstance().cancelTimer5S();
                } else {
                  Brasaria_Init_Data.getInstance().cancelTimer5S();
                  String cachedInfo = Brasaria_Init_Data.getInstance().GetInitDataInfo();
                  Logs.i(TAG, "Brasaria_Login initDataInfo =" + cachedInfo);
                  if (!Brasaria_Statics.IsNull(cachedInfo)) {
                    // Cached data is used at 5 s whatever its age, unlike the one-day limit at 2
                    // s. The second user-URL check keeps a late net result from being overwritten.
                    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
                      Brasaria_Entry_Model.getInstance().parseNetInitData(cachedInfo);
                    }
                  } else {
                    // With neither net data nor a cache, login still goes ahead on the URLs built
                    // into the local init data.
                    setDefaultRequestUrl();
                  }
                }
                Logs.i(TAG, "Brasaria_Login finishedTime5S");
                startLogin();
              }
            };
            long unfinishedTime5S = Brasaria_Init_Data.getInstance().getUnfinishedTime5S();
            Logs.i(TAG, "check login UnfinishedTime5S =" + unfinishedTime5S);
            // The delay is what remains of the 5 s window. For example, with 2000 ms already
            // elapsed at this point, check5S runs 3000 ms later. A window already used up gives a
            // zero or negative delay, and Handler runs the task as soon as it can.
            handler5S.postDelayed(check5S, 5000L - unfinishedTime5S);
          }
        }
      }
    };
    long unfinishedTime2S = Brasaria_Init_Data.getInstance().getUnfinishedTime2S();
    Logs.i(TAG, "check login UnfinishedTime2S =" + unfinishedTime2S);
    // For example, if 800 ms have passed since startInitCountDown, check2S runs 1200 ms from now.
    handler2S.postDelayed(check2S, 2000L - unfinishedTime2S);
  }

  public void OpenUserAgreement() {
    Brasaria_Channels_Manage.getInstance().OpenUserAgreement();
  }

  public void Brasaria_ActivityNoticeisNotice(final Brasaria_ActivityNotice.ActivityNoticeListener mListener) {
    Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_isNotice(mListener);
  }

  public String Brasaria_Channel_Spreads(HashMap<String, Object> value, Object... arg) {
    return Brasaria_Channels_Manage.getInstance().Channel_Spreads(value, arg);
  }

  /**
   * arg[0] is the action id. A listener registered for that id through SetSpreadsListener takes
   * the call and returns its result, and the channel manager gets the call only when no listener
   * exists. With no arguments at all, an error is logged and null is returned.
   */
  public String Brasaria_Channel_Spreads(String... arg) {
    if (arg.length < 1) {
      Logs.e(TAG, "Brasaria_Channel_Spreads 缺少必要的参数: id");
      return null;
    }
    Brasaria_SpreadsListener listener = Brasaria_Statics.GetSpreadsListener(arg[0]);
    if (listener != null) {
      return listener.Channel_Spreads(arg);
    }
    return Brasaria_Channels_Manage.getInstance().Channel_Spreads(arg);
  }

  public void Brasaria_CleanSpecAttr() {
    Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
  }

  public void Brasaria_CloseFrame() {
    Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
  }

  /**
   * Everything runs on the UI thread. Custom statistics are written to the database before the
   * channel is asked. When the channel's Exit() returns true, the channel owns the exit flow.
   * Otherwise the SDK's own exit dialog is shown, or the game's exit callback is called directly
   * when usetip is false.
   */
  public void Brasaria_ExitGame(final boolean usetip) {
    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Brasaria_LogoScreen_Activity.closeLogoActivity();
        Brasaria_Statistics_Entry.getInstance().saveCustomLogToDb();
        if (!Brasaria_Channels_Manage.getInstance().Exit()) {
          if (usetip) {
            Brasaria_Exit mExit = new Brasaria_Exit(Brasaria_Entry_Model.mActivity, 0);
            mExit.show();
          } else {
            Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
          }
        }
      }
    });
  }

  /**
   * Prefers the channel's answer. When that fails IsNull, the default built by
   * Brasaria_Statics.GetEnableInterface(true, true, false) is returned.
   */
  public String Brasaria_GetEnableInterface() {
    String encoded = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
    if (Brasaria_Statics.IsNull(encoded)) {
      return Brasaria_Statics.GetEnableInterface(true, true, false);
    }
    return encoded;
  }

  public String Brasaria_GetFilePath(String fileinfo) {
  return null;
  }

  public void Brasaria_GetPushToken(Brasaria_PushCallBack callbasck) {
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(callbasck);
  }

  /**
   * Checks run in order. No network gives a toast and failure -5, and an IsNull gift code gives
   * 111; in both cases no request is sent. After a reply, success requires statuscode 21000 with
   * rescode 0 and a "packageId" field, and a missing field gives 113. Any other status code is
   * passed to the listener unchanged. A null listener is allowed, and results are then dropped.
   */
  public void Brasaria_GiftExchange(String GiftCode, String url, final String extendParams, final Brasaria_GiftExchangeCallBack mListener) {
    if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
      Toast.makeText(Brasaria_Entry_Model.mActivity,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT).show();
      if (mListener != null) {
        mListener.Brasaria_Fail(-5);
      }
      return;
    }
    if (Brasaria_Statics.IsNull(GiftCode)) {
      if (mListener != null) {
        mListener.Brasaria_Fail(111);
      }
      return;
    }
    Brasaria_Charge_GetChargeInfo mGiftExchange = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
    mGiftExchange.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

      @Override
      public void start() {
        // The loading dialog cannot be cancelled and stays open until the reply handler stops it.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
      }

      @Override
      public void GetChargeInfo_Res(int rescode, int statuscode, JSONObject jObject) {
        Brasaria_Loading.stop_Loading();
        if (statuscode == 21000 && rescode == 0) {
          try {
            String packageId = jObject.getString("packageId");
            if (mListener != null) {
              mListener.Brasaria_Success(packageId, extendParams);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            if (mListener != null) {
              mListener.Brasaria_Fail(113);
            }
          }
        } else {
          if (mListener != null) {
            mListener.Brasaria_Fail(statuscode);
          }
        }

      }
    }, GiftCode, url, extendParams);

  }

  public void Brasaria_GoCenter() {
    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // For the SDK's own login, an account for which check_UserTYPE is true opens the user
        // center directly. Otherwise the bind dialog comes first. Callback type 3 is treated as a
        // completed binding, which opens the center and reports bind success; any other type
        // reports Brasaria_AccountBindFail(0).
        if (LoginFlag == LOGINFLAG_BRASARIA) {
          if (Brasaria_Account_TW_Account.check_UserTYPE()) {
            Brasaria_Account_TW_Account.UserCenter();
          } else {
            Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback() {

              @Override
              public void callback(int type) {
                if (3 == type) {
                  Brasaria_Account_TW_Account.UserCenter();
                  if (Brasaria_Statics.mAccountBindListener != null) {
                    Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(
                        Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.toString());
                  }
                } else {
                  if (Brasaria_Statics.mAccountBindListener != null) {
                    Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
                  }
                }
              }
            });
          }
        } else {
          // External logins hand the user center to the channel.
          Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
        }
      }
    });
  }

  /**
   * Must run once before login, payment or init-dependent calls, because it creates netInitData,
   * userInfo, mGameInfo, the phone-info map and the update manager that later methods read without
   * null checks. Steps run in order: identifiers and device info, local data and config,
   * statistics, then net init and the countdown, then third-party init when consent allows.
   */
  public void Brasaria_Init(String gametype, String gameVer, String gameResVer, Brasaria_CallBackListener mListener) {
    // A missing listener aborts before any state is created. The game would have no way to receive
    // login results.
    if (mListener == null) {
      Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
      return;
    }

      mBrasaria_Base_Spreads = new Brasaria_Base_Spreads();
      Brasaria_Statics.SetSpreadsListener(mBrasaria_Base_Spreads);

      // 安卓9.0开放隐藏API的限制
      if (Build.VERSION.SDK_INT >= 28) {
          Brasaria_Statics.closeAndroidPDialog();
      }

      // Each init gets a new launchUUID.
      Brasaria_Statics.launchUUID = UUID.randomUUID().toString();
      Log.i("msg", "launchUUID == " + Brasaria_Statics.launchUUID);

      // GameType is static. A value of "1" makes Brasaria_Pay_FormSdk require both a role id and a
      // server id before it pays.
      GameInfo.GameType = gametype;
      Brasaria_Statics.GameRoleLoginType = 0;

      // Resets the busy flag and replaces user and game info. Data from an earlier login does not
      // survive a second init.
      Brasaria_Statics.IsExecute = false;
      Brasaria_Statics.mCallBackListener = mListener;
      Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
      Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
      Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVer);

      // The installed app version, trimmed, wins over the gameVer argument. For example, appver "
      // 2.1.0 " with gameVer "1.0" stores "2.1.0". An app version that fails IsNull keeps gameVer.
      String appver = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity);
      if (!Brasaria_Statics.IsNull(appver)) {
          appver = appver.trim();
      }
      Logs.i(TAG, String.format("Brasaria_Init getAppVersion==%s, gameVer=%s, gameResVer=%s", appver, gameVer, gameResVer));
      if (!Brasaria_Statics.IsNull(appver)) {
          gameVer = appver;
      }
      Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(gameVer);

      // A fresh NetInitData has no user URL. waitInitAndLogin relies on this to tell that init has
      // not yet produced data.
      Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
      Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

      // RunSign receives the application context before getPublicKey is read. UpdateSecretKey then
      // uses the key stored in Brasaria_kkey.
      brasaria_jni = new brasaria_android_SdkJni();
      brasaria_jni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
      Brasaria_Statics.Brasaria_kkey = brasaria_jni.getPublicKey();
      Brasaria_Statics.UpdateSecretKey();

      // The new udid is generated only when none is stored, so it stays stable across launches and
      // ends up in the phone-info map below.
      if (Brasaria_Statics.IsNull(Brasaria_Statics.getNewUdId())) {
          Brasaria_Statics.setNewUdId();
      }

      // Replaces any earlier map and fills only the non-sensitive fields. The identifiers that
      // need consent are added later by setSensitivePhoneInfo.
      Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
      Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidVersion());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_os", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getFirmwareOS());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneBrand());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_model",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getSimType());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_ua",
              DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());
      Brasaria_Statics.mMapPhoneInfo.put("p_info_newUdid",
              Brasaria_Statics.getNewUdId()); // 添加唯一设备标识

      Logs.i(TAG, "init CheckPromptFlag =" + Brasaria_Statics.CheckPromptFlag());

      // With CheckPromptFlag "0", sensitive info is collected at once. Otherwise it waits for the
      // consent paths in mInit_Net_callback.
      if (Brasaria_Statics.CheckPromptFlag().equals("0")) { // 获取敏感信息
          setSensitivePhoneInfo();
      }
      Brasaria_Entry_Model.getInstance().parseLocalData();
      Brasaria_Configure.getInstance().parseConfigureFiles();
      Brasaria_BillingList.getInstance().parseLocalBillingListData();
      // The crash handler is installed before any network work begins.
      Brasaria_CrashHandler.getInstance().init(Brasaria_Entry_Model.mActivity);
      // Must come before net init starts, since initSuccess calls mUpdateManager.checkUpdate.
      initUpdateManager();

      Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
      HashMap<String, Object> LogValue2 = new HashMap<String, Object>();
      LogValue2.put("eventKey", "SdkOpen");
      LogValue2.put("eventParams", "");
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", LogValue2);

      // The result comes back in mInit_Net_callback with type INIT_NET_INIT. The countdown starts
      // right after, and waitInitAndLogin measures its 2 s and 5 s windows from that moment.
      mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
      mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);
      Brasaria_Init_Data.getInstance().startInitCountDown();

      String ProtocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
      // When the protocol switch is off, third-party SDKs start immediately and code "4" is
      // reported. When it is on and the stored consent flag is "1", they also start now and code
      // "1" is reported. In any other case nothing starts here, and init waits for the dialog in
      // mInit_Net_callback.
      if (Brasaria_Statics.IsNull(ProtocolSwitch) || ProtocolSwitch.equals("0")) {
          initThirdChannel();
          Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
          if (Brasaria_Statics.mSpreadsCallBack != null) {
              Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "4");
              Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "4");
          }
      } else {
          if (Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag().equals("1")) {
              setAppsflyerContent(true, true);
              initThirdChannel();
              Logs.i(TAG, "init Channel_Spreads firebase_SetConsent");
              Brasaria_Analytics_Channels_Manage.getInstance().Channel_Spreads("firebase_SetConsent", "1");
              if (Brasaria_Statics.mSpreadsCallBack != null) {
                  Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenPrivacyProtocol", "1");
                  Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("ShowPrivacyProtocol", "1");
              }
          }
      }
  }

  /**
   * While an update is running, the login request is only recorded in Brasaria_IsUpdate_Login and
   * nothing else happens.
   */
  public void Brasaria_Login() {
      // Brasaria_IsUpdate_Login is the only trace left of this call. Nothing here starts the login
      // later.
      if (Brasaria_Statics.Brasaria_IsUpdate) {
          Logs.i(TAG, "Brasaria_Login Brasaria_IsUpdate == true");
          Brasaria_Statics.Brasaria_IsUpdate_Login = true;
          return;
      }
      // Posting to the UI thread lets the Handlers in waitInitAndLogin bind to the main looper,
      // and keeps its fields and timer calls on one thread.
      Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
          public void run() {
              waitInitAndLogin();
          }
      });
  }

  /**
   * Logs in with the given credentials on the UI thread. It does not wait for init and does not
   * set IsExecute. A busy SDK drops the call, while a channel that accepts Login() ignores the
   * credentials.
   */
  public void Brasaria_Login_SupportPreApi(final String name, final String pwd) {
      Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
          public void run() {
              // The credentials are stored before the busy check, so initSuccess can replay them
              // for INIT_NET_LOGIN_USERINFO even if this call returns early.
              UserName = name;
              UserPwd = pwd;

              if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {
                  return;
              }

              if (!Brasaria_Channels_Manage.getInstance().Login()) {
                  LoginFlag = LOGINFLAG_BRASARIA;
                  Brasaria_Statics.LoginUseBrasaria = true;
                  Brasaria_Account_TW_Account.Login(Brasaria_Entry_Model.mActivity, name, pwd);
              } else {
                  LoginFlag = LOGINFLAG_OTHER;
                  Brasaria_Statics.LoginUseBrasaria = false;
              }
          }
      });
  }

  public void Brasaria_Logout() {
      Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              // Chooses the logout target from LoginFlag, so it follows whichever side handled the
              // latest login.
              if (LoginFlag == Brasaria_Entry.LOGINFLAG_BRASARIA) {
                  Brasaria_Account_TW_Account.logout();
              } else {
                  Brasaria_Channels_Manage.getInstance().logout();
              }
          }
      });

  }

  public void Brasaria_NetworkDiagnosis(String checkTargetArray, String extParams, String isDisplay) {
    Brasaria_Channels_Manage.getInstance().AliyunSpreads("Aliyun_NetMonitor", checkTargetArray, extParams, isDisplay);

  }

  public void Brasaria_OpenActivityNoticeWebView() {
    Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenNoticeWebView();

  }

  public void Brasaria_OpenFrame() {
    Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
  }

  /**
   * The policy_request event is logged before the busy check, so it is sent even when the request
   * is dropped.
   */
  public void Brasaria_OpenPrivacyProtocol() {
    HashMap<String, Object> LogValue = new HashMap<String, Object>();
    LogValue.put("eventKey", "policy_request");
    LogValue.put("eventParams", "");
    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", LogValue);

    if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_PrivacyProtocol)) {
      return;
    }
    Brasaria_Statics.IsExecute = false;
    // The protocol dialog is opened on the UI thread, with no arguments, through
    // Brasaria_Prompt_Entry.
    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Brasaria_Prompt_Entry.getInstance().openPrivacyProtocol();
      }
    });
  }

  public void Brasaria_OpenSpecificWebView(String WebUrl) {
    Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(WebUrl);
  }

  public void Brasaria_OpenSpecificWebView(String WebUrl, String Orientation) {
    Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(WebUrl, Orientation);
  }

  /**
   * Main payment entry that the other overloads end in. The callback is required. A server billing
   * block shows a tip whose only action exits the game. Otherwise the account-binding rules decide
   * whether Brasaria_Pay_FormSdk runs directly, runs after a bind dialog, or the payment fails
   * with 103. Brasaria_Pay_FormSdk always runs on the UI thread.
   */
  public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType, final String propName,
      final String propCount, final String propDes, final String Gameurl, final String ExtendParams,
      final String purchaseInfo, final Brasaria_PaymentCallBack callBack) {
    // Without a callback, no result could be delivered, so the attempt ends after a toast and the
    // busy flag is cleared.
    if (callBack == null) {
      Logs.e(TAG, "  Brasaria_Pay callBack = null");
      Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
      Brasaria_Statics.IsExecute = false;
      return;
    }
    // Stored before the checks below, so the 103 failures in the binding paths reach this
    // callback.
    Brasaria_Statics.mChargingResult = callBack;
    // While billing is switched off, this returns without calling PaymentFail. The tip shows the
    // server's message.
    if (Brasaria_Entry_Model.getInstance().netInitData.isBillingSwitch()) {
      new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_exitgame"), null,
          Brasaria_Entry_Model.getInstance().netInitData.getBillingSwitchLimitMsg(), new Brasaria_Tip.OnTipClickListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickConfirm() {
              Brasaria_Statics.exitGame();
            }
          }).show();
      return;
    }
    // A false result from check_UserBind lets payment go ahead without asking the channel.
    // Virtual-coin values are passed as null on every path in this method.
    if (!Brasaria_Account_TW_Account.check_UserBind()) {
      Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, null, null,
              ExtendParams, purchaseInfo, callBack);
        }
      });
    } else {
      Brasaria_Channels_Manage.getInstance()
          .Channel_CheckPayBindAccount(new Brasaria_Base_Charging.Charging_CheckBinding_callback() {
            @Override
            public void callback(int type) {
              // Channel answer 0 means binding is needed. Bind type 3 pays and reports bind
              // success, 1 reports a cancelled bind, and any other type reports bind failure.
              // Every type except 3 also fails the payment with 103. Channel answer 3 pays
              // directly, and any other answer fails with 103.
              if (type == 0) {
                Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback() {
                  @Override
                  public void callback(int bindType) {
                    if (bindType == 3) {
                      Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl,
                              null, null, ExtendParams, purchaseInfo, callBack);
                        }
                      });
                      if (Brasaria_Statics.mAccountBindListener != null) {
                        Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(
                            Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
                            Brasaria_Entry_Model.getInstance().userInfo.toString());
                      }
                    } else {
                      if (bindType == 1) {
                        if (Brasaria_Statics.mAccountBindListener != null) {
                          Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindCancel();
                        }
                      } else if (Brasaria_Statics.mAccountBindListener != null) {
                        Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
                      }
                      Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", "", propId);
                    }
                  }
                });
              } else if (type == 3) {
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, null,
                        null, ExtendParams, purchaseInfo, callBack);
                  }
                });
              } else {
                Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", "", propId);
              }
            }
          });
    }
  }

  /**
   * Same as the main Brasaria_Pay with an empty purchaseInfo, after recording the role levels that
   * the server order request sends.
   */
  public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType, final String propName,
      final String propCount, final String propDes, final String Gameurl, final String ExtendParams,
      final Brasaria_PaymentCallBack callBack, String role_lv, String rolevip_lv) {
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
    Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, ExtendParams, "", callBack);
  }

  /**
   * userId, roleId and serverId only fill values that are still empty, so values from login or
   * Brasaria_SetGameInfo win. Role and VIP levels always overwrite.
   */
  public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType, final String propName,
      final String propCount, final String propDes, final String Gameurl, final String ExtendParams,
      final Brasaria_PaymentCallBack callBack, String role_lv, String rolevip_lv, String userId, String serverId,
      String roleId) {
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
      Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
    }
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())) {
      Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleId);
    }
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
      Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(serverId);
    }
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
    Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, ExtendParams, "", callBack);
  }

  /**
   * Follows the same fill rules as the overload above, but forwards purchaseInfo instead of an
   * empty string.
   */
  public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType, final String propName,
      final String propCount, final String propDes, final String Gameurl, final String ExtendParams,
      final Brasaria_PaymentCallBack callBack, String role_lv, String rolevip_lv, String userId, String serverId,
      String roleId, String purchaseInfo) {
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
      Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
    }
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())) {
      Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleId);
    }
    if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
      Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(serverId);
    }
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);
    Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, ExtendParams, purchaseInfo,
        callBack);
  }

  /**
   * The common payment gate. It claims IsExecute, logs PayStart, validates the ids, and then picks
   * the order path. Each validation failure logs PayFail, sends flow log sdk_callup_results with
   * error 100 and result "0", shows a toast, reports PaymentFail(100) and clears the busy flag.
   */
  final void Brasaria_Pay_FormSdk(final String propId, final String chargeCash, final String currencyType, final String propName,
      final String propCount, final String propDes, final String Gameurl, final String virtualCoinUnit,
      final String virtualCoin, final String ExtendParams, final String purchaseInfo, final Brasaria_PaymentCallBack callBack) {
      // A payment already running silently drops this one, and the callback is never called.
      if (Brasaria_Statics.IsExecute) {
          Logs.e(TAG, "Brasaria_Pay IsExecute == true");
          return;
      }
      // Set before the callback check so that a second call cannot slip in between, and cleared
      // again on every early exit below.
      Brasaria_Statics.IsExecute = true;
      if (callBack == null) {
          Logs.e(TAG, "  Brasaria_Pay callBack = null");
          Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
          Brasaria_Statics.IsExecute = false;
          return;
      }

      // A new payUUID for each attempt. It is logged with loginUUID in PayStart and in every
      // PayFail event of this attempt.
      Brasaria_Statics.payUUID = UUID.randomUUID().toString();
      Log.i("msg", "payUUID == " + Brasaria_Statics.payUUID);
      try {
          JSONObject jObject2 = new JSONObject();
          jObject2.put("propId", propId);
          jObject2.put("chargeCash", chargeCash);
          jObject2.put("currencyType", currencyType);
          jObject2.put("propName", propName);
          jObject2.put("propCount", propCount);
          jObject2.put("propDes", propDes);
          jObject2.put("Gameurl", Gameurl);
          jObject2.put("ExtendParams", ExtendParams);
          jObject2.put("purchaseInfo", purchaseInfo);
          jObject2.put("loginUUID", Brasaria_Statics.loginUUID);
          jObject2.put("payUUID", Brasaria_Statics.payUUID);

          HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
          mStatisticsInfo.put("eventKey", "PayStart");
          mStatisticsInfo.put("eventParams", jObject2.toString());
          Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
      } catch (Exception e) {
          e.printStackTrace();
      }

      // Replaces the stored callback, and clears the shared charge info so no order data from an
      // earlier payment can be used.
      Brasaria_Statics.mChargingResult = callBack;
      Brasaria_Entry_Model.getInstance().mChargeInfo = null;

      // Checks run in order: propId, then userId, then for GameType "1" the role and server ids. A
      // failed propId check passes an empty propId to PaymentFail, while the later checks pass the
      // game's propId.
      if (Brasaria_Statics.IsNull(propId)) {
          try {
              JSONObject jObject2 = new JSONObject();
              jObject2.put("message", "propId is null");
              jObject2.put("propId", propId);
              jObject2.put("chargeCash", chargeCash);
              jObject2.put("currencyType", currencyType);
              jObject2.put("propName", propName);
              jObject2.put("propCount", propCount);
              jObject2.put("propDes", propDes);
              jObject2.put("Gameurl", Gameurl);
              jObject2.put("ExtendParams", ExtendParams);
              jObject2.put("purchaseInfo", purchaseInfo);
              jObject2.put("loginUUID", Brasaria_Statics.loginUUID);
              jObject2.put("payUUID", Brasaria_Statics.payUUID);

              HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
              mStatisticsInfo.put("eventKey", "PayFail");
              mStatisticsInfo.put("eventParams", jObject2.toString());
              Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
          } catch (Exception e) {
              e.printStackTrace();
          }

          Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, ExtendParams, "", "", "", "100", "0");

          Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pbiderror"), Toast.LENGTH_SHORT);
          Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "", "");
          Brasaria_Statics.IsExecute = false;
      } else if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
          try {
              JSONObject jObject2 = new JSONObject();
              jObject2.put("message", "brasaria sdk userid is null");
              jObject2.put("propId", propId);
              jObject2.put("chargeCash", chargeCash);
              jObject2.put("currencyType", currencyType);
              jObject2.put("propName", propName);
              jObject2.put("propCount", propCount);
              jObject2.put("propDes", propDes);
              jObject2.put("Gameurl", Gameurl);
              jObject2.put("ExtendParams", ExtendParams);
              jObject2.put("purchaseInfo", purchaseInfo);
              jObject2.put("loginUUID", Brasaria_Statics.loginUUID);
              jObject2.put("payUUID", Brasaria_Statics.payUUID);

              HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
              mStatisticsInfo.put("eventKey", "PayFail");
              mStatisticsInfo.put("eventParams", jObject2.toString());
              Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
          } catch (Exception e) {
              e.printStackTrace();
          }

          Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, ExtendParams, "", "", "", "100", "0");

          Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
          Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "", propId);
          Brasaria_Statics.IsExecute = false;
      } else if ("1".equals(GameInfo.GameType) && (
              Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())
                      || Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()))) {
          try {
              JSONObject jObject2 = new JSONObject();
              jObject2.put("message", "roleid or serverid is null");
              jObject2.put("propId", propId);
              jObject2.put("chargeCash", chargeCash);
              jObject2.put("currencyType", currencyType);
              jObject2.put("propName", propName);
              jObject2.put("propCount", propCount);
              jObject2.put("propDes", propDes);
              jObject2.put("Gameurl", Gameurl);
              jObject2.put("ExtendParams", ExtendParams);
              jObject2.put("purchaseInfo", purchaseInfo);
              jObject2.put("loginUUID", Brasaria_Statics.loginUUID);
              jObject2.put("payUUID", Brasaria_Statics.payUUID);

              HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
              mStatisticsInfo.put("eventKey", "PayFail");
              mStatisticsInfo.put("eventParams", jObject2.toString());
              Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
          } catch (Exception e) {
              e.printStackTrace();
          }

          Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, ExtendParams, "", "", "", "100", "0");

          Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
          Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "", propId);
          Brasaria_Statics.IsExecute = false;
      } else {
          // Passing all checks logs sdk_callup_results with result "1" before the order is placed.
          Brasaria_SendPayFlowsLogs("sdk_callup_results", propId, purchaseInfo, ExtendParams, "", "", "", "", "1");

          // A single sdkPayUdId is created for this attempt and handed to whichever order path is
          // chosen.
          final String sdkPayUdId = Brasaria_Statics.createSdkPayUdId();
          Logs.i(TAG, "Brasaria_Pay sdkPayUdId =" + sdkPayUdId);
          // A synchronize-order setting of "1" always uses the server-first path. Otherwise the
          // channel decides. Answer 1 with a billing-list entry for this propId and chargeCash
          // uses the asynchronous path. A missing entry or any other answer falls back to the
          // server-first path.
          if (Brasaria_Configure.getInstance().mFunctionInfo != null
                  && "1".equals(Brasaria_Configure.getInstance().mFunctionInfo.getSynchronizeOrder())) {
              Brasaria_Pay_GetChargeInfo(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl,
                      virtualCoinUnit, virtualCoin, ExtendParams, purchaseInfo, sdkPayUdId);
          } else {
              Brasaria_Channels_Manage.getInstance()
                      .Channel_CheckAsynchronousPay(new Brasaria_Base_Charging.Charging_CheckAsynchronousPay_callback() {
                          @Override
                          public void callback(int type) {
                              if (type == 1) {
                                  Logs.i(TAG, "Channel_CheckAsynchronousPay AsynchronousPay_OK");

                                  Ouraplm_BillingDataParas paras = Brasaria_BillingList.getInstance().getBillingDataParas(propId, chargeCash);
                                  Logs.i(TAG, "getBillingDataParas  =" + paras);
                                  if (paras != null) {
                                      Brasaria_AsynchronousPay(paras.getPropId(), paras.getProductType(), propId,
                                              chargeCash, currencyType, propName, propCount, propDes, Gameurl,
                                              virtualCoinUnit, virtualCoin, ExtendParams, purchaseInfo, sdkPayUdId);
                                  } else {
                                      Brasaria_Pay_GetChargeInfo(propId, chargeCash, currencyType, propName, propCount,
                                              propDes, Gameurl, virtualCoinUnit, virtualCoin, ExtendParams, purchaseInfo,
                                              sdkPayUdId);
                                  }
                              } else {
                                  Brasaria_Pay_GetChargeInfo(propId, chargeCash, currencyType, propName, propCount,
                                          propDes, Gameurl, virtualCoinUnit, virtualCoin, ExtendParams, purchaseInfo,
                                          sdkPayUdId);
                              }
                          }
                      });
          }
      }
  }

  /**
   * Places the server order first and pays only after the reply. A reply whose charge type is "1"
   * goes to the channel once the channel accepts its data. Any other charge type opens the web
   * payment at "driver_url" from the channel data. The flow logs of this path use sign "1".
   */
  private void Brasaria_Pay_GetChargeInfo(final String propId, final String chargeCash, final String currencyType,
      final String propName, final String propCount, final String propDes, final String gameUrl, final String virtualCoinUnit,
      final String virtualCoin, final String ExtendParams, final String purchaseInfo, final String sdkPayUdId) {
    Brasaria_SendPayFlowsLogs("place_order", propId, purchaseInfo, ExtendParams, "1", "", "", "", "");
    Brasaria_Charge_GetChargeInfo getChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
    getChargeInfo.start_getChargeInfo_new(propId, propName, propCount, chargeCash, currencyType, ExtendParams, gameUrl,
        virtualCoinUnit, virtualCoin, new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
          @Override
          public void start() {
            // The loading dialog cannot be cancelled and is stopped at the start of the reply
            // handler.
            Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"), false);
          }

          @Override
          public void GetChargeInfo_Res(int rescode, int statuscode, JSONObject jObject) {
            Brasaria_Loading.stop_Loading();
            if (statuscode == 21000 && rescode == 0) {
              // praseToChargeInfo may return null. That case is handled below as failure 106.
              Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(propId, currencyType, sdkPayUdId, jObject);
              if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
                Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, ExtendParams, "1",
                    Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), "", "", "1");
                Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setPurchaseInfo(purchaseInfo);
                Brasaria_Entry_Model.getInstance().mChargeInfo.setPayOrderSign("1");
                // getChargeType() is compared without a null check, so the server reply must
                // include a charge type.
                if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {
                  // Pay() runs only if the channel accepts the channel data. Otherwise the payment
                  // fails with 106.
                  if (Brasaria_Channels_Manage.getInstance()
                      .Analysis_ChargrInfo(Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData())) {
                    Brasaria_Channels_Manage.getInstance().Pay();
                  } else {
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
                    Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", "", propId);
                    Brasaria_Statics.IsExecute = false;

                  }
                } else {
                  JSONObject mJSONObject = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
                  try {
                    // A reply whose channel data has no "driver_url" fails with 106 instead of
                    // opening the web payment.
                    String chargingurl = mJSONObject.getString("driver_url");
                    Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity, chargingurl);
                  } catch (JSONException e) {
                    e.printStackTrace();
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
                    Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", "", propId);
                    Brasaria_Statics.IsExecute = false;

                  }
                }
              } else {
                Brasaria_Statics.IsExecute = false;
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
                Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", "", propId);
              }
            } else {
              // Failed replies log PayFail with the status code, send the place_order_results flow
              // log with result "0", show a toast with the code appended, and report the server
              // status code itself as the payment error.
              try {
                JSONObject jObject2 = new JSONObject();
                jObject2.put("message", "Receive payment agreement failed, error code:" + statuscode);
                jObject2.put("propId", propId);
                jObject2.put("chargeCash", chargeCash);
                jObject2.put("currencyType", currencyType);
                jObject2.put("propName", propName);
                jObject2.put("propCount", propCount);
                jObject2.put("propDes", propDes);
                jObject2.put("Gameurl", gameUrl);
                jObject2.put("ExtendParams", ExtendParams);
                jObject2.put("purchaseInfo", purchaseInfo);
                jObject2.put("sdkPayUdId", sdkPayUdId);
                jObject2.put("loginUUID", Brasaria_Statics.loginUUID);
                jObject2.put("payUUID", Brasaria_Statics.payUUID);

                HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
                mStatisticsInfo.put("eventKey", "PayFail");
                mStatisticsInfo.put("eventParams", jObject2.toString());
                Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act",
                    mStatisticsInfo);
              } catch (Exception e) {
              }

              Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, ExtendParams, "1", "", "", statuscode + "",
                  "0");

              Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + statuscode,
                  Toast.LENGTH_SHORT);
              Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(statuscode, "", "", propId);
            }
            // Cleared on every reply, success or not, so a new payment is allowed even while the
            // channel or web payment started above is still open.
            Brasaria_Statics.IsExecute = false;
          }
        }, Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(),
        Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv(), purchaseInfo, sdkPayUdId);
  }

  public void Brasaria_PaymentRecord() {
    Brasaria_Account_TW_Account.Open_PaymentRecord();
  }

  public void Brasaria_PushChannel_Spreads(HashMap<String, Object> hashMap) {
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Channel_Spreads(hashMap);
  }

  public String Brasaria_ReadFile(String fileinfo) {
    return null;
  }

  /**
   * When the analytics channel is available, the log goes to it with an empty first argument.
   * Otherwise it is sent as log 115, with the map converted by HashMapToJson, which may give null,
   * and an empty "advertiserTo".
   */
  public void Brasaria_SendAnalyticsInfoLog(String logkey, HashMap<String, Object> mLogValue) {
    Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog start");
    if (Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base() != null) {
      Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base != null");
      Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("", logkey, mLogValue);
    } else {
      HashMap<String, Object> LogValue = new HashMap<String, Object>();
      LogValue.put("eventKey", logkey);
      LogValue.put("eventParas", HashMapToJson(mLogValue));
      LogValue.put("advertiserTo", "");
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("115", "sdk-three-party-access",
          LogValue);
      Logs.i(TAG, " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
    }
  }

  /**
   * Every statistics event in this class, including the flow logs, passes through here to
   * Brasaria_Statistics_Entry.
   */
  public void Brasaria_SendGameInfoLog(String LogId, String Logkey, java.util.Map<String, ?> mLogValue) {
    Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(LogId, Logkey, mLogValue);
  }

  /**
   * Builds one payment-flow event and sends it as log 118 with this key as eventKey. propId,
   * purchaseinfo and extendParams are always put. Under org.json rules, a null value removes the
   * key instead of storing it. The optional fields are added only when IsNull is false, under
   * renamed keys: PayOrderSign as "sign" and errorcode as "errorCode". Any exception drops the
   * event.
   */
  public void Brasaria_SendPayFlowsLogs(String key, String propId, String purchaseinfo, String extendParams,
      String PayOrderSign, String ssId, String third_party_order_id, String errorcode, String Result) {
    try {
      JSONObject jObject2 = new JSONObject();
      jObject2.put("propId", propId);
      jObject2.put("purchaseinfo", purchaseinfo);
      jObject2.put("extendParams", extendParams);
      if (!Brasaria_Statics.IsNull(PayOrderSign)) {
        jObject2.put("sign", PayOrderSign);
      }

      if (!Brasaria_Statics.IsNull(Result)) {
          jObject2.put("result", Result);
      }
      if (!Brasaria_Statics.IsNull(ssId)) {
        jObject2.put("ssId", ssId);
      }
      if (!Brasaria_Statics.IsNull(third_party_order_id)) {
        jObject2.put("third_party_order_id", third_party_order_id);
      }
      if (!Brasaria_Statics.IsNull(errorcode)) {
        jObject2.put("errorCode", errorcode);
      }
      HashMap<String, Object> mStatisticsInfo = new HashMap<String, Object>();
      mStatisticsInfo.put("eventKey", key);
      mStatisticsInfo.put("eventParams", jObject2.toString());
      Logs.i("msg", "PayFlowsLogs key = " + key + ", json =" + jObject2);
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", mStatisticsInfo);
    } catch (Exception e) {
    }
  }

  /**
   * Unlike the Brasaria_Pay overloads, which fill only missing ids, this overwrites every server
   * and role field. State is kept in GameRoleLoginType. State 1 logs role-register. State 2 logs
   * role-login, binds the game, requests the inventory query and updates the help-desk user info.
   * Every state ends with SendRoleInfo on the channel.
   */
  public void Brasaria_SetGameInfo(int State, String gameservername, String gameserverid, String rolename, String roleid,
      String rolelv, String roleviplv) {
    Logs.i(TAG, "Brasaria_SetGameInfo, gameservername == " + gameservername + ", gameserverid == " + gameserverid + ", rolename == "
        + rolename + ", roleid == " + roleid + ", rolelv == " + rolelv + ", roleviplv == " + roleviplv);

    Brasaria_Statics.GameRoleLoginType = State;
    Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
    Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
    Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);

    HashMap<String, Object> LogValue = new HashMap<String, Object>();
    try {
      LogValue.put("roleLevel", rolelv);
      LogValue.put("roleVipLevel", roleviplv);
    } catch (Exception e) {
      e.printStackTrace();
    }

	if (State == 1) {
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", LogValue);
    } else if (State == 2) {
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", LogValue);
      Brasaria_Bind_Game mBind_Game = new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity);
      mBind_Game.bindGame();
      // Goes through Brasaria_Channel_Spreads(String...), so a listener registered for this id
      // runs before the channel manager is asked.
      Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("QueryInventoryPurchase");

        Brasaria_Base_HelpShift.setUserInfoForHelpShift(gameserverid, gameservername,
                roleid, rolename, rolelv, roleviplv);

        String app_instance_id = Brasaria_Statics.getFirebaseAppInstanceId();
        Log.i("brasaria_msg", "gameinfo appInstanceId =" + app_instance_id);
        // The app instance id event is sent only when the id is available. Otherwise nothing is
        // sent.
        if (!Brasaria_Statics.IsNull(app_instance_id)) {
            HashMap<String, Object> LogValue2 = new HashMap<String, Object>();
            LogValue2.put("roleLevel", rolelv);
            LogValue2.put("roleVipLevel", roleviplv);
            LogValue2.put("actId", "track_firebase_app_instance_id");
            LogValue2.put("actName", "track_firebase_app_instance_id");
            LogValue2.put("detail", app_instance_id);
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("1003", "role-act", LogValue2);
        }
    }

    Brasaria_Channels_Manage.getInstance().SendRoleInfo(State, gameserverid, rolename, roleid);

  }

  public void Brasaria_SetSpecAttr(HashMap<String, String> mHashMap) {
    Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(mHashMap);
  }

  /**
   * Many consent and ad paths check this callback for null and skip their report when it is
   * missing. It has to be set before Brasaria_Init to receive the codes sent at the end of init.
   */
  public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack mListener) {
    Brasaria_Statics.mSpreadsCallBack = mListener;
  }

  public void Brasaria_ShowAdmobRewardedAd(){
    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Show type 2 is requested on the UI thread. Ad events come back through the listener that
        // initThirdChannel registered, so that method must have run first.
        Brasaria_Base_AD.showAD(Brasaria_Entry_Model.mActivity, 2);
      }
    });
  }

  /**
   * Restarts the init countdown before the busy check. Switching goes through the SDK's own
   * account when the channel returns "brasaria" or LoginUseBrasaria is set; otherwise the channel
   * handles it.
   */
  public void Brasaria_SwitchAccount() {
    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            // The countdown restarts before the busy check, so it restarts even for a dropped
            // switch request.
            Brasaria_Init_Data.getInstance().startInitCountDown();
            if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_SwittchLogin)) {
                return;
            }

            Brasaria_Statics.IsExecute = false;

            // The channel's SwitchAccount() is the left operand, so it runs on every call that
            // passes the busy check. The SDK's own switch then runs only for the "brasaria" result
            // or an SDK-owned login.
            if (Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria") || Brasaria_Statics.LoginUseBrasaria) {
                Brasaria_Account_TW_Account.SwitchAccount();
            }
        }
    });
  }

  public void Brasaria_attchBassContext(Context base) {
    Brasaria_Channels_Manage.getInstance().attachBaseContext(base);
  }

  public boolean Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> LogValue,
      Brasaria_DispatcherCallBack mListener) {
    return Brasaria_Channels_Manage.getInstance().ChannelsDispatcher(activity, LogValue, mListener);
  }

  public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
    return Brasaria_Channels_Manage.getInstance().dispatchKeyEvent(event);
  }

  public boolean Brasaria_dispatchTouchEvent(MotionEvent ev) {
    return Brasaria_Channels_Manage.getInstance().dispatchTouchEvent(ev);
  }

  /**
   * Every activity result is passed, in this order, to the service, channel, analytics, push and
   * ad modules. Each module is expected to ignore request codes it does not own.
   */
  public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
    Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
    Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
    Brasaria_Analytics_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onActivityResultBrasaria(requestCode, resultCode, data);
    Brasaria_Base_AD.onActivityResultBrasariaPay(Brasaria_Entry_Model.mActivity, requestCode, resultCode, data);
  }

  public void Brasaria_onBackPressed() {
    Brasaria_Channels_Manage.getInstance().onBackPressed();
  }

  public void Brasaria_onConfigurationChanged(Configuration newConfig) {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
    Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
    Brasaria_Analytics_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
    // Along with the channel and analytics modules, the SDK's locale is updated from the new
    // configuration before the ad module is told.
    Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig, Brasaria_Entry_Model.mActivity);
    Brasaria_Base_AD.onConfigurationChanged(Brasaria_Entry_Model.mActivity, newConfig);
  }

  /**
   * The heartbeat exists only after Brasaria_Init, hence the null check.
   */
  public void Brasaria_onDestroy() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
    if (mUpdateManager != null) {
      mUpdateManager.onDestroy();
    }
    Brasaria_Analytics_Channels_Manage.getInstance().Destroyed();
    Brasaria_Channels_Manage.getInstance().Destroyed();
    Brasaria_Statistics_Entry.getInstance().destroyStatistics();
    if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
      Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
    }
    Brasaria_Base_AD.onDestroy(Brasaria_Entry_Model.mActivity);
  }

  public void Brasaria_onNewIntent(Intent intent) {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
    Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
    Brasaria_Analytics_Channels_Manage.getInstance().onNewIntent(intent);
  }

  public void Brasaria_onPause() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
    Brasaria_Channels_Manage.getInstance().onPause();
    Brasaria_Analytics_Channels_Manage.getInstance().onPause();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onPause();
    Brasaria_Base_AD.onPause(Brasaria_Entry_Model.mActivity);
  }

  public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Brasaria_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void Brasaria_onRestart() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
    Brasaria_Channels_Manage.getInstance().onRestart();
    Brasaria_Analytics_Channels_Manage.getInstance().onRestart();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onRestart();
    Brasaria_Base_AD.onRestart(Brasaria_Entry_Model.mActivity);
  }

  public void Brasaria_onResume() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
    // IsPayWxPay marks a payment that left the app. On return, the payment dialog class is loaded
    // by name and its closeDialog is invoked on a new instance.
    if (Brasaria_Statics.IsPayWxPay) {
      try {
        Class<?> mClass = Class.forName("brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay");
        mClass.getDeclaredMethod("closeDialog").invoke(mClass.newInstance());
      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      } catch (InstantiationException e) {
          e.printStackTrace();
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (SecurityException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
    }
      // Success is reported and the flag is cleared even when the reflection above failed, since
      // every checked failure is only printed.
      Brasaria_Statics.PaymentOrderSuccess();
      Brasaria_Statics.IsPayWxPay = false;
    }
    Brasaria_Channels_Manage.getInstance().onResume();
    Brasaria_Analytics_Channels_Manage.getInstance().onResume();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onResume();
    // The locale is applied again on each resume, before the ad module resumes.
    Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
    Brasaria_Base_AD.onResume(Brasaria_Entry_Model.mActivity);
  }

  public void Brasaria_onStart() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
    Brasaria_Channels_Manage.getInstance().onStart();
    Brasaria_Analytics_Channels_Manage.getInstance().onStart();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStart();
    Brasaria_Base_AD.onStart(Brasaria_Entry_Model.mActivity);
  }

  public void Brasaria_onStop() {
    Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
    Brasaria_Channels_Manage.getInstance().onStop();
    Brasaria_Analytics_Channels_Manage.getInstance().onStop();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStop();
    Brasaria_Base_AD.onStop(Brasaria_Entry_Model.mActivity);
  }

  public void SetDebug(boolean passcheck) {
    // Sets the debug flag, and shows a toast only when it is turned on.
    Brasaria_Statics.UseDebug = passcheck;
    if (passcheck) {
      Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_box"), Toast.LENGTH_LONG);
    }
  }

  public void SetLogs(boolean islog) {
    // Switches Logs output for the whole process. As with SetDebug, a toast appears only when it
    // is enabled.
    Logs.isShowLog = islog;
    if (islog) {
      Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
          Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setlog_true"), Toast.LENGTH_LONG);
    }
  }

  public void SetBrasaria_AccountBindListener(Brasaria_AccountBindListener mListener) {
    Brasaria_Statics.mAccountBindListener = mListener;
  }

  public void SetTipDialog(boolean show) {
    Brasaria_TipDialog.show = show;
  }

  public String getChannelId() {
    return Brasaria_Statics.get_cfg_value("channelId");
  }

  public String getChannelName() {
    return Brasaria_Statics.get_cfg_value("channelName");
  }

  public String getDeviceGroupId() {
    return Brasaria_Statics.get_cfg_value("deviceGroupId");
  }

  public String getLocaleId() {
    return Brasaria_Statics.get_cfg_value("localeId");
  }

  public String getLoginType() {
    // Returns null before Brasaria_Init has created userInfo.
    if (Brasaria_Entry_Model.getInstance().userInfo != null) {
      return Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
    }
    return null;
  }

  public String getOpId() {
    return Brasaria_Statics.get_cfg_value("opid");
  }

  /**
   * Returns "1" when the consent dialog must be shown and "0" when it need not be. With the switch
   * off or missing, the answer is "0". With the switch on, a stored flag of "0" gives "1".
   * Otherwise the stored protocol version is compared with the server's, and any difference gives
   * "1". Before net init, the server version is an empty string. For example, stored "2" against
   * server "3" gives "1", so consent is asked again.
   */
  public String getPromptFlag() {
    String mProtocolSwitch = Brasaria_Statics.get_cfg_value("protocolSwitch");
    if (Brasaria_Statics.IsNull(mProtocolSwitch) || mProtocolSwitch.equals("0")) {
      return "0";
    }
    String flag = "1";
    if ("0".equals(Brasaria_Prompt_Entry.getInstance().ReadPromptlFlag())) {
      return flag;
    }

    String initProtocolVersion = "";
    if (Brasaria_Entry_Model.getInstance().netInitData != null && Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer() != null) {
      initProtocolVersion = Brasaria_Entry_Model.getInstance().netInitData.getProtocolVer();
    }
    String mPromptProtocolVersion = Brasaria_Prompt_Entry.getInstance().ReadPromptUpdateVer();
    if (!mPromptProtocolVersion.equals(initProtocolVersion)) {
      return flag;
    }
    return "0";
  }

  public String getPromptUrl() {
    return Brasaria_Statics.get_cfg_value("prompturl");
  }

  public String getProtocolSwitch() {
    return Brasaria_Statics.get_cfg_value("protocolSwitch");
  }

  public String getServiceId() {
    return Brasaria_Statics.get_cfg_value("serviceId");
  }

  /**
   * Starts the analytics, push, ad, attribution, channel and HelpShift SDKs. It can be reached
   * both from Brasaria_Init and from the init callbacks in one session.
   */
  public void initThirdChannel() {
    Logs.i(TAG, "initThirdChannel");
    Brasaria_Analytics_Channels_Manage.getInstance().init();
    Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init();
      // Registers the listener for rewarded-ad events. Each event passes its own state name and a
      // fixed description to CallbackAdmobRewardedAd, which forwards both to the game.
      Brasaria_Base_AD.initAD(Brasaria_Entry_Model.mActivity, new Brasaria_Base_AD_CallBackListener() {
          @Override
          public void Clicked() {
              CallbackAdmobRewardedAd("Clicked", "广告已被点击");
          }

          @Override
          public void Closed() {
              CallbackAdmobRewardedAd("Closed", "广告已关闭");
          }

          @Override
          public void PreparedFailed() {
              CallbackAdmobRewardedAd("PreparedFailed", "广告准备失败");
          }

          @Override
          public void PreparedSuccess() {
              CallbackAdmobRewardedAd("PreparedSuccess", "广告准备成功");
          }

          @Override
          public void Show() {
              CallbackAdmobRewardedAd("Show", "广告开始展示");
          }

          @Override
          public void ShowFailed() {
              CallbackAdmobRewardedAd("ShowFailed", "广告播放失败");
          }

          @Override
          public void VideoAdCompleted() {
              CallbackAdmobRewardedAd("VideoAdCompleted", "广告播放完毕");
          }
      });
    Brasaria_Statics.CheckAdjust();
    Brasaria_Statics.CheckAppsflyer();
    Brasaria_Channels_Manage.getInstance().init();
    Brasaria_Base_HelpShift.init_HelpShift(Brasaria_Entry_Model.mActivity);
  }

  public void onSaveInstanceState(Bundle outState) {
    Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
  }

  /**
   * Implemented by a payment caller that needs init data first. mInit_Net_callback calls Fail(0)
   * or Success() after it has stopped the loading dialog and cleared IsExecute.
   */
  public interface Init_NetFromPay_callback {
    void Fail(int type);

    void Success();
  }

  /**
   * Completes the ChargeInfo created by Brasaria_AsynchronousPay, so mChargeInfo must still hold
   * that object. If any key is missing from the response, the exception is logged and the success
   * flow log is not sent. Fields set before the missing key keep their new values.
   */
  public void praseToChargeInfo(final String propId, final String currencyType, final String sdkPayUdId, final String purchaseInfo, final String ExtendParams,
                                JSONObject jObject) {
        new ChargeInfo();
        try {
            // propId and currencyType from the request overwrite the locally built values. Fields
            // are then set in order from the reply, and the first missing key stops the rest.
            Brasaria_Entry_Model.getInstance().mChargeInfo.setPropId(propId);
            Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyType(currencyType);
            Brasaria_Entry_Model.getInstance().mChargeInfo.setOrderId(jObject.getString("orderId"));
            Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(jObject.getString("currencyPrice"));
            Brasaria_Entry_Model.getInstance().mChargeInfo.setChargeType(jObject.getString("chargeType"));
            Brasaria_Entry_Model.getInstance().mChargeInfo.setCombinePrice(jObject.getString("combinePrice"));
            Brasaria_Entry_Model.getInstance().mChargeInfo.setChannelData(jObject.getJSONObject("data"));
            Brasaria_Entry_Model.getInstance().mChargeInfo.setSdkPayUdId(sdkPayUdId);
            // The flow log uses sign "0" and carries the server orderId as ssId. It is sent only
            // after every field above was read.
            Brasaria_SendPayFlowsLogs("place_order_results", propId, purchaseInfo, ExtendParams, "0", jObject.getString("orderId"), "", "", "1");
        } catch (Exception e) {
            e.printStackTrace();
            Logs.i(TAG, "praseToChargeInfo is error , e == " + e);
        }
    }
}
