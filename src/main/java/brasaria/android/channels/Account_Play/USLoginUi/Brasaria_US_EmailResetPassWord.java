/*
 * Shows a dialog that sends a password-reset email to the address stored in
 * Brasaria_BasePlay_Static.BindEmail. onCreate loads the layout and updates the locale, then
 * initView builds the network helper and finds the views, and initListener wires the two click
 * targets. The send button checks the address, shows a loading indicator and calls SendEmail; the
 * result comes back through mUS_Login_Net_callback. A failure closes the loading indicator and
 * shows a toast resolved from the error code; a success shows a tip and closes the dialog 3
 * seconds later. The Back key and the back button both dismiss this dialog and open the
 * change-password dialog.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;

public class Brasaria_US_EmailResetPassWord extends Dialog implements View.OnClickListener {

	private Button mRegist_btn;
	private ImageView mBackButon;

	private TextView mAccountName;

	private RelativeLayout mFindedLayout;

	private LinearLayout mConfirmLayout;

	/**
	 * Copy of BindEmail taken when the send button is clicked, and the address passed to
	 * SendEmail.
	 */
	private String mEmali;

	/**
	 * Built in initView with mUS_Login_Net_callback, so it exists only after onCreate has run.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

	private static final String Log_Tag = "Brasaria_US_EmailResetPassWord  ==>";

	public Brasaria_US_EmailResetPassWord(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));

	}

	public Brasaria_US_EmailResetPassWord(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	/**
	 * Back, Search and Menu are consumed on every action, so super never receives them. Only the
	 * key-up of Back does anything; all other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 如果是返回键,回到修改密码界面
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				// Unlike the back button in onClick, this opens the change-password dialog without
				// passing the bound email.
				new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity)
						.show();
				return true;
			}
			// 如果是SEARCH键,直接返回
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;

			}
			// 如果是MENU键,直接返回
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;

			}
		}
		// Consuming the down and multiple events stops Dialog's default Back cancel from running,
		// which leaves the key-up branch above as the only Back handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;

			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;

			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void initListener() {
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * The account text shows the bound email as it is when the dialog is created and is disabled
	 * so it can't be edited. onClick reads the static again instead of reading this view.
	 */
	private void initView() {
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);

		mAccountName = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emailresetpwddialog_user_text", "id"));
		mAccountName.setText(Brasaria_BasePlay_Static.BindEmail);
		mAccountName.setEnabled(false);

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emailresetpwd_regist_button", "id"));

		mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_emailresetpwddialog_us_back", "id"));

		mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_tip_layout", "id"));

		mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));

	}

	@Override
	public void onClick(View v) {
		if (v == mRegist_btn) {
			// The address comes from the shared static, so a value changed after the dialog opened
			// is the one that gets sent.
			mEmali = Brasaria_BasePlay_Static.BindEmail;

			if (Brasaria_Statics.IsNull(mEmali)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
				return;
			}
			// The pattern matches only strings with no '@' at all. For example, "user.example" is
			// rejected while "a@b" passes, and no other format check is made.
			if (mEmali.matches("[^@]*")) {
				Brasaria_Toast
						.makeText(
								Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_regist_tip_username_emailerror"),
								0);
				return;
			}
			// The loading indicator stays up until a callback runs: LoginFail closes it at once,
			// and LoginSuccess closes it only after the 3000 ms delay.
			showLoading();

			String userToken = Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken();
			// Sends the current user's token together with the email and a fixed mode string; no
			// reply is handled here, only in the callback.
			mBrasaria_US_LoginAuthority_Net.SendEmail(userToken, mEmali,
					"reset-directly");
		} else if (v == mBackButon) {
			dismiss();
			new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity)
					.show(Brasaria_BasePlay_Static.BindEmail);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_us_emailresetpwd", "layout"));
		setCanceledOnTouchOutside(false);

		// updateEnterLocale runs only when needUpdateLocale reports that the app locale differs
		// from the user's saved locale.
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initView must run before initListener, because initListener calls methods on mRegist_btn
		// and mBackButon, which are null until they are found.
		initView();
		initListener();
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Handles the outcome of SendEmail. Both methods use mActivity for resources and toasts, not
	 * the dialog's context.
	 */
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

		@Override
		public void LoginFail(int flag, int ErrroCode, String Msg) {
			CloseLoading();
			// The resource name is built from the server code, e.g. code 1003 looks up
			// "brasaria_ucenter_1003".
			int ErrorCodeID = Brasaria_GetResId.GetId(
					Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"
							+ ErrroCode, "string");// 得到错误码文本id

			// Default message, kept whenever no more specific text is found.
			String Errorcodemsg = Brasaria_GetResId
					.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_binging_fail");

			Logs.i("info", "ErrorCodeID : " + ErrorCodeID);
			// An id of 0 or less (not found), or a code of 9000 or more, falls back to
			// GetToast_Ucenter_us. If that returns null, the generic binding-failure text is kept.
			if (ErrroCode >= 9000 || (ErrorCodeID <= 0)) {
				String str = Brasaria_US_static.GetToast_Ucenter_us(
						Brasaria_Entry_Model.mActivity, Integer.valueOf(ErrroCode));
				if (str != null) {
					Errorcodemsg = str;
				}
				Logs.i("info", "Remindermsg:" + Errorcodemsg);
			} else {
				Resources res = Brasaria_Entry_Model.mActivity.getResources();
				Errorcodemsg = res.getString(ErrorCodeID);
			}
			Brasaria_Toast.makeText((Brasaria_Entry_Model.mActivity),
					Errorcodemsg, Toast.LENGTH_SHORT);
		}

		@Override
		public void LoginSuccess(int flag, String strokentime,
				JSONObject userdata) {

			// On success the tip layout is shown and the confirm layout's margins become 20, 10,
			// 20 and 17.5 dp, each converted to pixels.
			mFindedLayout.setVisibility(View.VISIBLE);

			// The cast assumes the confirm layout sits inside a LinearLayout; any other parent's
			// params would throw ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConfirmLayout
					.getLayoutParams();
			params.setMargins(
					Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
					Brasaria_US_static
							.dip2px(Brasaria_Entry_Model.mActivity, 10), Brasaria_US_static
							.dip2px(Brasaria_Entry_Model.mActivity, 20),
					Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity,
							(float) 17.5));
			mConfirmLayout.setLayoutParams(params);

			// Handler() binds to the looper of the calling thread. It keeps the tip on screen for
			// 3000 ms, then closes the loading indicator and dismisses the dialog.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CloseLoading();
					dismiss();
				}
			}, 3000);

		}

	};

	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			// The isShowing check means dismiss runs only while the dialog is on screen; cancel
			// does nothing.
			if (isShowing()) {
				dismiss();
			}
		}

		@Override
		public void onClickCancel() {

		}
	};
}
