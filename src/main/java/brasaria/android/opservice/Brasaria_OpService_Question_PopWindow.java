/*
 * Shows string items in a dropdown popup. init inflates the popup layout and binds an adapter that
 * displays each string as it is. refreshData forwards new items and the highlighted index to that
 * adapter. A tap closes the popup and passes the tapped position to the listener set with
 * setItemListener.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 问题类型的下拉列表，点选一项后回调 IOnItemSelectListener 并关闭。
 */
public class Brasaria_OpService_Question_PopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private Brasaria_OpService_Question_Abstract_Adapter<String> mAdapter;
	private Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener mItemSelectListener;

	public Brasaria_OpService_Question_PopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext)
				.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_popwindow", "layout"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and key input such as back. A background drawable,
		// even a transparent one, together with outside touches lets a tap outside close the
		// window.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = (ListView) view
				.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_listview", "id"));
		mAdapter = new Brasaria_OpService_Question_Abstract_Adapter<String>(mContext) {
			@Override
			protected String getItemText(String item) {
				return item;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		// A null list or an index of -1 is ignored, so the previous rows and selection stay shown.
		if (list != null && selIndex != -1) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup closes on every tap, even when no listener has been set.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
