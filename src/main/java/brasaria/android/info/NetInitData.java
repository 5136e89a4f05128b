/*
 * Turns the JSON text returned by an initialization request into a set of fields that the rest of
 * the app reads through getters. praseToBaseInfo is the only method that fills the fields from
 * JSON, and it fills them only when the response's status and reset codes allow it. Each setter
 * simply overwrites one field, so a value left unset by the last parse keeps whatever an earlier
 * parse or setter stored. After a full parse, the success time and the raw response are handed to
 * the Brasaria_Init_Data singleton.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Init_Data;
import brasaria.tools.android.logs.Logs;

public class NetInitData {

	/**
	 * Holds one tag and url pair. Because it is a non-static inner class, creating one needs an
	 * enclosing NetInitData instance. praseToBaseInfo never fills VisitVector; it is set only
	 * through setVisitVector.
	 */
	public class Visit {
		public String tag;
		public String url;
	}

	private String Billing_Url;
	private String Billing_Url2;
	private String Statistics_url;
	private String User_url;
	private String User_url2;
	private Vector<Visit> VisitVector;
	private String TipExitGameText;
	/**
	 * Starts false and is set true by praseToBaseInfo when status is "1" and reset is "1200".
	 * Being a field, it stays true across later calls, so every later call also enters the main
	 * parse branch.
	 */
	private boolean TipExitGame = false;
	/**
	 * Stays "0" unless a response carries initLogOPen.logOpen.
	 */
	private String LogSwitch = "0";
	private String Heartbeat_time;
	private String Heartbeat_url;
	private String EmailSwitch;
	private String MobileSwitch;
	private String ipRegionName;
	private int initLoginAndRegistType = 0;
	private String GscFrontUrl;
	private String initShare_Url;
	/**
	 * -1 means no initIosAdvertisment value has been stored yet.
	 */
	private int AdOpen = -1;
	private String protocolUrl;
	private String protocolVer;
	/**
	 * Defaults to true. A response sets it false only when forceBindUIShowSwitch is exactly "0".
	 */
	private boolean forceBindSwitch = true;
	private boolean forceOtherBindSwitch = true;
	private boolean vistorNotFirstLoginBind;
	private boolean billingSwitch;
	private String billingSwitchLimitMsg;
	/**设备唯一code*/
	private String deviceUniqueID;
	private String Default_Check_Item;
	private String Call_Times_Per_Hour;
	private String Secret_Key;
	private String EndPoint;
	private String Project_Name;
	private String Access_Key_Id;
	private String Access_Security_Token;
	private String Access_Key_Secret;
	private String Expiration;
	private String Res;

	public String getAccess_Key_Id() {
		return this.Access_Key_Id;
	}

	public String getAccess_Key_Secret() {
		return this.Access_Key_Secret;
	}

	public String getAccess_Security_Token() {
		return this.Access_Security_Token;
	}

	public int getAdOpen() {
		return this.AdOpen;
	}

	public String getBillingSwitchLimitMsg() {
		return this.billingSwitchLimitMsg;
	}

	public String getBilling_Url() {
		return this.Billing_Url;
	}

	public String getBilling_Url2() {
		return this.Billing_Url2;
	}

	public String getCall_Times_Per_Hour() {
		return this.Call_Times_Per_Hour;
	}

	public String getDefault_Check_Item() {
		return this.Default_Check_Item;
	}
	
	public String getDeviceUniqueID(){
		return deviceUniqueID;
	}

	public String getEmailSwitch() {
		return this.EmailSwitch;
	}

	public String getEndPoint() {
		return this.EndPoint;
	}

	public String getExpiration() {
		return this.Expiration;
	}

	public String getGscFrontUrl() {
		return GscFrontUrl;
	}

	public String getHeartbeat_time() {
		return this.Heartbeat_time;
	}

	public String getHeartbeat_url() {
		return this.Heartbeat_url;
	}

	public int getInitLoginAndRegistType() {
		return this.initLoginAndRegistType;
	}

	public String getInitShareUrl() {
		return this.initShare_Url;
	}

	public String getIpRegionName() {
		return ipRegionName;
	}

	public String getLogSwitch() {
		return this.LogSwitch;
	}

	public String getMobileSwitch() {
		return this.MobileSwitch;
	}

	public String getProject_Name() {
		return this.Project_Name;
	}

	public String getProtocolUrl() {
		return protocolUrl;
	}

	public String getProtocolVer() {
		return protocolVer;
	}

	public String getRes() {
		return this.Res;
	}

	public String getSecret_Key() {
		return this.Secret_Key;
	}

	public String getStatistics_url() {
		return this.Statistics_url;
	}

	public boolean getTipExitGame() {
		return this.TipExitGame;
	}

	public String getTipExitGameText() {
		return this.TipExitGameText;
	}

	public String getUser_url() {
		return this.User_url;
	}

	public String getUser_url2() {
		return this.User_url2;
	}

	/**
	 * Returns the stored Vector itself, so changes a caller makes to it are seen by this object.
	 */
	public Vector<Visit> getVisitVector() {
		return this.VisitVector;
	}

	public boolean isBillingSwitch() {
		return this.billingSwitch;
	}

	public boolean isForceBindSwitch() {
		return this.forceBindSwitch;
	}

	public boolean isForceOtherBindSwitch() {
		return this.forceOtherBindSwitch;
	}

	public boolean isVistorNotFirstLoginBind() {
		return this.vistorNotFirstLoginBind;
	}

	/**
	 * Returns true only after every required key has been read. Fields assigned before an
	 * exception keep their new values even though the method then returns false.
	 */
	public boolean praseToBaseInfo(String result) {
		boolean successFlag = false;
		try {
			JSONObject jsonObj = new JSONObject(result);
			// getString throws if status or reset is absent. The catch below turns that into a
			// false result with no fields changed.
			String status = jsonObj.getString("status");
			String reset = jsonObj.getString("reset");
			// For example, status "1" with reset "1200" stores desc as the exit text. The same
			// response then also passes the check below and is parsed in full.
			if (("1".equals(status)) && ("1200".equals(reset))) {
				setTipExitGame(true);
				setTipExitGameText(jsonObj.getString("desc"));
			}

			// For example, status "1" with reset "1500" and TipExitGame still false skips
			// everything here. The method returns false and nothing is saved.
			if ((("0".equals(status)) && ("1000".equals(reset))) || (this.TipExitGame)) {
				// initBilling.url, initStatistics.url and the three initUser keys are read without
				// has() checks. If any is missing, an exception ends the parse part-way.
				JSONObject tempObj = jsonObj.getJSONObject("initBilling");
				setBilling_Url(tempObj.getString("url"));
				if (tempObj.has("url2")) {
					setBilling_Url2(tempObj.getString("url2"));
				}
				setStatistics_url(jsonObj.getJSONObject("initStatistics").getString("url"));
				tempObj = jsonObj.getJSONObject("initUser");
				setUser_url(tempObj.getString("url"));
				setHeartbeat_time(tempObj.getString("initHeartbeat"));
				setHeartbeat_url(tempObj.getString("heartbeatUrl"));
				if (tempObj.has("emailSwitch")) {
					setEmailSwitch(tempObj.getString("emailSwitch"));
				}

				if (tempObj.has("mobileSwitch")) {
					setMobileSwitch(tempObj.getString("mobileSwitch"));
				}
				// The optional sections from here on are each guarded by has(). An absent section
				// leaves the matching field at its earlier value.
				if (jsonObj.has("initGscFront")) {
					JSONObject temp = jsonObj.getJSONObject("initGscFront");
					this.setGscFrontUrl(temp.getString("url"));
				}

				// **** 分享功能添加*******************
				if (jsonObj.has("initShare")) {
					JSONObject temp = jsonObj.getJSONObject("initShare");
					this.setInitShareUrl(temp.getString("url"));
				}
				if (jsonObj.has("initUserProtocol")) {
					JSONObject temp = jsonObj.getJSONObject("initUserProtocol");
					setProtocolUrl(temp.getString("protocolUrl"));
					setProtocolVer(temp.getString("protocolVer"));
				}
				if (jsonObj.has("initLoginAndRegistType")) {
					JSONObject temp = jsonObj.getJSONObject("initLoginAndRegistType");
					// A non-numeric type string makes Integer.parseInt throw, which the catch
					// below reports as a false result.
					this.setInitLoginAndRegistType(Integer.parseInt(temp.getString("type")));
				}
				// When gameInfo is absent, Res gets the fixed string below, so after a successful
				// parse Res always holds a string of some kind.
				if (jsonObj.has("gameInfo")) {
					this.setRes(jsonObj.getString("gameInfo"));
				} else {
					this.setRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
				}

				// Each nested key is checked on its own, so a partial aliConf block fills only the
				// keys it contains.
				if (jsonObj.has("initNetMonitorConf")) {
					JSONObject jo = jsonObj.getJSONObject("initNetMonitorConf");
					if (jo.has("aliConf")) {
						JSONObject alijo = jo.getJSONObject("aliConf");
						if (alijo.has("default_check_item")) {
							this.setDefault_Check_Item(alijo.getString("default_check_item"));
						}
						if (alijo.has("call_times_per_hour")) {
							this.setCall_Times_Per_Hour(alijo.getString("call_times_per_hour"));
						}

						if (alijo.has("secret_key")) {
							this.setSecret_Key(alijo.getString("secret_key"));
						}
						if (alijo.has("endpoint")) {
							this.setEndPoint(alijo.getString("endpoint"));
						}
						if (alijo.has("project_name")) {
							this.setProject_Name(alijo.getString("project_name"));
						}
						if (alijo.has("access_key_id")) {
							this.setAccess_Key_Id(alijo.getString("access_key_id"));
						}
						if (alijo.has("access_security_token")) {
							this.setAccess_Security_Token(alijo.getString("access_security_token"));
						}
						if (alijo.has("access_key_secret")) {
							this.setAccess_Key_Secret(alijo.getString("access_key_secret"));
						}
						if (alijo.has("expiration")) {
							this.setExpiration(alijo.getString("expiration"));
						}
					}
				}
				// -------------------------------------------------------------------Log开关-----------------------------------------------------------
				if (jsonObj.has("initLogOPen")) {
					JSONObject temp = jsonObj.getJSONObject("initLogOPen");
					this.setLogSwitch(temp.getString("logOpen"));
				}
				if (jsonObj.has("initIosAdvertisment")) { // 广告开关的接受
					JSONObject temp = jsonObj.getJSONObject("initIosAdvertisment");
					// Unlike the other sections, adOpen is read with getInt rather than as a
					// string. If initIosAdvertisment is present but adOpen is missing, the parse
					// aborts.
					this.setAdOpen(temp.getInt("adOpen"));
				}
				if (jsonObj.has("forceBindUIShowSwitch")) {
					String forceBindUIShowSwitch = jsonObj.getString("forceBindUIShowSwitch");
					// Only the exact string "0" turns the switch off. Any other value, such as "2"
					// or "", turns it on.
					if (forceBindUIShowSwitch.equals("0")) {
						this.setForceBindSwitch(false);
					} else {
						this.setForceBindSwitch(true);
					}
				}
				if (jsonObj.has("forceOtherPlatformUserBindUIShowSwitch")) {
					String forceOtherPlatformUserBindUIShowSwitch = jsonObj.getString("forceOtherPlatformUserBindUIShowSwitch");
					if (forceOtherPlatformUserBindUIShowSwitch.equals("0")) {
						this.setForceOtherBindSwitch(false);
					} else {
						this.setForceOtherBindSwitch(true);
					}
				}

				if (jsonObj.has("initVistorNotFirstLoginBind")) {
					JSONObject temp = jsonObj.getJSONObject("initVistorNotFirstLoginBind");
					// Same rule as the bind switches: "0" gives false, and anything else gives
					// true.
					String status1 = temp.getString("isOpen");
					if (status1.equals("0")) {
						this.setVistorNotFirstLoginBind(false);
					} else {
						this.setVistorNotFirstLoginBind(true);
					}
				}

				if (jsonObj.has("initBillingSwitch")) {// 计费开关及限制提示
					JSONObject temp = jsonObj.getJSONObject("initBillingSwitch");
					String status1 = temp.getString("isOpen");
					if (status1.equals("0")) {
						this.setBillingSwitch(false);
					} else {
						this.setBillingSwitch(true);
					}
					// message is required whenever initBillingSwitch is present. If it is missing,
					// the exception comes after billingSwitch has already been updated.
					this.setBillingSwitchLimitMsg(temp.getString("message"));
				}
				
				if (jsonObj.has("deviceUniqueID")){
					setDeviceUniqueID(jsonObj.getString("deviceUniqueID"));
				}
				if(jsonObj.has("ipRegionName"))
					this.setIpRegionName(jsonObj.getString("ipRegionName"));
				// The flag is set before the two saves. If either save throws, the catch logs the
				// error and the method still returns true.
				successFlag = true;
				// 初始化成功保存初始化信息
				Brasaria_Init_Data.getInstance().SaveUserInitSuccessLocalTime(System.currentTimeMillis()); // 保存初始化成功时间
				Brasaria_Init_Data.getInstance().SaveInitDataInfo(result); // 初始化信息以字符串的命名保存Json格式
			}

		} catch (Exception e) {
			// Every exception, from JSON parsing or from the saves, is swallowed here. The stack
			// trace and a log line tagged "info" are the only signs of failure; callers get only
			// the boolean.
			e.printStackTrace();

			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}
		return successFlag;
	}

	public void setAccess_Key_Id(String access_key_id) {
		this.Access_Key_Id = access_key_id;
	}

	public void setAccess_Key_Secret(String access_key_secret) {
		this.Access_Key_Secret = access_key_secret;
	}

	public void setAccess_Security_Token(String access_security_token) {
		this.Access_Security_Token = access_security_token;
	}

	public void setAdOpen(int adopen) {
		this.AdOpen = adopen;
	}

	public void setBillingSwitch(boolean billingSwitch) {
		this.billingSwitch = billingSwitch;
	}

	public void setBillingSwitchLimitMsg(String billingSwitchLimitMsg) {
		this.billingSwitchLimitMsg = billingSwitchLimitMsg;
	}

	public void setBilling_Url(String billing_Url) {
		this.Billing_Url = billing_Url;
	}

	public void setBilling_Url2(String billing_Url) {
		this.Billing_Url2 = billing_Url;
	}

	public void setCall_Times_Per_Hour(String call_Times_Per_Hour) {
		this.Call_Times_Per_Hour = call_Times_Per_Hour;
	}

	public void setDefault_Check_Item(String default_Check_Item) {
		this.Default_Check_Item = default_Check_Item;
	}

	public void setDeviceUniqueID(String deviceUniqueID){
		this.deviceUniqueID = deviceUniqueID;
	}
	
	public void setEmailSwitch(String emailswitch) {
		this.EmailSwitch = emailswitch;
	}

	public void setEndPoint(String endPoint) {
		this.EndPoint = endPoint;
	}

	public void setExpiration(String expiration) {
		this.Expiration = expiration;
	}

	public void setForceBindSwitch(boolean forceBindSwitch) {
		this.forceBindSwitch = forceBindSwitch;
	}

	public void setForceOtherBindSwitch(boolean forceOtherBindSwitch) {
		this.forceOtherBindSwitch = forceOtherBindSwitch;
	}

	public void setGscFrontUrl(String gscFrontUrl) {
		this.GscFrontUrl = gscFrontUrl;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		this.Heartbeat_time = heartbeat_time;
	}

	public void setHeartbeat_url(String heartbeat_url) {
		this.Heartbeat_url = heartbeat_url;
	}

	public void setInitLoginAndRegistType(int type) {
		this.initLoginAndRegistType = type;
	}

	public void setInitShareUrl(String initShareUrl) {
		this.initShare_Url = initShareUrl;
	}

	public void setIpRegionName(String ipRegion_Name) {
		this.ipRegionName = ipRegion_Name;
	}

	public void setLogSwitch(String logswitch) {
		this.LogSwitch = logswitch;
	}

	public void setMobileSwitch(String mobileswitch) {
		this.MobileSwitch = mobileswitch;
	}

	public void setProject_Name(String project_name) {
		this.Project_Name = project_name;
	}

	public void setProtocolUrl(String protocol_url) {
		this.protocolUrl = protocol_url;
	}

	public void setProtocolVer(String protocol_ver) {
		this.protocolVer = protocol_ver;
	}

	public void setRes(String res) {
		this.Res = res;
	}

	public void setSecret_Key(String secret_key) {
		this.Secret_Key = secret_key;
	}

	public void setStatistics_url(String statistics_url) {
		this.Statistics_url = statistics_url;
	}

	public void setTipExitGame(boolean tipexitgame) {
		this.TipExitGame = tipexitgame;
	}

	public void setTipExitGameText(String tipexitgametext) {
		this.TipExitGameText = tipexitgametext;
	}

	public void setUser_url(String user_url) {
		this.User_url = user_url;
	}

	public void setUser_url2(String user_url) {
		this.User_url2 = user_url;
	}

	/**
	 * Keeps the given reference without copying, so the caller and this object share one Vector.
	 */
	public void setVisitVector(Vector<Visit> visitVector) {
		this.VisitVector = visitVector;
	}

	public void setVistorNotFirstLoginBind(boolean vistorNotFirstLoginBind) {
		this.vistorNotFirstLoginBind = vistorNotFirstLoginBind;
	}

}
