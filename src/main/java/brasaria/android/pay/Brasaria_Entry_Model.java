/*
 * Process-wide model: it holds the host activity, game and charge info, user info, the config read
 * from the brasaria.cfg asset, the network init data and a product table keyed by product id.
 * parseLocalData fills localInitData from the asset, and getRequestParams builds the encrypted
 * init and update request bodies from it, so mActivity must be set and parseLocalData run before
 * either. netInitData and userInfo are not assigned in this class and must be set before
 * parseNetInitData or isLogin is used.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Entry_Model
{
  /**
   * Static and shared by every caller; Brasaria_Init_Data also reads the default preferences
   * through it.
   */
  public static Activity mActivity;
  private static Brasaria_Entry_Model mBrasaria_Entry_Model;
  public ChargeInfo mChargeInfo;
  public GameInfo mGameInfo;
  public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
  public LocalInitData localInitData = new LocalInitData();
  public NetInitData netInitData;
  /**
   * Maps propId to PropInfo and is rebuilt from scratch by praseProps.
   */
  private HashMap<String, PropInfo> propsMap = new HashMap();
  public Brasaria_UserInfo userInfo;

  private Brasaria_Entry_Model()
  {
  }

  /**
   * Creates the single instance on the first call; later calls return the same object.
   */
  public static Brasaria_Entry_Model getInstance()
  {
    if (mBrasaria_Entry_Model == null)
      mBrasaria_Entry_Model = new Brasaria_Entry_Model();
    return mBrasaria_Entry_Model;
  }

  /**
   * Properties.load decodes as ISO-8859-1, so for example a key stored as the two UTF-8 bytes of é
   * first reads back as two Latin-1 characters and becomes é after the round trip. A missing key
   * makes property null, so getBytes throws, the stack trace is printed and null is returned.
   */
  public static String getPropertyString(Properties properties, String key)
  {
    String property = properties.getProperty(key);
    try
    {
      // Properties are read as ISO-8859-1; reinterpret the bytes as UTF-8
      property = new String(property.getBytes("ISO-8859-1"), "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return property;
  }

  /**
   * Returns null when the id is unknown or when praseProps has not loaded any products.
   */
  public PropInfo getPropInfo(String propId)
  {
    Logs.i("info", "propsMap, Size == " + this.propsMap.size() + ", propId = " + propId);
    return (PropInfo)this.propsMap.get(propId);
  }

  /**
   * method picks INIT (0) or UPDATE (1) from METHODS, and any other value returns null. The chosen
   * JSON is DES-encrypted with Brasaria_Statics.SecretKey and sent in the form fields jsonStr and
   * dk. A JSONException leaves a partly filled object, which is still encrypted and returned.
   */
  public String getRequestParams(int method, Bundle data)
  {
    String params;
    switch (method)
    {
    case 0:
      JSONObject initJson = new JSONObject();
      try
      {
        initJson.put("interfaceId", "0015");
        initJson.put("serviceId", this.localInitData.serviceId);
        initJson.put("channelId", this.localInitData.channelId);
        initJson.put("localeId", this.localInitData.localeId);
        initJson.put("deviceGroupId", this.localInitData.deviceGroupId);
        initJson.put("isGenDeviceId", "1");
        Logs.i("info", "netinit params:" + initJson.toString());
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      params = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(initJson.toString(), Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
      break;
    case 1:
      JSONObject updateJson = new JSONObject();
      try
      {
        updateJson.put("interfaceId", "0018");
        updateJson.put("serviceId", this.localInitData.serviceId);
        updateJson.put("channelId", this.localInitData.channelId);
        updateJson.put("localeId", this.localInitData.localeId);
        updateJson.put("deviceGroupId", this.localInitData.deviceGroupId);
        // Needs mGameInfo to be set; this body adds the game version, which the init body lacks.
        updateJson.put("version", this.mGameInfo.getGameVersion());
        Logs.i("info", "check update params:" + updateJson.toString());
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      params = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(updateJson.toString(), Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
      break;
    default:
      params = null;
    }
    return params;
  }

  public boolean isLogin()
  {
    // A user counts as logged in when the user id is neither null nor empty; userInfo itself must
    // already be set.
    return (this.userInfo.getUserID() != null) && (!"".equals(this.userInfo.getUserID()));
  }

  public void parseLocalData()
  {
    Properties properties = new Properties();
    BufferedInputStream in = null;
    try
    {
      in = new BufferedInputStream(mActivity.getAssets().open("brasaria.cfg"));
      properties.load(in);
      String initUrl = getPropertyString(properties, "initUrl");
      if (!Brasaria_Statics.IsNull(initUrl))
        this.localInitData.initUrl = initUrl.split("\\|");
      this.localInitData.serviceId = getPropertyString(properties, "serviceId");
      // The channel from Brasaria_Statics.getChannel wins; the cfg value is used only when that
      // result is empty.
      this.localInitData.channelId = Brasaria_Statics.getChannel(mActivity);
      if (Brasaria_Statics.IsNull(this.localInitData.channelId))
        this.localInitData.channelId = getPropertyString(properties, "channelId");
      this.localInitData.deviceGroupId = getPropertyString(properties, "deviceGroupId");
      this.localInitData.localeId = getPropertyString(properties, "localeId");
      this.localInitData.statisticsUrl = getPropertyString(properties, "initStatisticsUrl");
      this.localInitData.gscUrl = getPropertyString(properties, "initGscUrl");
      this.localInitData.userUrl = getPropertyString(properties, "initUserUrl");
      this.localInitData.userHeartbeatUrl = getPropertyString(properties, "initUserHeartbeatUrl");
      this.localInitData.billingUrl = getPropertyString(properties, "initBillingUrl");
      this.localInitData.protocolSwitch = getPropertyString(properties, "protocolSwitch");
      this.localInitData.protocolUrl = getPropertyString(properties, "protocolUrl");
      this.localInitData.protocolVersionCode = getPropertyString(properties, "protocolVersionCode");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logs.e("info", "parseLocalData, e == " + e);
      Brasaria_Toast.makeText(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_tip_cfgerror"), Toast.LENGTH_LONG);
    }
    finally
    {
      // Closed in finally, so the stream is released whether loading succeeded or failed.
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Parses into the existing netInitData, which must already be set, and returns what
   * praseToBaseInfo returns.
   */
  public boolean parseNetInitData(String response)
  {
    Logs.i("info", "start parseNetInitData response = " + response);
    return this.netInitData.praseToBaseInfo(response);
  }

  public void praseProps(JSONObject response)
  {
    // The map is cleared first, so a response without a props array keeps no products, and one
    // that throws midway keeps only the entries added before the failure.
    this.propsMap.clear();
    try
    {
      JSONArray props = response.getJSONArray("props");
      int length = props.length();
      if (length > 0)
      {
        ArrayList list = new ArrayList();
        for (int i = 0; i < length; i++)
        {
          PropInfo info = PropInfo.praseToPropInfo(props.getJSONObject(i));
          // Entries that PropInfo.praseToPropInfo rejects are skipped, and a later entry with the
          // same propId replaces an earlier one.
          if (info == null)
            continue;
          list.add(info);
          this.propsMap.put(info.propId, info);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Values from the cfg file; a field whose key is absent reads as null, while initUrl is assigned
   * only when its value is present.
   */
  public class LocalInitData
  {
    public String billingUrl;
    public String channelId;
    public String deviceGroupId;
    public String gscUrl;
    public String[] initUrl;
    public String localeId;
    public String protocolSwitch;
    public String protocolUrl;
    public String protocolVersionCode;
    public String serviceId;
    public String statisticsUrl;
    public String userHeartbeatUrl;
    public String userUrl;

    public LocalInitData()
    {
    }

    @Override
    public String toString()
    {
      // Shows the identity fields and only the count of init URLs; a null initUrl is shown as 0.
      return "serviceId = " + this.serviceId + ";channelId = " + this.channelId + ";deviceGroupId = " + this.deviceGroupId + ";localeId = " + this.localeId + ";initUrl len = " + (this.initUrl == null ? 0 : this.initUrl.length);
    }
  }

  /**
   * Request kinds accepted by getRequestParams.
   */
  public static abstract interface METHODS
  {
    public static final int INIT = 0;
    public static final int UPDATE = 1;
  }
}
