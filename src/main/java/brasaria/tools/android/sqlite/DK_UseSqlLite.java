/*
 * Wraps one SQLiteDatabase owned by the instance. OpenWriteDB builds a DK_SqlHelper from the
 * caller's table list and opens the writable handle that AddDatatoDB, QueryDB and DeleteDataFromDB
 * use directly. Those three need OpenWriteDB first, since mDB is null before it and after CloseDB.
 * The helper creates each listed table on the first open and drops and recreates them when the
 * version rises, so an upgrade discards existing rows.
 */
package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * 简单的 SQLite 封装：OpenWriteDB 打开（必要时创建）数据库，之后增、查、删，最后 CloseDB。
 * 表结构由调用者给出：{ {表名, 列定义}, ... }，建表时执行 "create table if not exists 表名(列定义)"；
 * 版本升高时删除这些表再重建。值都以参数传入 SQL。
 */
public class DK_UseSqlLite {
	private static final String TAG = "DK_UseSqlLite";

	private Context mContext;
	private DK_SqlHelper mHelper;
	private SQLiteDatabase mDB;

	public DK_UseSqlLite(Context context) {
		mContext = context;
	}

	/**
	 * 以可写方式打开数据库
	 * @param dbName 数据库文件名
	 * @param version 数据库版本
	 * @param tableInfo { {表名, 列定义}, ... }
	 */
	public void OpenWriteDB(String dbName, int version, String[][] tableInfo) {
		// Reopening under another name or version releases the previous handle and helper first.
		CloseDB();
		mHelper = new DK_SqlHelper(mContext, dbName, version, tableInfo);
		// onCreate or onUpgrade runs inside this call when the file is new or its stored version
		// is lower than the one given.
		mDB = mHelper.getWritableDatabase();
	}

	/**
	 * 插入一行
	 * @return 新行的 rowid，失败为 -1
	 */
	public long AddDatatoDB(ContentValues values, String tableName) {
		// insert reports failure as -1 rather than throwing, so callers must check the return
		// value.
		long rowId = mDB.insert(tableName, null, values);
		Logs.i(TAG, "AddDatatoDB, table == " + tableName + ", rowId == " + rowId);
		return rowId;
	}

	/**
	 * 查询，参数同 SQLiteDatabase.query；返回的 Cursor 由调用者关闭
	 */
	public Cursor QueryDB(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return mDB.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * 删除 field 等于 value 的所有行
	 * @return 是否删除了至少一行
	 */
	public boolean DeleteDataFromDB(String tableName, String field, String value) {
		// Only the value is bound as an argument; the field name is pasted into the SQL. For
		// example, "name" and "a" become "name = ?" with the argument "a".
		int count = mDB.delete(tableName, field + " = ?", new String[] { value });
		Logs.i(TAG, "DeleteDataFromDB, table == " + tableName + ", count == " + count);
		return count > 0;
	}

	/**
	 * 关闭数据库；未打开或已关闭时什么也不做
	 */
	public void CloseDB() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
		}
		mDB = null;
		if (mHelper != null) {
			mHelper.close();
		}
		mHelper = null;
	}

	private static class DK_SqlHelper extends SQLiteOpenHelper {
		private final String[][] mTableInfo;

		DK_SqlHelper(Context context, String dbName, int version, String[][] tableInfo) {
			super(context, dbName, null, version);
			mTableInfo = tableInfo;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (mTableInfo == null) {
				return;
			}
			for (String[] table : mTableInfo) {
				// Each entry needs at least two elements. For example, {"users", "id integer
				// primary key, name text"} runs "create table if not exists users(id integer
				// primary key, name text)".
				db.execSQL("create table if not exists " + table[0] + "(" + table[1] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (mTableInfo != null) {
				for (String[] table : mTableInfo) {
					// Only tables in the current list are dropped; tables left out of the list
					// stay in the file.
					db.execSQL("DROP TABLE IF EXISTS " + table[0]);
				}
			}
			onCreate(db);
		}
	}
}
