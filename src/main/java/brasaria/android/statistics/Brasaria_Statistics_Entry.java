/*
 * Routes each log along one of three paths: a send task on a single background thread, a wait in
 * mPendingLogs while no URL is set or after a failed send, or a SQLite row kept across restarts.
 * Two locks are used. mPendingLogs guards the waiting list, and the instance itself guards the
 * debug sender, the debug queue and the heartbeat. initStatisticsLog should run before the other
 * methods, because the database and the debug sender both use the context it stores.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

/**
 * 统计日志入口。
 * 日志在生成时记下当时的用户和角色；统计地址（初始化应答的 initStatistics.url）到来之前，或发送失败的日志，
 * 留在待发列表中，SendInitStatistics 拿到地址后补发；退出游戏时 saveCustomLogToDb 把待发日志存入数据库，
 * 下次 initStatisticsLog 读回。116（sdk-check）调试日志交给 Brasaria_Statistics_SendDebugLogs。
 * 日志按顺序在一个后台线程上发送。
 */
public class Brasaria_Statistics_Entry {
	private static final String TAG = "Brasaria_Statistics_Entry";

	public static final String LOGID_INIT = "1";
	public static final String LOGKEY_INIT = "sdk-init";
	public static final String LOGID_ACCOUNT_REGISTER = "4";
	public static final String LOGKEY_ACCOUNT_REGISTER = "account-register";
	public static final String LOGID_ACCOUNT_LOGIN = "5";
	public static final String LOGKEY_ACCOUNT_LOGIN = "account-login";
	public static final String LOGID_DEBUG = "116";

	private static final String CUSTOM_DB_Name = "STATISTICS_Custom_v1.db";
	private static final int CUSTOM_DB_Version = 1;
	private static final String CUSTOM_DB_Table_Name = "STATISTICS_Custom_Table";
	/**
	 * A single table whose autoincrement DK_ID keeps saved logs in the order they were written.
	 */
	private static final String[][] CUSTOM_DB_Info = {
		{"STATISTICS_Custom_Table", "DK_ID integer primary key autoincrement,logvalue text"}
	};

	private static Brasaria_Statistics_Entry mBrasaria_Statistics_Entry;

