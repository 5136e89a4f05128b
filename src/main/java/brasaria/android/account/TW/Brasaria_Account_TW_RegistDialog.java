/*
 * Registration dialog for an account and password. The register button checks the input the same
 * way the bind dialog does, shows a loading indicator and calls Regist. A successful reply must
 * contain a userInfo object. If it does, the dialog closes, the password and flags go into the
 * shared userInfo and are saved, and Brasaria_Statics.LoginSuccess receives the token and the
 * userInfo JSON. A failed reply shows a toast and leaves the dialog open. Back and the title's
 * back icon close the dialog and open the login dialog.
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
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 注册界面: 帐号和密码注册, 成功后直接登录
 * @ClassName: Brasaria_Account_TW_RegistDialog
 */
public class Brasaria_Account_TW_RegistDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";

	private Context mContext;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mRegist_btn;
	private ImageView mBack;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Filled from the text fields on each press of register. The success callback reads them
	 * later.
	 */
	private String mPwd, mAccount;// 界面上的帐号，密码

	public Brasaria_Account_TW_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		// mContext is the shared activity, not the context argument, and it is used for all
		// resources and the next dialog.
		this.mContext = Brasaria_Entry_Model.mActivity;
	}

	/**
	 * 注册 按钮
	 */
	private void Regist_onClick() {
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		// Empty input is rejected before any network call.
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_dialog_login_up_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// 验证帐号密码是否有中文
		if (mPwd.length() != mPwd.getBytes().length
				|| mAccount.length() != mAccount.getBytes().length) {
			// Multi-byte input is rejected. For example, "ab中" has length 3 but 5 UTF-8 bytes.
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// The loading indicator stays up until one of the login callbacks stops it.
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(
				mContext, "brasaria_net_regist_loading"), false);
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.Regist(mAccount, mPwd);
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int action, String tokenId, JSONObject response) {
			Brasaria_Loading.stop_Loading();
			String string = "";
			try {
				// Without a userInfo object in the reply, registration counts as failed here. The
				// dialog stays open, nothing is saved and the game is not told.
				string = response.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
						mContext, "brasaria_net_Regist_fail"), Toast.LENGTH_SHORT);
				return;
			}
			// Closes only after the reply has passed the check above.
			dismiss();
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_net_regist_success"), Toast.LENGTH_SHORT);
			// 保存用户帐号和密码
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			// Saves before telling the game, so the saved account list already has the new
			// account.
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_UserInfo.save(mContext,
					Brasaria_Entry_Model.getInstance().userInfo);
			// 通知结果给游戏
			Brasaria_Statics.LoginSuccess(tokenId, string);
		}

		@Override
		public void LoginFail(int action, int code, String msg) {
			// The dialog stays open so the user can correct the input and try again.
			Brasaria_Loading.stop_Loading();
			Brasaria_Toast.makeText(mContext,
					Brasaria_Statics.GetToast_Ucenter(mContext, code),
					Toast.LENGTH_SHORT);
		}
	};

	private void back() {
		// Each back creates a new login dialog. This dialog is not kept.
		dismiss();
		new Ourplam_Account_TW_LoginDialog(mContext).show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back on release returns to login. Back on press or repeat is consumed below, so
			// Dialog's own cancel never closes this without opening the login dialog. Menu and
			// search are swallowed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				back();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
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
	public void onClick(View v) {
		if (v == mRegist_btn) {// 注册
			Regist_onClick();
		} else if (v == mBack) {// 返回登陆界面
			back();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_regist", "layout"));
		// Touching outside does nothing, so leaving always goes through back().
		setCanceledOnTouchOutside(false);
		// Created with this dialog's callback, so register only works after onCreate.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_editText", "id"));
		// Puts the cursor in the account field when the dialog opens.
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_title_back", "id"));
		mRegist_btn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
}
