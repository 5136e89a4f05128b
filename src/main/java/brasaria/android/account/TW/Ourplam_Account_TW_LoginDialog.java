/*
 * A login dialog for account-and-password sign-in. onCreate looks up the layout, views, style and
 * drawables by resource name, wires every control to onClick, and prefills the first saved
 * account. Login_onClick checks the two fields and shows a loading spinner. It then hands the
 * credentials to Brasaria_LoginAuthority_Net, which reports back through mLogin_Net_callback. On
 * success the callback closes the dialog, saves the user info locally and passes the token to the
 * game through Brasaria_Statics. On failure it shows a toast. The back key and the title-bar back
 * image both close the dialog and reopen the account chooser through
 * Brasaria_Account_TW_Account.Login_Show.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 登陆界面
 * @ClassName: Ourplam_Account_TW_LoginDialog
 */
public class Ourplam_Account_TW_LoginDialog extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private static final String Log_Tag = "Ourplam_Account_TW_LoginDialog  ==>";
	private Brasaria_Authority_Webview mWebview; 
	private Button mRigest_btn;
	private Button mLogin_btn;
	private EditText mAccount_edit;
	private ImageView mBack;
	private EditText mPwd_edit;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private RelativeLayout mRemember_layout;
	private RelativeLayout mFindpwd_layout;
	private ImageView mRememberBox;
	private ImageView mPullImag;
	/**
	 * Starts true, so the checkbox is drawn checked in onCreate. Each tap on the remember row
	 * flips it, and it is read only in LoginSuccess to decide whether to set login flag 1.
	 */
	private Boolean isRemember = true;// 是否记住密码
	/**
	 * Captured from the text fields in Login_onClick. LoginSuccess saves this mPwd, so the stored
	 * password is the one submitted, even if the field is edited while the request runs.
	 */
	private String mPwd, mAccount;// 界面上的帐号，密码

	public Ourplam_Account_TW_LoginDialog(Context context) {
		// The dialog theme is resolved at runtime by the style name "brasaria_LoginDialog",
		// through the entry model's activity.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		// The context argument is ignored. Every lookup and toast uses the entry model's activity,
		// so Brasaria_Entry_Model.mActivity must be set before this dialog is built.
		this.mContext = Brasaria_Entry_Model.mActivity;
	}

	/**
	 * 登陆 按钮
	 * @Method: Login_onClick
	 */
	private void Login_onClick() {
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
	
		// Both fields must pass Brasaria_Statics.IsNull; if either fails, a toast is shown and no
		// request is sent.
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast
					.makeText(
							mContext,
							Brasaria_GetResId
									.GetString(mContext,
											"brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			return;
		}
		// 验证帐号密码是否有中文
		if (mPwd.length() != mPwd.getBytes().length
				|| mAccount.length() != mAccount.getBytes().length) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}

		// The spinner is closed again by CloseLoading in both LoginSuccess and LoginFail.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		// The result does not come back here; it arrives through mLogin_Net_callback, which was
		// registered with this object in onCreate.
		mLoginAuthority_Net.Login(mAccount, mPwd);

	}

	/**
	 * Picking an entry in the saved-account pull list only fills both fields; the user still has
	 * to press login.
	 */
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {

		@Override
		public void onTouch(int position, String mAccount, String mPwd) {
			Logs.i("info",
					"========= mTouch_callback mAccount ===="
							+ mAccount);
			mAccount_edit.setText(mAccount);
			mPwd_edit.setText(mPwd);

		}
	};

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String token, JSONObject userInfo) {
			// 关闭菊花图，
			CloseLoading();
			// 关闭界面
			dismiss();
			Brasaria_Toast
					.makeText(
							mContext,
							mContext
									.getString(Brasaria_GetResId
											.GetId(mContext,
													"brasaria_net_login_success",
													"string")),
							Toast.LENGTH_SHORT);

			// The reply must hold a nested "userInfo" object. If it does not, the game is told the
			// login failed with code 10 and nothing is saved, although the dialog has already been
			// dismissed above.
			String string = "";
			try {
				string = userInfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_LoginFail_Login_Error"));
				return;
			}
			// 把后台的用户信息返回值，保存到本地
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(userInfo);
			
			// 保存用户帐号和密码
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			// When remember is off, the flag is left at whatever praseToBaseInfo or earlier state
			// set.
			if (isRemember)
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);//正常用户帐号密码登陆
			// The user info is persisted before the game is notified, so the saved account exists
			// by the time the game reacts.
			Brasaria_UserInfo.save(mContext,
					Brasaria_Entry_Model.getInstance().userInfo);
			// 通知结果给游戏
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), string);

		}

		@Override
		public void LoginFail(int type, int id, String string) {
			CloseLoading();
			// Only the id is used to pick the toast text through GetToast_Ucenter; the type and
			// string arguments are ignored.
			String msg = Brasaria_Statics.GetToast_Ucenter(mContext, id);
			Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		}

		

	};

	/**
	 * Prefills the form from the first entry of the saved user list. A null or empty list leaves
	 * both fields blank.
	 */
	private void setUserinfo() {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, false, true);
		Logs.i("info", "Login mUserList.size = " + (mUserList == null ? 0 : mUserList.size()));
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserinfo = mUserList.get(0);
			mAccount_edit.setText(mUserinfo.getUserName());
			mPwd_edit.setText(mUserinfo.getUserPwd());
		}

	}

	/**
	 * 显示找回密码的 web
	 * @Method: showFindpwd_Web
	 */
	private void showFindpwd_Web() {
		// Only the non-ASCII check is applied here, so an empty account still opens the page. The
		// account is Base64-encoded, wrapped as {"uname": ...} and appended as the jsonStr query
		// value to the user-center URL plus /sdk/forgetPwd.do.
		mAccount = mAccount_edit.getText().toString();
		if (mAccount.length() !=mAccount.getBytes().length) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		String base64encode_mAccount = Brasaria_Statics
				.base64encode(mAccount);
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("uname", base64encode_mAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url() + "/sdk/forgetPwd.do?jsonStr="+postJson.toString());
	}
	
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(
				mContext, "brasaria_net_login_loading"), false);
	}

	/**
	 * Back, menu and search are consumed on key down and on repeat (ACTION_MULTIPLE). This keeps
	 * the dialog's default back-key cancel from running. Only back on key up acts: it dismisses
	 * and returns to the account chooser, the same as the back image. All other keys go to the
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
				dismiss();
				Brasaria_Account_TW_Account.Login_Show();
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the registration dialog is shown, so only one account
		// dialog is on screen at a time.
		if (v == mRigest_btn) {// 注册
			dismiss();
			new Brasaria_Account_TW_RegistDialog(mContext).show();
		} else if (v == mLogin_btn) {// 登陆
			Login_onClick();
		} else if (v == mRemember_layout) {// 记住密码 按钮
			// Flips the flag and redraws the checkbox from the new value, using the same drawables
			// as the initial setup in onCreate.
			isRemember = !isRemember;
			mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
					isRemember ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable")
							: Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_off", "drawable")));

		} else if (v == mFindpwd_layout) {// 找回 密码
			showFindpwd_Web();
		} else if(v == mPullImag){//打开下拉列表
			// A new pull list is built on each tap, with the same style as this dialog and
			// mTouch_callback to fill the fields.
			Brasaria_Authority_Account_PullList mPullList = new Brasaria_Authority_Account_PullList(
					mContext, mTouch_callback, Brasaria_GetResId.GetId(mContext,
							"brasaria_LoginDialog", "style"));
			mPullList.show();
		}else if(v == mBack){
			dismiss();
			Brasaria_Account_TW_Account.Login_Show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_ourpalmlogin", "layout"));
		// A touch outside the dialog does not close it; it can only be left through back, register
		// or a successful login.
		setCanceledOnTouchOutside(false);// 锁定 屏幕外部退出窗口
		// The network helper only exists after onCreate, so Login_onClick can run only once the
		// dialog has been shown.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		// Most controls are looked up under the "brasaria_binding_account" container. mBack below
		// is looked up on the whole dialog instead.
		View root_view = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));

		mAccount_edit = (EditText) root_view.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) root_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_pwd_editText", "id"));
		mRigest_btn = (Button) root_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_quick_btn", "id"));
		mRigest_btn.setText(Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_btn_regist_string"));
		mLogin_btn = (Button) root_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_btn", "id"));
		mRemember_layout = (RelativeLayout) root_view
				.findViewById(Brasaria_GetResId.GetId(mContext,
						"brasaria_login_remember_layout", "id"));
		mFindpwd_layout = (RelativeLayout) root_view.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_findpwd_layout", "id"));
		mRememberBox = (ImageView) root_view.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_remember_box", "id"));
		mPullImag = (ImageView)root_view.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_input_pull", "id"));
		mBack = (ImageView)findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_title_back", "id"));
		// A single web view helper is created here and reused for every find-password request.
		mWebview = new Brasaria_Authority_Webview(
				mContext, 0);

		mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
				isRemember ? Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_on", "drawable")
						: Brasaria_GetResId.GetId(mContext,
								"brasaria_checkbox_off", "drawable")));

		mRigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Called last, because it writes into the EditTexts bound above.
		setUserinfo();
	}

}