	private Context mContext;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);     // 不因待发日志拖住进程退出
			return thread;
		}
	});
	private final List<String> mPendingLogs = new ArrayList<String>();            // 待发的统计日志
	private final List<String[]> mPendingDebugLogs = new ArrayList<String[]>();   // 待发的调试日志 {logId, logValue}
	private Brasaria_Statistics_heartBeat mHeartBeat;
	private Brasaria_Statistics_SendDebugLogs mSendDebugLogs;

	private Brasaria_Statistics_Entry() {
	}

	public static synchronized Brasaria_Statistics_Entry getInstance() {
		if (mBrasaria_Statistics_Entry == null) {
			mBrasaria_Statistics_Entry = new Brasaria_Statistics_Entry();
		}
		return mBrasaria_Statistics_Entry;
	}

	/** Brasaria_Init 中调用：记下 context，读回上次退出时未发出的日志 **/
	public void initStatisticsLog(Context context) {
		mContext = context;
		DK_UseSqlLite dkSql = new DK_UseSqlLite(context);
		try {
			dkSql.OpenWriteDB(CUSTOM_DB_Name, CUSTOM_DB_Version, CUSTOM_DB_Info);
			// Sorted by DK_ID so restored logs rejoin the list in the order they were saved.
			Cursor cursor = dkSql.QueryDB(CUSTOM_DB_Table_Name, null, null, null, null, null, "DK_ID", null);
			if (cursor != null) {
				List<String> ids = new ArrayList<String>();
				while (cursor.moveToNext()) {
					ids.add(cursor.getString(cursor.getColumnIndex("DK_ID")));
					// Restored logs go to the waiting list, not straight to the sender. They are
					// sent once SendInitStatistics supplies a URL.
					addPendingLog(cursor.getString(cursor.getColumnIndex("logvalue")));
				}
				cursor.close();
				// Deletes exactly the rows just read, by DK_ID, after the cursor has been closed.
				for (String id : ids) {
					dkSql.DeleteDataFromDB(CUSTOM_DB_Table_Name, "DK_ID", id);
				}
				Logs.i("info", TAG + " initStatisticsLog restore logs = " + ids.size());
			}
		} catch (Exception e) {
			Logs.e("info", TAG + " initStatisticsLog e =" + e);
		}
		dkSql.CloseDB();
	}

	/**
	 * 初始化成功后调用：记下统计地址，发送初始化日志，补发待发日志，启动调试日志补发，初始化日志发出后启动心跳日志
	 */
	public void SendInitStatistics(String statisticsUrl) {
		Logs.i("info", TAG + " SendInitStatistics url = " + statisticsUrl);
		// An empty URL changes nothing: the URL stays unset, waiting logs keep waiting, and the
		// heartbeat does not start.
		if (Brasaria_Statics.IsNull(statisticsUrl)) {
			return;
		}
		Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);

		HashMap<String, Object> value = new HashMap<String, Object>();
		value.put("deviceId", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_UdId)));
		value.put("androidId", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_AndroidID)));
		value.put("advertisingId", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_UserAdvID)));
		value.put("brand", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneBrand)));
		value.put("model", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneModel)));
		value.put("os", Brasaria_Statics.getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_FirmwareOS)));
		value.put("gameVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion());
		value.put("gameResVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion());
		value.put("sdkVersion", Brasaria_Statics.SDKVER);
		String initLog = new Brasaria_Statistics_Mode().createLog(LOGID_INIT, LOGKEY_INIT, value);
		// Queued before the waiting logs, so the init log is sent first on the single thread.
		mExecutor.execute(new SendTask(initLog));
		flushPendingLogs();

		synchronized (this) {
			// The debug sender is created, and asked to resend its own stored logs, only once. A
			// repeat call only passes on the queued debug logs.
			if (mSendDebugLogs == null) {
				mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(mContext);
				mSendDebugLogs.ReSendLogs();
			}
			// Debug logs that arrived before the sender existed are handed over in arrival order.
			// This runs under the same lock sendGameInfoLog uses, so no log can slip in between
			// the loop and the clear.
			for (String[] item : mPendingDebugLogs) {
				mSendDebugLogs.SendLog(item[0], item[1]);
			}
			mPendingDebugLogs.clear();
		}
		// 心跳日志在初始化日志发出之后启动（同一发送线程），间隔取初始化日志应答中的 interval
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (Brasaria_Statistics_Entry.this) {
					// A repeat SendInitStatistics reuses the existing heartbeat object and calls
					// CreateStatisticsHeartBeat on it again.
					if (mHeartBeat == null) {
						mHeartBeat = new Brasaria_Statistics_heartBeat();
					}
					mHeartBeat.CreateStatisticsHeartBeat();
				}
			}
		});
	}

	/** 游戏信息日志 **/
	public void sendGameInfoLog(String logId, String logKey, Map<String, ?> logValue) {
		Logs.i("info", TAG + " sendGameInfoLog logId = " + logId + ", logKey = " + logKey);
		if (LOGID_DEBUG.equals(logId)) {
			// Debug values become JSON text here and are not wrapped by createLog. A null map
			// becomes an empty string.
			String value = logValue == null ? "" : new JSONObject(logValue).toString();
			synchronized (this) {
				if (mSendDebugLogs == null) {
					mPendingDebugLogs.add(new String[]{logId, value});
				} else {
					mSendDebugLogs.SendLog(logId, value);
				}
			}
			return;
		}
		String log = new Brasaria_Statistics_Mode().createLog(logId, logKey, logValue);
		// The URL check and the add both happen under the list lock. A log added because no URL
		// was set is therefore in the list before any later flushPendingLogs copies it.
		synchronized (mPendingLogs) {
			if (Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())) {
				addPendingLog(log);
			} else {
				mExecutor.execute(new SendTask(log));
			}
		}
	}

	/** 账号注册 **/
	public void sendAccountRegister() {
		sendGameInfoLog(LOGID_ACCOUNT_REGISTER, LOGKEY_ACCOUNT_REGISTER, getAccountValue());
	}

	/** 账号登录 **/
	public void sendAccountLogin() {
		sendGameInfoLog(LOGID_ACCOUNT_LOGIN, LOGKEY_ACCOUNT_LOGIN, getAccountValue());
	}

	/** 设置特殊属性，之后的每条日志都带上 **/
	public void setSpecialAttributes(HashMap<String, String> attributes) {
		Brasaria_Statistics_Data.putSpecialAttributes(attributes);
	}

	public void cleanSpecialAttributes() {
		Brasaria_Statistics_Data.cleanSpecialAttributes();
	}

	/** 把待发日志存入数据库，下次启动时读回 **/
	public void saveCustomLogToDb() {
		List<String> logs;
		synchronized (mPendingLogs) {
			// The list is taken and cleared under the lock, then written outside it. A send that
			// fails after this point puts its log back in memory only.
			logs = new ArrayList<String>(mPendingLogs);
			mPendingLogs.clear();
		}
		// Nothing is written when the list was empty or initStatisticsLog never set a context. In
		// the second case the logs taken above are discarded.
		if (logs.isEmpty() || mContext == null) {
			return;
		}
		DK_UseSqlLite dkSql = new DK_UseSqlLite(mContext);
		try {
			dkSql.OpenWriteDB(CUSTOM_DB_Name, CUSTOM_DB_Version, CUSTOM_DB_Info);
			for (String log : logs) {
				ContentValues values = new ContentValues();
				values.put("logvalue", log);
				dkSql.AddDatatoDB(values, CUSTOM_DB_Table_Name);
			}
			Logs.i("info", TAG + " saveCustomLogToDb logs = " + logs.size());
		} catch (Exception e) {
			Logs.e("info", TAG + " saveCustomLogToDb e =" + e);
		}
		dkSql.CloseDB();
	}

	/** 停止心跳日志，保存待发日志 **/
	public void destroyStatistics() {
		synchronized (this) {
			// Stopped and cleared so that a later SendInitStatistics creates a fresh heartbeat.
			if (mHeartBeat != null) {
				mHeartBeat.DestroyStatisticsHeartBeat();
				mHeartBeat = null;
			}
		}
		saveCustomLogToDb();
	}

	private HashMap<String, Object> getAccountValue() {
		HashMap<String, Object> value = new HashMap<String, Object>();
		Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
		// With no logged-in user, the account log is still sent, with an empty value map.
		if (userInfo != null) {
			value.put("userName", userInfo.getUserName());
			value.put("loginType", userInfo.getUserLoginType());
		}
		return value;
	}

	private void addPendingLog(String log) {
		// Empty text is not queued, including a null logvalue read back from the database.
		if (Brasaria_Statics.IsNull(log)) {
			return;
		}
		synchronized (mPendingLogs) {
			mPendingLogs.add(log);
		}
	}

	private void flushPendingLogs() {
		List<String> logs;
		synchronized (mPendingLogs) {
			logs = new ArrayList<String>(mPendingLogs);
			mPendingLogs.clear();
		}
		// Each copied log becomes its own task. A log that fails re-enters the list through
		// SendTask.
		for (String log : logs) {
			mExecutor.execute(new SendTask(log));
		}
	}

	/** 发送一条日志，失败时放回待发列表 **/
	private class SendTask implements Runnable {
		private final String mLog;

		SendTask(String log) {
			mLog = log;
		}

		@Override
		public void run() {
			// Retries are not immediate. A failed log waits until the next flushPendingLogs, which
			// only SendInitStatistics triggers, or until it is saved to the database.
			if (!new Brasaria_Statistics_Mode().sendLog(mLog)) {
				addPendingLog(mLog);
			}
		}
	}
}
