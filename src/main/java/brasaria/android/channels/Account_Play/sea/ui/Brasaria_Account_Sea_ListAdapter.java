/*
 * Adapter over the caller's list of saved accounts. Each row shows the account name and a delete
 * icon tagged with its row position. A delete tap hands the icon view to the caller's Callback,
 * which reads the tag to find the entry.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * Rows of the saved-account drop-down: the account name (the tourist label when it has none) and a
 * delete button whose tag is the row's position.
 */
public class Brasaria_Account_Sea_ListAdapter extends BaseAdapter {

	public interface Callback {
		void click(View v);
	}

	private Context mContext;
	/**
	 * The caller's list itself is kept, so getCount and getView read its current contents each
	 * time the list view asks.
	 */
	private List<Brasaria_UserInfo> mUserList;
	private Callback mCallback;

	public Brasaria_Account_Sea_ListAdapter(Context context, List<Brasaria_UserInfo> userList,
			Callback callback) {
		mContext = context;
		mUserList = userList;
		mCallback = callback;
	}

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
		// The row position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; a row is inflated only when there is none to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(Brasaria_GetResId.GetId(mContext,
					"brasaria_account_pulllist_item", "layout"), parent, false);
		}
		TextView mName = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllist_item_name", "id"));
		ImageView mDelete = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_pulllist_item_delete", "id"));
		String name = mUserList.get(position).getUserName();
		// TextUtils.isEmpty also covers a null name, so both null and "" show the tourist label.
		mName.setText(TextUtils.isEmpty(name) ? Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_loading_tip_tourist") : name);
		// The tag is the Integer position, reset on every bind, so a recycled row deletes its
		// current entry and not the one it first showed.
		mDelete.setTag(position);
		// The callback gets the tapped view, not the position; callers must read getTag to know
		// which row it was.
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(v);
			}
		});
		return convertView;
	}
}
