/*
 * Backs a single-selection list of text rows. refreshData stores the items and a clamped selected
 * index. getView inflates or reuses one row layout, writes the subclass-supplied text and gives
 * the selected view state only to the row at that index. Resources are found by name through
 * Brasaria_GetResId.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 问题类型列表的适配器：每项一行文字，文字由子类 getItemText 给出。
 */
public abstract class Brasaria_OpService_Question_Abstract_Adapter<T> extends BaseAdapter {

	/**
	 * 选中列表中第 pos 项
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	/**
	 * Index of the highlighted row. refreshData keeps it within the list, and it is -1 when the
	 * list is empty.
	 */
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	public Brasaria_OpService_Question_Abstract_Adapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		// A null list becomes empty, so getCount never sees null.
		mObjects = objects == null ? new ArrayList<T>() : objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		// Clamped into range: with three items, 5 becomes 2 and -3 (already raised to 0 above)
		// stays 0. With an empty list, size()-1 gives -1, which matches no row.
		if (selIndex >= mObjects.size()) {
			selIndex = mObjects.size() - 1;
		}
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	/**
	 * 第 pos 项显示的文字
	 */
	protected abstract String getItemText(T item);

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflate only when there is no recycled row to reuse. A reused row has its text and
		// selected state fully rewritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_item", "layout"),
					parent, false);
		}
		TextView textView = (TextView) convertView
				.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_item_text", "id"));
		textView.setText(getItemText(mObjects.get(pos)));
		textView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
