/*
 * Sends debug log entries to a statistics server and keeps the ones that fail in a local SQLite
 * table for a later retry. The constructor reduces the configured statistics URL to scheme plus
 * host, and both senders append a fixed path to that host. SendLog builds a JSON record on a
 * background thread and sends it; on failure it stores the JSON text with its logid. ReSendLogs
 * later walks that table on its own thread, re-sends each row in the same request format, and
 * deletes the rows the server accepts with code 200. The store and both senders use one database
 * name, version and table schema.
 */
package brasaria.android.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_SendDebugLogs {
	private Context mContext;
	private String mHost;
	private static final String LOGS_DB_Name = "LOGS_Info_v1.db";
	private static final int LOGS_DB_Version = 1;
	private static final String LOGS_DB_Table_Name = "LOGS_Info_Table";
	/**
	 * Column names read back for each row; index 0 is the primary key used to delete a row after a
	 * successful resend.
	 */
	private static final String[] LOGS_DB_Field = {"DK_ID","logid","logvalue"};
	/**
	 * Pairs of table name and column definitions handed to OpenWriteDB when the database is
	 * opened.
	 */
	private static final String[][] LOGS_DB_Info = {
		{"LOGS_Info_Table","DK_ID integer primary key autoincrement,logid text,logvalue text"}
	};
	private static final String path = "/logmonitor/sdk/stat/ac";
	
	@SuppressLint("DefaultLocale") 
	public Brasaria_Statistics_SendDebugLogs(Context context) {
		mContext = context;
		String mAttachUrl = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
		// When the URL is null or starts with neither scheme, mHost stays null.
		if (mAttachUrl != null) {
			// keep only scheme and host of the statistics url
			if (mAttachUrl.toLowerCase().startsWith("http://")) {
				String host = mAttachUrl.substring("http://".length());
				int idx = host.indexOf("/");
				if (idx <= 0)
					host = host.substring(0, host.length());
				else
					host = host.substring(0, idx);
				mHost = "http://" + host;
			} else if (mAttachUrl.toLowerCase().startsWith("https://")) {
				String host = mAttachUrl.substring("https://".length());
				int idx = host.indexOf("/");
				if (idx <= 0)
					host = host.substring(0, host.length());
				else
					host = host.substring(0, idx);
				mHost = "https://" + host;
			}
		}
	}
	
	/**
	 * Opens the log database for writing, inserts one row and closes it. The close also runs when
	 * open or insert throws, and the exception is only printed.
	 */
	private void SaveLOG(Context context,ContentValues values){
		DK_UseSqlLite dkSql = new DK_UseSqlLite(context);
		try{
			dkSql.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
			dkSql.AddDatatoDB(values, LOGS_DB_Table_Name);
			dkSql.CloseDB();
		}catch(Exception e){
			e.printStackTrace();
			dkSql.CloseDB();	
		}
	}
	private static final String CRC32_TAG = "IT is a good day to play.";
	/**
	 * The request id is the CRC32 of the log text with a fixed suffix appended, returned as an
	 * unsigned decimal string between 0 and 4294967295. The same text always gives the same id, so
	 * a resent row carries the id it had on its first send.
	 */
	private String getId(String logJsonStr){
		String logJsonStr2 = logJsonStr + CRC32_TAG;
		CRC32 uCheckSume = new CRC32();
		uCheckSume.update(logJsonStr2.getBytes());
		return String.valueOf(uCheckSume.getValue());
	}
	
	/**
	 * Maps null to an empty string so JSONObject.put stores the key instead of removing it.
	 */
	private String isStringNull(String str){
		return str == null ? "" : str;
	}
	public void ReSendLogs(){
		// All work runs on a new thread because it does network and database calls and sleeps
		// between rows; the method returns at once.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				DK_UseSqlLite dkSql = new DK_UseSqlLite(mContext);
				try{
					dkSql.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
					// Queries every row of the table with no filter and no ordering.
					Cursor cursor = dkSql.QueryDB(LOGS_DB_Table_Name, null, null, null, null, null, null, null);
					if(null!=cursor){
						int dataSize = cursor.getCount();	
						cursor.moveToFirst();
						// Rows are walked by count, with moveToNext at the end of each pass. The
						// sleep and the advance happen whether or not the send succeeded, so a
						// failed row stays stored for the next call.
						for(int j = 0;j<dataSize;j++){
							Map<String, String> item = new HashMap<String, String>();
							for(int i=0;i<LOGS_DB_Field.length;i++){
								String value = cursor.getString(cursor.getColumnIndex(LOGS_DB_Field[i]));
								item.put(LOGS_DB_Field[i], value);
							}
							String requrl = mHost + path;
							Logs.i("logs", "url = " + requrl);
							String logid = item.get("logid")  ;
							String serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
							String logStr = item.get("logvalue");
							Logs.i("logs", "logStr = <" + logStr + ">");
							String id = getId(logStr);
							String jsonStr = null;
							String logStrEncode = "";
							// Any exception from here on, including from encoding or the network
							// call, skips the remaining rows and goes to the outer catch, which
							// closes the database.
							logStrEncode = URLEncoder.encode(logStr, "UTF-8");
							// The stored logvalue is already the JSON text built by SendLog, so it
							// is only URL-encoded here, giving the same fields as the first send.
							jsonStr = "depart=androidDebug" + 
									"&logid=" + logid + 
									"&serviceId=" + serviceId + 
									"&id=" + id + 
									"&logStr=" + logStrEncode;
							Logs.i("logs", "req = <" + jsonStr + ">");
							Brasaria_Go_Http mGo_Http = new Brasaria_Go_Http(mContext);
							String sReceive = mGo_Http.Get_HttpString(requrl, jsonStr, false, true, Brasaria_Statics.getHeader(), 0);
							Logs.i("logs", "response = <" + sReceive + ">");
							if (sReceive != null) {
								try {
									JSONObject rebackInfo = new JSONObject(sReceive);
									int code = rebackInfo.getInt("code");
									if (code == 200) {
										// Deletes by DK_ID, so only this exact row is removed. A
										// code other than 200, a null reply or a reply that is not
										// JSON leaves the row stored.
										boolean isOK = dkSql.DeleteDataFromDB(LOGS_DB_Table_Name, LOGS_DB_Field[0], item.get(LOGS_DB_Field[0]));
										Logs.i("logs", "ReSendLogs, delete data, isok = " + isOK);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Waits one second between rows.
							Thread.sleep(1000);
							cursor.moveToNext();
						}
						cursor.close();
					}
					dkSql.CloseDB();
				}catch(Exception e){
					e.printStackTrace();
					dkSql.CloseDB();	
				}
			}
		});
		t.start();
	}
	
	
	/**
	 * A log switch of "0" turns sending off: the log is neither sent nor stored. Any other value,
	 * null included, lets it through.
	 */
	public void SendLog(String mlogid,String logValue){
		String netTerminator = Brasaria_Entry_Model.getInstance().netInitData.getLogSwitch();
		if ("0".equals(netTerminator)) {
			Logs.i("logs", "sendlog return");
			return;
		}
		final String value = logValue;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String reqUrl = mHost + path;
				Logs.i("logs", "url = " + reqUrl);
				String logid = mlogid;
				String serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
				// Fields come from the current user, role and device data. A JSONException stops
				// filling at that point, but the partly built object is still sent.
				JSONObject jsonObj = new JSONObject();
				try {
					String appName = "";
					// A failed app name lookup leaves the name empty instead of stopping the log.
					try{
						appName = Brasaria_GetResId.GetString(mContext, "app_name");
					}catch(Exception e){
						e.printStackTrace();
					}
					jsonObj.put("logtime", Brasaria_Statics.getTimeDate());
					jsonObj.put("appName", appName);
					jsonObj.put("PhoneMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
					jsonObj.put("userId",isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
					jsonObj.put("roleId",isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
					jsonObj.put("roleName",isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));	
					jsonObj.put("logValue",isStringNull(value));
				} catch (JSONException e1) {
					e1.printStackTrace();
					
				}
				String logStr = jsonObj.toString();
				Logs.i("logs", "logStr = <" + logStr + ">");
				String id = getId(logStr);
				String jsonStr = null;
				String logStrEncode = "";
				try {
					logStrEncode = URLEncoder.encode(logStr, "UTF-8");
					jsonStr = "depart=androidDebug" + 
							"&logid=" + logid + 
							"&serviceId=" + serviceId + 
							"&id=" + id + 
							"&logStr=" + logStrEncode;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Logs.i("logs", "req = <" + jsonStr + ">");
				Brasaria_Go_Http mGo_Http = new Brasaria_Go_Http(mContext);
				String sReceive = mGo_Http.Get_HttpString(reqUrl, jsonStr, false, true, Brasaria_Statics.getHeader(), 0);
				Logs.i("logs", "response = <" + sReceive + ">");
				// Success means a reply that parses as JSON and has an integer code of 200.
				boolean isSendOk = false;
				if (sReceive != null) {
					try {
						JSONObject rebackInfo = new JSONObject(sReceive);
						int code = rebackInfo.getInt("code");
						if (code == 200)
							isSendOk = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// keep the log for a later ReSendLogs when sending failed
				if (!isSendOk) {
					// Stores the full JSON text, not the raw value, so ReSendLogs can send it
					// unchanged. The store uses the activity held by Brasaria_Entry_Model, not
					// mContext.
					ContentValues values = new ContentValues();
					values.put("logid", logid);
					values.put("logvalue", logStr);
					SaveLOG(Brasaria_Entry_Model.mActivity,values);
				}
			}
		});
		t.start();
	}
}
