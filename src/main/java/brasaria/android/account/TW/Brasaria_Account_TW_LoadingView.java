/*
 * Waiting dialog shown during automatic login, with the account name and a switch-account button.
 * A single instance is kept in a static field. show_Loading closes any earlier one before showing
 * a new one, and stop_Loading dismisses it and clears both the instance and the switch callback.
 * show_Loading itself calls stop_Loading, so Setuser_callback must be called after show_Loading or
 * the callback is lost. The button calls the callback, or just closes the dialog when there is
 * none.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 自动登录时的等待界面: 显示正在登录的帐号, 并可点击 "切换帐号"
 * @ClassName: Brasaria_Account_TW_LoadingView
 */
public class Brasaria_Account_TW_LoadingView extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_TW_LoadingView  ==>";

	/**
	 * 点击切换帐号的回调
	 */
	public interface Swittch_user_callback {
		public void OnClickListener();
	}

	/**
	 * The one dialog that is showing, or null. Shared by all static calls.
	 */
	private static Brasaria_Account_TW_LoadingView mLoadingView = null;

	/**
	 * Static, so it is tied to whichever dialog is currently shown, not to a single instance.
	 */
	private static Swittch_user_callback mSwittch_user_callback = null;

	private Context mContext;

	private String mUserName;

	private TextView mTipText;

	private Button mSwittchButton;

	public Brasaria_Account_TW_LoadingView(Context context, String userName) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = context;
		mUserName = userName;
	}

	/**
	 * 显示等待界面
	 * @param context
	 * @param userName 正在登录的帐号 (游客时为游客提示)
	 * @param cancelable 返回键是否可关闭
	 */
	public static void show_Loading(Context context, String userName,
			boolean cancelable) {
		// Clears any callback already set, as well as the old dialog.
		stop_Loading();
		mLoadingView = new Brasaria_Account_TW_LoadingView(context, userName);
		mLoadingView.setCancelable(cancelable);
		mLoadingView.show();
	}

	/**
	 * 关闭等待界面
	 */
	public static void stop_Loading() {
		if (mLoadingView != null) {
			if (mLoadingView.isShowing()) {
				// A dialog the user already closed is not dismissed again, but its reference is
				// still cleared.
				mLoadingView.dismiss();
			}
			mLoadingView = null;
		}
		// Cleared even when no dialog exists.
		mSwittch_user_callback = null;
	}

	/**
	 * 设置切换帐号的回调
	 */
	public static void Setuser_callback(Swittch_user_callback callback) {
		mSwittch_user_callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v == mSwittchButton) {
			Logs.i("info", Log_Tag + "switch user");
			// A local copy keeps the null check and the call on the same value.
			Swittch_user_callback callback = mSwittch_user_callback;
			if (callback != null) {
				callback.OnClickListener();
			} else {
				// With no callback set, the switch button just closes the waiting dialog.
				stop_Loading();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_loadingview", "layout"));
		setCanceledOnTouchOutside(false);
		mTipText = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tw_loading_text", "id"));
		mSwittchButton = (Button) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tw_loading_switch_btn", "id"));
		// Puts the account name into the tip format string.
		mTipText.setText(String.format(Brasaria_GetResId.GetString(mContext,
				"brasaria_tw_loading_tip"), mUserName));
		mSwittchButton.setOnClickListener(this);
	}
}
