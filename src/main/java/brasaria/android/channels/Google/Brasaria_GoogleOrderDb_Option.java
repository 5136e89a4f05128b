/*
 * Keeps a local SQLite record of Google payment orders in the googleorderinfo table of
 * brasaria_googleorderinfo.db. save turns a Brasaria_GoogleOrder_Data into a row through
 * compactValue, stamping updatetime with the current epoch milliseconds. queryOrderInfo finds a
 * row by payudid and returns it as JSON. delete removes rows by payudid, and deleteInvalidData
 * removes rows stamped 14 or more days ago. Every public operation opens its own SaveSQl helper
 * and closes both the database and the helper before returning. Exceptions are swallowed or only
 * printed, so callers get no error signal.
 */
package brasaria.android.channels.Google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleOrderDb_Option {
	private static Brasaria_GoogleOrderDb_Option mBrasaria_GoogleOrderDb_Option;
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	public static final String TABLE_NAME = "googleorderinfo";

	/**
	 * Null-safe, and the database is closed only while it is still open, so calling this after an
	 * earlier close, or with a database that never opened, does nothing harmful.
	 */
	private static void closeDB(SQLiteDatabase db,
			SaveSQl helper) {
		if ((db != null) && (db.isOpen()))
			db.close();
		if (helper != null)
			helper.close();
	}

	/**
	 * The keys are the column names from Columns. Each getter of Brasaria_GoogleOrder_Data returns
	 * "" instead of null, which keeps every value acceptable to the not-null columns. If an
	 * exception is thrown, the values put so far are returned.
	 */
	public static ContentValues compactValue(
			Brasaria_GoogleOrder_Data saveResult) {
		ContentValues values = new ContentValues();
		try {

			// CHARGECASH
			values.put("chargecash",
					saveResult.getChargeCash());
			// CURRENCYTYPE
			values.put("currencytype",
					saveResult.getCurrencyType());
			// DELIVERURL
			values.put("DELIVERURL",
					saveResult.getDeliverUrl());
			// EXTENDPARAMS
			values.put("extendparams",
					saveResult.getExtendParams());
			// GAMESERVERID
			values.put("gameserverid",
					saveResult.getGameServerId());
			// PROPCOUNT
			values.put("propcount",
					saveResult.getPropCount());
			// PROPID
			values.put("propid", saveResult.getPropId());

			// PROPNAME
			values.put("propname",
					saveResult.getPropName());
			// ROLEID
			values.put("roleid", saveResult.getRoleId());

			// ROLENAME
			values.put("rolename",
					saveResult.getRoleName());
			// USERID
			values.put("userid", saveResult.getUserId());

			values.put("purchaseinfo",
					saveResult.getPurchaseInfo());
			// PAYUDID
			values.put("payudid", saveResult.getPayUdId());
			// ORDERID
			values.put("orderid", saveResult.getOrderId());

			// PAYORDERSIGN
			values.put("payordersign",
					saveResult.getPayOrderSign());

			// UPDATETIME
			String str = System.currentTimeMillis() + "";
			// Epoch milliseconds stored as text. deleteInvalidData compares against a text cutoff,
			// and text ordering matches numeric ordering only while both numbers have the same
			// digit count (13 digits for current times).
			values.put("updatetime", str);
			Logs.i("msg", "compactValue date =" + str);
		} catch (Exception e) {
		}
		return values;
	}

	/**
	 * A null id deletes nothing. Otherwise every row with that payudid is removed, so duplicates
	 * left by repeated saves all go at once.
	 */
	public static void delete(Context context, String paySdkUdId) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			if (paySdkUdId != null) {
				String str = "payudid" + " = ?";
				int i = database.delete("googleorderinfo", str,
						new String[] { paySdkUdId });
				Logs.i("msg", "Brasaria_GoogleOrderDb_Option, delete "
						+ "paySdkUdId" + " == " + paySdkUdId
						+ ", delete_result == " + i);
			}
		} catch (Exception e) {
		}
		closeDB(database, helper);
	}

	/**
	 * Removes rows whose updatetime is at or before now minus 14 days. 1000*60*60*24*14 is
	 * 1,209,600,000, which still fits in an int before it is subtracted from the long time; e.g.
	 * now = 1,700,000,000,000 gives the cutoff "1698790400000".
	 */
	public static void deleteInvalidData(Context context) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			// 14天无效
			String str = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 14
					+ "";
			int i = database.delete("googleorderinfo",
					"updatetime" + "<=?", new String[] { str });
			Logs.i("msg", "Brasaria_GoogleOrderDb_Option, deleteInvaliddata "
					+ "queryDate" + " == " + str + ", delete_result == " + i);
		} catch (Exception e) {
		}
		closeDB(database, helper);
	}

	/**
	 * Scans every row and returns the first one whose payudid matches. Returns null when nothing
	 * matches, on any error, or for a rejected id, never the empty object. The keys use the same
	 * names that the Brasaria_GoogleOrder_Data constructor reads, so the result can be passed back
	 * into it. payudid and updatetime are not included.
	 */
	public static JSONObject queryOrderInfo(Context context,
			String paySdkUdId) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase database = null;
		JSONObject cacheOrderInfo = new JSONObject();
		// An id rejected by IsNull skips the database read and falls through to the null return.
		if(!Brasaria_Statics.IsNull(paySdkUdId)){
			try {
				database = helper.getReadableDatabase();
				// Reads the whole table and filters in Java instead of using a WHERE clause, so
				// the cost grows with the number of stored orders.
				Cursor cursor = database
						.query("googleorderinfo", null, null, null, null, null,
								null, null);
				if (cursor != null) {
					// The loop runs getCount() times from the first row and advances with
					// moveToNext, so an empty table runs no iterations.
					int second_columnIndex1 = cursor.getCount();
					cursor.moveToFirst();
					for (int i = 0; i < second_columnIndex1; i++) {
						int first_columnIndex1 = cursor
								.getColumnIndex("payudid");
						// getColumnIndex returns -1 for an unknown column; such rows are skipped
						// rather than compared.
						if (first_columnIndex1 != -1) {
							String first_str1 = cursor
									.getString(first_columnIndex1); // payudid
							// With several rows for one payudid, the first in cursor order wins.
							if (first_str1.equals(paySdkUdId)) {
	
								int first_columnIndex2 = cursor
										.getColumnIndex("chargecash");
								cacheOrderInfo.put("chargeCash",
										cursor.getString(first_columnIndex2));
								int first_columnIndex3 = cursor
										.getColumnIndex("currencytype");
								cacheOrderInfo
										.put("currencyType",
												cursor
														.getString(first_columnIndex3));
								int first_columnIndex4 = cursor
										.getColumnIndex("DELIVERURL");
								cacheOrderInfo
										.put("deliverUrl",
												cursor
														.getString(first_columnIndex4));
								int first_columnIndex5 = cursor
										.getColumnIndex("extendparams");
								cacheOrderInfo
										.put("extendParams",
												cursor
														.getString(first_columnIndex5));
								int first_columnIndex6 = cursor
										.getColumnIndex("gameserverid");
								cacheOrderInfo
										.put("gameServerId",
												cursor
														.getString(first_columnIndex6));
								int first_columnIndex7 = cursor
										.getColumnIndex("propcount");
								cacheOrderInfo
										.put("propCount",
												cursor
														.getString(first_columnIndex7));
								int first_columnIndex8 = cursor
										.getColumnIndex("propid");
								cacheOrderInfo
										.put("propId",
												cursor
														.getString(first_columnIndex8));
								int first_columnIndex9 = cursor
										.getColumnIndex("propname");
								cacheOrderInfo
										.put("propName",
												cursor
														.getString(first_columnIndex9));
								int first_columnIndex10 = cursor
										.getColumnIndex("roleid");
								cacheOrderInfo
										.put("roleId",
												cursor
														.getString(first_columnIndex10));
								int first_columnIndex11 = cursor
										.getColumnIndex("rolename");
								cacheOrderInfo
										.put("roleName",
												cursor
														.getString(first_columnIndex11));
								int first_columnIndex12 = cursor
										.getColumnIndex("userid");
								cacheOrderInfo
										.put("userId",
												cursor
														.getString(first_columnIndex12));
								int first_columnIndex14 = cursor
										.getColumnIndex("purchaseinfo");
								cacheOrderInfo
										.put("purchaseInfo",
												cursor
														.getString(first_columnIndex14));
								int first_columnIndex15 = cursor
										.getColumnIndex("orderid");
								cacheOrderInfo
										.put("orderId",
												cursor
														.getString(first_columnIndex15));
								int first_columnIndex16 = cursor
										.getColumnIndex("payordersign");
								cacheOrderInfo
										.put("payOrderSign",
												cursor
														.getString(first_columnIndex16));
								
								Logs.i("msg",
										"Brasaria_GoogleOrderDb_Option getOrderInfo ="
												+ cacheOrderInfo.toString());
								// The match path closes the cursor and the database itself before
								// returning, because the shared close at the end is reached only
								// when nothing matched.
								cursor.close();
								closeDB(database, helper);
								return cacheOrderInfo;
							}
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeDB(database, helper);
		return null;
	}

	/**
	 * Each call inserts a new row, even for a payudid that is already stored. getReadableDatabase
	 * returns a writable handle unless the database can only be opened read-only.
	 * SQLiteDatabase.insert reports failure by returning -1, which is ignored here.
	 */
	public static void save(Context context, Brasaria_GoogleOrder_Data data) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			String str = "select * from " + "googleorderinfo";
			cursor = database.rawQuery(str, null);
			database.insert("googleorderinfo", null, compactValue(data));
		} catch (Exception e) { }
		if (cursor != null)
			cursor.close();
		closeDB(database, helper);
	}

	/**
	 * Column names of googleorderinfo. The methods above repeat these as literals, so a change
	 * here must be mirrored there. The inherited BaseColumns._ID is the "_id" primary key created
	 * in onCreate.
	 */
	public class Columns implements BaseColumns {
		public static final String CHARGECASH = "chargecash";
		public static final String CURRENCYTYPE = "currencytype";
		public static final String DELIVERURL = "DELIVERURL";
		public static final String EXTENDPARAMS = "extendparams";
		public static final String GAMESERVERID = "gameserverid";
		public static final String ORDERID = "orderid";
		public static final String PAYORDERSIGN = "payordersign";
		public static final String PAYUDID = "payudid";
		public static final String PROPCOUNT = "propcount";
		public static final String PROPID = "propid";
		public static final String PROPNAME = "propname";
		public static final String PURCHASEINFO = "purchaseinfo";
		public static final String ROLEID = "roleid";
		public static final String ROLENAME = "rolename";
		public static final String UPDATETIME = "updatetime";
		public static final String USERID = "userid";

		private Columns() {
		}
	}

	/**
	 * Creates and upgrades the schema. Every data column is "text not null", so an insert with a
	 * null value fails.
	 */
	public static class SaveSQl extends SQLiteOpenHelper {
		/**
		 * Raising this version runs onUpgrade, which drops the table and every stored order with
		 * it.
		 */
		private static final int DATABASE_VERSION = 3;
		private static final String DATABASE_NAME = "brasaria_googleorderinfo.db";
		public static final String LOG_TAG = "QuerySQl";

		public SaveSQl(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Lets a caller pick another file name or version; the static methods in this class all
		 * use the single-argument constructor.
		 */
		public SaveSQl(Context context, String name,
				SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.beginTransaction();
			try {
				StringBuilder stringBuilder = new StringBuilder("");
				stringBuilder.append("create table if not exists ");
				stringBuilder.append("googleorderinfo");
				stringBuilder.append("(");
				stringBuilder.append("_id");
				stringBuilder.append(" integer primary key autoincrement,");

				// CHARGECASH
				stringBuilder.append("chargecash");
				stringBuilder.append(" text not null,");
				// CURRENCYTYPE
				stringBuilder.append("currencytype");
				stringBuilder.append(" text not null,");
				// DELIVERURL
				stringBuilder.append("DELIVERURL");
				stringBuilder.append(" text not null,");
				// EXTENDPARAMS
				stringBuilder.append("extendparams");
				stringBuilder.append(" text not null,");
				// GAMESERVERID
				stringBuilder.append("gameserverid");
				stringBuilder.append(" text not null,");
				// PROPCOUNT
				stringBuilder.append("propcount");
				stringBuilder.append(" text not null,");
				// PROPID
				stringBuilder.append("propid");
				stringBuilder.append(" text not null,");
				// PROPNAME
				stringBuilder.append("propname");
				stringBuilder.append(" text not null,");
				// ROLEID
				stringBuilder.append("roleid");
				stringBuilder.append(" text not null,");
				// ROLENAME
				stringBuilder.append("rolename");
				stringBuilder.append(" text not null,");
				// USERID
				stringBuilder.append("userid");
				stringBuilder.append(" text not null,");
				stringBuilder.append("purchaseinfo");
				stringBuilder.append(" text not null,");
				// PAYUDID
				stringBuilder.append("payudid");
				stringBuilder.append(" text not null,");
				// ORDERID
				stringBuilder.append("orderid");
				stringBuilder.append(" text not null,");
				// PAYORDERSIGN
				stringBuilder.append("payordersign");
				stringBuilder.append(" text not null,");
				// UPDATETIME
				stringBuilder.append("updatetime");
				stringBuilder.append(" text not null");

				stringBuilder.append(");");
				Logs.i("msg", "create table sql == " + stringBuilder.toString());
				// If this statement fails, the exception is only logged; setTransactionSuccessful
				// is skipped, so endTransaction rolls back and no table exists until a later
				// create succeeds.
				db.execSQL(stringBuilder.toString());
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logs.i("msg", "create table Exception == " + e);
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			// No data is migrated: the table is dropped and rebuilt empty with the current column
			// set.
			db.execSQL("DROP TABLE IF EXISTS googleorderinfo");
			onCreate(db);
		}
	}
}
