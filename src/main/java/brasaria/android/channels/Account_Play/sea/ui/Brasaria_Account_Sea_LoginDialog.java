/*
 * Runs an Android login dialog that takes an account name and password, sends them through a login
 * network helper, and on success stores the returned user data and passes it to shared static
 * login state. Third-party login icons instead close the dialog and fire a named channel action.
 * onCreate calls initView, initListener and initData in that order, because listeners and the
 * saved-account list need the views found first. Saved accounts are read from a local store into
 * mAllUserList and shown in a drop-down ListView inside a PopupWindow; picking or deleting an
 * entry updates the account field through mTouch_callback or setUserinfo.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.channels.Account_Play.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Acts as the click listener for every button and as the item listener for the saved-account
 * drop-down, so onClick and onItemClick tell sources apart by comparing the view against the
 * stored fields.
 */
public class Brasaria_Account_Sea_LoginDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String Log_Tag = "Brasaria_Account_Sea_LoginDialog  ==>";

	/**
	 * Created in the constructor and called only from onItemClick, after the user picks a row in
	 * the drop-down.
	 */
	public PullList_Touch_callback mTouch_callback;
	private EditText mAccount_edit, mPwd_edit;
	private Button mBackButon, mLogin_btn;

	private TextView mForgetPassword, mRigest_btn;

	private ImageView mFblogin, mGoogleLogin, mVklogin, mTwlogin, mFindpwd, mPullImag;
	private Brasaria_USNew_LoginAuthority_Net mLoginAuthority_Net;
	private LinearLayout mLinearLayout;

	/**
	 * Backs the drop-down adapter; setUserinfo replaces this list from the store on each call and
	 * builds a new adapter over it.
	 */
	private List<Brasaria_UserInfo> mAllUserList;

	private PopupWindow mPopupWindow;
	private ListView mListView;
	private Brasaria_Account_Sea_ListAdapter mListAdapter;

	/**
	 * Copies of the input fields, taken each time Login_onClick runs.
	 */
	private String mPwd, mAccount;

	private Brasaria_Account_Sea_TipBoxDialog mAccount_Sea_TipBoxDialog;

	private View mContainer;

	private Context mContext;

	/**
	 * The theme and mContext both come from Brasaria_Entry_Model.mActivity, not from the context
	 * argument, so all later resource lookups go through that activity.
	 */
	public Brasaria_Account_Sea_LoginDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		// Puts the chosen name into the account field and clears the password field, so the stored
		// password passed in is not shown; an empty name is shown as the tourist label string
		// resource.
		mTouch_callback = new PullList_Touch_callback() {
			public void onTouch(int index, String account, String pwd, int usertype) {
				Logs.i("info", "========= mTouch_callback account=" + account);
				mAccount_edit.setText(account);
				mPwd_edit.setText("");

				if (TextUtils.isEmpty(account)) {
					mAccount_edit.setText(Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"));
				}

			}
		};
		mContext = Brasaria_Entry_Model.mActivity;

	}

	/**
	 * Back, menu and search are consumed on both press and release. Consuming the press stops
	 * Dialog's own back handling, so only the release of back acts: it closes this dialog and
	 * calls Login_Show on the account singleton. All other keys fall through to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_sea_layout_logindialog", "layout"));
		// Outside taps do not close the dialog; with back also intercepted, the user can leave
		// only through the dialog's own actions.
		this.setCanceledOnTouchOutside(false);
		
		// The saved user locale is compared with the current one, and updateEnterLocale runs only
		// when needUpdateLocale reports a difference.
		Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale))
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);

		// Order matters: initListener and initData use the views that initView looks up, and they
		// would fail on null fields if run first.
		initView();
		initListener();
		initData();

	}

	private void initView() {
		// mLogin_Net_callback is a field initializer, so it is already set by the time onCreate
		// reaches this line, and results from this helper go to it.
		mLoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(mContext, mLogin_Net_callback );
		mContainer = (View) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_login_layout", "id"));
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_pwd_editText", "id"));
		mLogin_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_login_btn", "id"));
		mForgetPassword = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_forget_password", "id"));
		mRigest_btn = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_regist_btn", "id"));

		mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_fb_login", "id"));
		mGoogleLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_google_login", "id"));
		mVklogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_vk_login", "id"));
		mTwlogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_tw_login", "id"));

		mFindpwd = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_logindialog_findpwd", "id"));

		mPullImag = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_switchdialog_input_pull", "id"));

	}

	// Removes the third-party login buttons that are not enabled in LoginTypeInfo
	private void isShowloing() {
		// Each flag turns true when its name appears in LoginTypeInfo; unknown names are ignored
		// and repeated names do no harm. For example, {"facebook","google"} leaves the twitter and
		// vk icons to be removed.
		boolean isFacebook = false;
		boolean istwitter = false;
		boolean isvk = false;
		boolean isgoogle = false;
		try {
			for (int i = 0, length = Brasaria_BasePlay_Static.LoginTypeInfo.length; i < length; i++) {
				Logs.i("info", "LoginTypeInfo :" + Brasaria_BasePlay_Static.LoginTypeInfo[i]);
				String LoginType = Brasaria_BasePlay_Static.LoginTypeInfo[i];
				switch (LoginType) {
				case "facebook":
					isFacebook = true;
					break;
				case "twitter":
					istwitter = true;
					break;
				case "vk":
					isvk = true;
					break;
				case "google":
					isgoogle = true;
					break;
				default:
					break;
				}
			}
			// Icons are removed only when the container layout was found. Each icon is taken out
			// of its actual parent, so it drops out of the layout while its click listener stays
			// attached.
			if (!isFacebook && mContainer != null) {
				((ViewGroup) mFblogin.getParent()).removeView(mFblogin);
			}

			if (!istwitter && mContainer != null) {
				((ViewGroup) mTwlogin.getParent()).removeView(mTwlogin);
			}

			if (!isvk && mContainer != null) {
				((ViewGroup) mVklogin.getParent()).removeView(mVklogin);
			}

			if (!isgoogle && mContainer != null) {
				((ViewGroup) mGoogleLogin.getParent()).removeView(mGoogleLogin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initListener() {

		mLogin_btn.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRigest_btn.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
		mGoogleLogin.setOnClickListener(this);
		mVklogin.setOnClickListener(this);
		mTwlogin.setOnClickListener(this);
		mFindpwd.setOnClickListener(this);
		
		mPullImag.setOnClickListener(this);
		// Runs after listeners are attached, so icons that stay visible are already clickable.
		isShowloing();
	}

	/**
	 * Builds the drop-down list and its popup once per dialog; setUserinfo later swaps only the
	 * adapter.
	 */
	private void initData() {
		mListView = new ListView(Brasaria_Entry_Model.mActivity);

		mAllUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);

		mListAdapter = new Brasaria_Account_Sea_ListAdapter(Brasaria_Entry_Model.mActivity,
				mAllUserList, new Brasaria_Account_Sea_ListAdapter.Callback() {

					@Override
					public void click(View v) {
						delete(v);

					}
				});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		// The fourth argument makes the popup focusable, so it takes touches and key input while
		// it is open.
		mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set because, on older Android versions, PopupWindow needs one
		// for outside touches to close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		// With zero or one saved account the drop-down arrow is hidden, since the first entry is
		// already filled into the field.
		if (mAllUserList.size() <= 1) {
			mPullImag.setVisibility(View.GONE);
		}
		// Reloads the list from the store and builds a new adapter, replacing the one made just
		// above.
		setUserinfo();
	}

	/**
	 * Each third-party branch sets LoginFlag to 1, closes this dialog, hides the account
	 * singleton's dialog, and then passes a fixed action name to Brasaria_Channel_Spreads.
	 */
	@Override
	public void onClick(View v) {

		if (v == mRigest_btn) {
			this.dismiss();
			new Brasaria_Account_Sea_RegistDialog(mContext).show();
		} else if (v == mLogin_btn) {
			Login_onClick();
		} else if (v == mRigest_btn) {
			this.dismiss();
			new Brasaria_Account_Sea_RegistDialog(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mFindpwd) {
			new Brasaria_USNew_SwitchAccount_FindPassword(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mBackButon) {
			this.dismiss();
			Brasaria_Account_Sea_Account.getInstance().Login_Show();
		} else if (v == mForgetPassword) {
            this.dismiss();
            new Brasaria_Account_Sea_changepwd_Dialog(Brasaria_Entry_Model.mActivity).show();
		} else if (v == mFblogin) {
			Brasaria_Entry.LoginFlag = 1;
			this.dismiss();
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_fbLogin");
		} else if (v == mGoogleLogin) {
			Brasaria_Entry.LoginFlag = 1;
			this.dismiss();
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
		} else if (v == mVklogin) {
			Brasaria_Entry.LoginFlag = 1;
			this.dismiss();
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_vkLogin");
		} else if (v == mTwlogin) {
			Brasaria_Entry.LoginFlag = 1;
			this.dismiss();
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_twitterLogin");
		} else if (v == mPullImag) {
			Logs.i("info", "PullImag");
			// The popup is sized to the account field's current width before it drops down beneath
			// that field.
			mPopupWindow.setWidth(mAccount_edit.getWidth());
			mPopupWindow.showAsDropDown(mAccount_edit);
		}
	}

	private int userType;
	private int mIndex = 0;

	/**
	 * show() runs first, so on first display onCreate has already bound the fields and filled them
	 * from the store; the values passed in then overwrite that.
	 */
	public void setAccountName_show(String mName, String mPwd) {
		show();
		mAccount_edit.setText(mName);
		mPwd_edit.setText(mPwd);
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_login_loading"), false);

	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Empty input shows an error toast; otherwise a format check runs before the network call.
	 */
	private void Login_onClick() {
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
		} else {
			// Multi-byte characters (e.g. Chinese) are not allowed in account or password
			if ((mPwd.length() != mPwd.getBytes().length)
					|| (mAccount.length() != mAccount.getBytes().length)) {
				// Reached when a string has more bytes than characters in the default charset
				// (UTF-8 on Android). For example, "ab" is 2 chars and 2 bytes and passes, while
				// "é" is 1 char and 2 bytes and is rejected.
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			} else {
				// The loading indicator goes up before the async request, and each of the two
				// result callbacks closes it.
				showLoading();
				Logs.i("info", "  mAccount = " + mAccount);
				mLoginAuthority_Net.AccountLogin(mAccount, mPwd);
			}

		}
	}

	/**
	 * Receives the result of AccountLogin; both paths close the loading indicator first.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mLogin_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			CloseLoading();
			Brasaria_Account_Sea_LoginDialog.this.dismiss();

			Logs.i("info", "flag:" + flag + "  json:" + userinfo.toString());
			String tsid = null;
			try {
				// getJSONObject returns the nested object itself, so this put also adds "data"
				// inside userinfo. The embedded string was built before the put and does not
				// contain "data", but json and every later userinfo.toString() call do.
				JSONObject data = userinfo.getJSONObject("userInfo");
				data.put("data", userinfo.toString());
				JSONObject json = new JSONObject(userinfo.toString());
				tsid = data.toString();

				// BindEmail and BindAccount are overwritten only when their keys are present, and
				// mBindMap is reset to null whenever bindInfo exists.
				if (json.has("bindInfo")) {
					JSONObject jsonbing = json.getJSONObject("bindInfo");
					if (jsonbing.has("emailAccount")) {
						Brasaria_BasePlay_Static.BindEmail = jsonbing.getString("emailAccount");
					}
					if (jsonbing.has("userNameAccount")) {
						Brasaria_BasePlay_Static.BindAccount = jsonbing.getString("userNameAccount");
					}
					Logs.i("info", "BindEmail:" + Brasaria_BasePlay_Static.BindEmail);

					if (jsonbing.has("thirdAccount")) {
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserBindingInfo(jsonbing.getJSONArray("thirdAccount"));
						Logs.i("info", "thirdAccount");
					}
					Brasaria_BasePlay_Static.mBindMap = null;
				}

				if (json.has("userInfo")) {

					JSONObject userObject = json.getJSONObject("userInfo");
					// getString throws if deviceUniqueId is absent; the catch then calls
					// Login_Show, because this dialog is already dismissed.
					String deviceUniqueId = userObject.getString("deviceUniqueId");

					Logs.i("info", "deviceUniqueId == " + deviceUniqueId);

					Brasaria_BasePlay_Util.SaveDeviceUniqueId(deviceUniqueId);

				}

				// The shared user record is cleared and parsed from the response, and then its
				// user type and login flag are set explicitly.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");

				// Binding info is applied again after cleanUserInfo and praseToBaseInfo, so the
				// record saved below carries it whatever those calls reset.
				if (json.has("bindInfo")) {
					JSONObject userObject = json.getJSONObject("bindInfo");

					if (userObject.has("thirdAccount")) {
						Brasaria_Entry_Model.getInstance().userInfo
								.setUserBindingInfo(json.getJSONObject("bindInfo")
										.getJSONArray("thirdAccount"));
					}
					Brasaria_BasePlay_Static.mBindMap = null;
				}
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Loading.stop_Loading();
				Logs.i("info", "SuccessUserinfo:" + tsid);

				// Stays 0 when the response has no tokenExpireAfter.
				long tokenExpireAfter = 0;
				if (json.has("tokenExpireAfter")) {
					tokenExpireAfter = json.getLong("tokenExpireAfter");
					Logs.i("info", "loginTokenExpireAfter:" + tokenExpireAfter);

				}
				Brasaria_BasePlay_Util.SaveLoginSuccessData(token, userinfo.toString(),
						tokenExpireAfter);

				Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(
						Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.getInstance().userInfo.getUserName());

				// LoginSuccess and the login event are reported only when recoverState returns
				// false for this user data.
				if (!Brasaria_BasePlay_Static.recoverState(tsid, false)) {
					Brasaria_Statics.LoginSuccess(token, tsid);
					setLog("account");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any JSON or storage failure above falls back to the account entry screen.
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			Logs.i("info", "  code = " + code + " + msg = " + msg);
			// Code -3 closes the dialog, sends failure event "104" and reports the code through
			// Brasaria_Statics. Any other code shows a mapped toast and leaves the dialog open for
			// another try.
			if (code == -3) {
				Logs.i("info", "  code = -3");

				Brasaria_Account_Sea_LoginDialog.this.dismiss();

				setLoginFailLog("104");

				Brasaria_Statics.LoginFail(code);

				return;
			} else {
				String toast = Brasaria_Statics.GetToast_Ucenter(mContext, code);

				Brasaria_Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
			}
		}
	};



	/*********************** user list ********************************/

	public void delete(final View v) {

		try {
			int index = (Integer) v.getTag();
			Brasaria_UserInfo mBrasaria_UserInfo = mAllUserList.get(index);

			mAllUserList.remove(index);
			delete(Brasaria_Entry_Model.mActivity, mBrasaria_UserInfo.getUserID());
			mAccount_edit.setText("");
			mPwd_edit.setText("");

			if (mAllUserList.size() <= 1) {
				mPullImag.setVisibility(View.GONE);

				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}

			mListAdapter.notifyDataSetChanged();
			mListView.invalidateViews();

			// Reloads from the store after the row is deleted, so the list and the prefilled first
			// entry match what is stored.
			setUserinfo();
		} catch (Exception e) {
			e.printStackTrace();
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Opens a writable database for each call and closes it and the helper afterwards.
	 */
	public void delete(Context mContext, String UserId) {
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The toast is posted through runOnUiThread, so this method can be called from any thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_string_sea_delete_success"), Toast.LENGTH_LONG).show();
			}
		});
		Logs.i("info", "userId=" + UserId);
		// Removes the UserInfo rows whose userid equals UserId and logs how many were removed; a
		// null UserId skips the delete.
		if (UserId != null) {
			Logs.i(
					"info",
					"delete index="
							+ db.delete("UserInfo", "userid = ?",
									new String[] { UserId }));
		}
		db.close();
		helper.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mIndex records the chosen row, and the list redraws so rows that depend on the selection
		// update.
		mIndex = position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		Brasaria_UserInfo mUserInfo = mAllUserList.get(position);
		Logs.i("info", "userinfo:" + mUserInfo.toString() + "userType:" + mUserInfo.getUserType());
		userType = mUserInfo.getUserType();
		// Passes the chosen account to mTouch_callback, which fills the account field and clears
		// the password.
		mTouch_callback.onTouch(position, mUserInfo.getUserName(), mUserInfo.getUserPwd(), userType);
	}

	/**
	 * Rereads the saved accounts and fills the account field from the first entry. A null or empty
	 * list leaves the field unchanged, while the adapter is still rebuilt over it.
	 */
	private void setUserinfo() {
		if (mAllUserList != null) {
			Logs.i("info", "Login mUserList.size = " + mAllUserList.size());
		}
		mAllUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
		if (mAllUserList != null && mAllUserList.size() > 0) {
			Brasaria_UserInfo info = mAllUserList.get(0);
			mAccount_edit.setText(info.getUserName());
			userType = info.getUserType();
			if (TextUtils.isEmpty(info.getUserName())) {
				mAccount_edit.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_loading_tip_tourist"));
			}
		}
		mListAdapter = new Brasaria_Account_Sea_ListAdapter(Brasaria_Entry_Model.mActivity,
				mAllUserList, new Brasaria_Account_Sea_ListAdapter.Callback() {

					@Override
					public void click(View v) {
						delete(v);
					}
				});
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
	}

	/**
	 * Builds an "sdk_account_login" event whose params are a JSON string. For example,
	 * setLog("account") sends eventParams {"message":"account"} under ids "118" and "sdk-act".
	 */
	public void setLog(String account) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("eventKey", "sdk_account_login");
		eventParams.put("eventParams", jsonObject.toString());

		Logs.i("info ", "logValue =" + eventParams.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", eventParams);
	}

	/**
	 * Same event shape as setLog, under key "sdk_account_login_fail", with the message fixed to
	 * "account" and the given id added as errorcode.
	 */
	public void setLoginFailLog(String id) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", "account");
			jsonObject.put("errorcode", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("eventKey", "sdk_account_login_fail");
		eventParams.put("eventParams", jsonObject.toString());

		Logs.i("info ", "logValue =" + eventParams.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", eventParams);

	}

	/**
	 * Called by onItemClick with the row position and that account's name, stored password and
	 * user type.
	 */
	public interface PullList_Touch_callback {
		void onTouch(int index, String account, String pwd, int usertype);
	}
}
