/*
 * Dialog that binds the current guest account to an account name and password. The bind button
 * checks that both fields are filled and contain only single-byte characters, shows a loading
 * indicator and calls BindAccount. On success, the shared userInfo takes the new name and
 * password, is marked as a normal account and is saved. Every way out goes through result, which
 * closes the dialog and then gives the caller one Binding_* code. Back cancels, the close icon
 * cancels, and an outside touch does nothing.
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
 * 游客帐号绑定帐号密码 (支付前、用户中心前)
 * 结果: Binding_Success 3 绑定成功, Binding_Cancel 1 取消, Binding_Fail 2 失败
 * @ClassName: Brasaria_Account_TW_BingDialog
 */
public class Brasaria_Account_TW_BingDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_TW_BingDialog  ==>";

	/**
	 * Result codes passed to Binding_callback.callback.
	 */
	public final static int Binding_Cancel = 1;
	public final static int Binding_Fail = 2;
	public final static int Binding_Success = 3;

	public interface Binding_callback {
		public void callback(int type);
	}

	private Context mContext;
	private Binding_callback mBinding_callback;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mBind_btn;
	private ImageView mClose;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private String mPwd, mAccount;

	public Brasaria_Account_TW_BingDialog(Context context,
			Binding_callback callback) {
		// The style and mContext both come from Brasaria_Entry_Model.mActivity. The context
		// argument is used only by the Dialog constructor.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
		mBinding_callback = callback;
	}

	/**
	 * Dismisses before calling back, so the caller can show a new screen right away. A null
	 * callback just closes the dialog.
	 */
	private void result(int type) {
		dismiss();
		if (mBinding_callback != null)
			mBinding_callback.callback(type);
	}

	/**
	 * 绑定 按钮
	 */
	private void Bind_onClick() {
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		// Empty input is rejected before any network call, whatever the other field holds.
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_dialog_login_up_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// 验证帐号密码是否有中文
		if (mPwd.length() != mPwd.getBytes().length
				|| mAccount.length() != mAccount.getBytes().length) {
			// The check above compares character count with the default-charset byte count. For
			// example, "ab中" is 3 characters but 5 UTF-8 bytes, so any multi-byte character is
			// rejected.
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// The loading indicator stays until one of the login callbacks stops it.
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(
				mContext, "brasaria_net_login_loading"), false);
		mLoginAuthority_Net.BindAccount(mAccount, mPwd);
	}

	/**
	 * Created with the dialog, so it already exists when onCreate hands it to the network object.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int action, String tokenId, JSONObject response) {
			Brasaria_Loading.stop_Loading();
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
					mContext, "brasaria_tw_bind_success"), Toast.LENGTH_SHORT);
			// 游客变为正常帐号, 保存帐号和密码
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			// These type and flag values match what the registration dialog writes after a
			// successful registration.
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			// Saved locally before the caller hears of success, so the saved account list already
			// includes the bound account.
			Brasaria_UserInfo.save(mContext,
					Brasaria_Entry_Model.getInstance().userInfo);
			result(Binding_Success);
		}

		@Override
		public void LoginFail(int action, int code, String msg) {
			Brasaria_Loading.stop_Loading();
			Logs.i("info", Log_Tag + "bind fail code = " + code + " msg = " + msg);
			// The toast text is chosen from the backend error code.
			Brasaria_Toast.makeText(mContext,
					Brasaria_Statics.GetToast_Ucenter(mContext, code),
					Toast.LENGTH_SHORT);
			// A failed bind also closes the dialog, so the user has to open it again to retry.
			result(Binding_Fail);
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of back cancels. The press and repeat of back are also consumed below,
		// so Dialog's own back handling never runs and the callback fires only once. Menu and
		// search keys are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				result(Binding_Cancel);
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
		if (v == mBind_btn) {// 绑定
			Bind_onClick();
		} else if (v == mClose) {// 取消
			result(Binding_Cancel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_bingdialog", "layout"));
		// Touching outside does nothing, so only the close icon or back can cancel.
		setCanceledOnTouchOutside(false);
		// The network object is created here and reports to this dialog's callback, so the bind
		// button can only be used after the dialog has been shown.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tw_bind_account_editText", "id"));
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tw_bind_pwd_editText", "id"));
		mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tw_bind_btn", "id"));
		mClose = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tw_bind_close", "id"));
		mBind_btn.setOnClickListener(this);
		mClose.setOnClickListener(this);
	}
}
