/*
 * Creates the local SQLite file with one UserInfo table of saved logins and gives readers and
 * writers such as the account list an open database.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * 本地保存的登录用户（表 UserInfo，每个 userid 一行），由 Brasaria_UserInfo 读写。
 * 升高 DATABASE_VERSION 会执行 onUpgrade，删除所有保存的用户。
 */
public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade the next time the database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "brasaria_userinfo.db";
	public static final String TABLE_NAME = "UserInfo";

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists " + TABLE_NAME + "("
				+ "_id integer primary key autoincrement,"
				+ "userid text not null unique,"
				+ "username text,"
				+ "userpwd text,"
				+ "usertoken text,"
				+ "usertype integer,"
				+ "loginflag integer,"
				+ "platformid text,"
				+ "logintype text,"
				+ "email text,"
				+ "phone text,"
				+ "updatetime integer"
				+ ");";
		Logs.i("msg", "create table sql == " + sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Recreates the table with the same schema the first install uses.
		onCreate(db);
	}
}
