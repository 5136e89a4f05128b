/*
 * Shows the locally saved accounts as a list in a dialog. onCreate loads the accounts once into
 * mUserList, and the adapter, the row click and delete all read and change that same list. Tapping
 * a row closes the dialog and hands that account's stored name and password to the caller's
 * callback. Tapping a row's delete icon removes the account from the list and from the UserInfo
 * table, then redraws the list. Deleting the last account closes the dialog.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 登录界面的帐号下拉列表: 列出本地保存的帐号, 点击选择, 点击删除按钮删除
 * @ClassName: Brasaria_Authority_Account_PullList
 */
public class Brasaria_Authority_Account_PullList extends Dialog implements
		AdapterView.OnItemClickListener {

	private static final String Log_Tag = "Brasaria_Authority_Account_PullList  ==>";

	/**
	 * 选择帐号的回调
	 */
	public interface PullList_Touch_callback {
		/**
		 * position is the row index in mUserList at the time of the tap.
		 */
		public void onTouch(int position, String mAccount, String mPwd);
	}

	private Context mContext;
	private PullList_Touch_callback mTouch_callback;
	private ListView mListView;
	private PullList_Adapter mAdapter;
	/**
	 * Null until onCreate runs, so the adapter and the handlers only work once the dialog has been
	 * shown.
	 */
	private List<Brasaria_UserInfo> mUserList;

	public Brasaria_Authority_Account_PullList(Context context,
			PullList_Touch_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_pulllist", "layout"));
		// Closing by an outside touch never calls the callback.
		setCanceledOnTouchOutside(true);
		mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, true);
		// Swaps a null result for an empty list so getCount and the handlers never have to check
		// for null.
		if (mUserList == null) {
			mUserList = new ArrayList<Brasaria_UserInfo>();
		}
		Logs.i("info", Log_Tag + "mUserList.size = " + mUserList.size());
		mListView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllist_listview", "id"));
		mAdapter = new PullList_Adapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Brasaria_UserInfo mUserInfo = mUserList.get(position);
		// The dialog is dismissed before the callback runs, so the callback can open other dialogs
		// without this one on top.
		dismiss();
		if (mTouch_callback != null) {
			mTouch_callback.onTouch(position, mUserInfo.getUserName(),
					mUserInfo.getUserPwd());
		}
	}

	/**
	 * 删除本地保存的帐号
	 */
	private void delete(int position) {
		// The account leaves the in-memory list first. Its database row is deleted by userid only
		// when the entry has an id. An entry without an id is removed only from the list.
		Brasaria_UserInfo mUserInfo = mUserList.remove(position);
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (mUserInfo.getUserID() != null) {
			Logs.i("info", Log_Tag + "delete count = "
					+ db.delete("UserInfo", "userid = ?",
							new String[] { mUserInfo.getUserID() }));
		}
		// A new helper is opened for each delete, and both the database and the helper are closed
		// before the list is redrawn.
		db.close();
		helper.close();
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_pulllist_delete_success"), Toast.LENGTH_SHORT);
		// Redraws the rows after the removal, so the rows below the deleted one move up by one
		// index.
		mAdapter.notifyDataSetChanged();
		if (mUserList.size() <= 0) {
			dismiss();
		}
	}

	/**
	 * Reads mUserList directly. The item id is just the row position.
	 */
	private class PullList_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is given. Otherwise the recycled row
				// is filled with new data.
				convertView = LayoutInflater.from(mContext).inflate(
						Brasaria_GetResId.GetId(mContext,
								"brasaria_account_pulllist_item", "layout"),
						parent, false);
			}
			TextView mName = (TextView) convertView.findViewById(Brasaria_GetResId
					.GetId(mContext, "brasaria_pulllist_item_name", "id"));
			ImageView mDelete = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_pulllist_item_delete", "id"));
			String name = mUserList.get(position).getUserName();
			// An empty or null user name shows the tourist label instead.
			mName.setText(TextUtils.isEmpty(name) ? Brasaria_GetResId.GetString(
					mContext, "brasaria_dialog_loading_tip_tourist") : name);
			// A new listener is set on every bind, so a recycled row deletes the position it
			// currently shows and not the one it first showed.
			mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(position);
				}
			});
			return convertView;
		}
	}
}
