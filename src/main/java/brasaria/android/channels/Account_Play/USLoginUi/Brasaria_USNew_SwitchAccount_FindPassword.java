/*
 * Runs a two-step password reset for an email account: the user requests a verification code, then
 * submits that code so a new password is sent. Two network helpers are each bound to their own
 * callback, so step-one results only raise a toast, while step-two success reveals a tip layout
 * and closes the dialog three seconds later. A shared 60-second countdown locks the send-code
 * button between requests, and each dismissal path cancels it first. onCreate must set the content
 * view before initView looks up views, and initListener relies on those views being found.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog implements
		OnClickListener {

	private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";

	/**
	 * Holds the email address. It is cast only to TextView, so the code reads it through getText
	 * and never edits it.
	 */
	private TextView mAccount_edit;

	private ImageView mBackButon;
	private Button mConfirm_btn;// 确定按钮
	private RelativeLayout mFindedLayout;
	private LinearLayout mConfirmLayout;
	private TextView mCode_Send;// 发送验证码

	/**
	 * Both fields are refreshed from the inputs on every relevant click, so they always reflect
	 * the latest submitted values.
	 */
	private String mCode;
	private String mAccount;
	private EditText mCode_edit;
	/**
	 * The first helper reports to mUS_Login_Net_callback (code request) and the second to
	 * mUS_Login_Net_callback2 (password reset), so each step's result reaches a different handler.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net2;
	/**
	 * Set to 1 before a code request and to 2 before a reset request.
	 */
	private int mNetType = 0;

	/**
	 * Both constructors use the "brasaria_LoginDialog" style, looked up by name through the entry
	 * activity.
	 */
	public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
	}

	public Brasaria_USNew_SwitchAccount_FindPassword(Context context,
			boolean cancelable) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
	}

	/**
	 * Stops the shared loading indicator started by showLoading. Both callbacks call it on every
	 * result.
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private void initListener() {
		mCode_Send.setOnClickListener(this);
		mConfirm_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	/**
	 * Builds the network helpers first so they exist before any click, then resolves every view by
	 * resource name through the entry activity. This must run after setContentView, or
	 * findViewById returns null.
	 */
	private void initView() {
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback2);
		mAccount_edit = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword_email_text",
				"id"));
		mCode_edit = (EditText) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_code_editText", "id"));
		mAccount_edit.requestFocus();
		mAccount_edit.setTypeface(Typeface.SANS_SERIF);
		mConfirm_btn = (Button) this
				.findViewById(Brasaria_GetResId.GetId(
						Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_findpasswordedialog_confirm_button", "id"));
		mCode_Send = (TextView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpasswordedialog_code_button", "id"));
		mBackButon = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpassworddialog_back", "id"));
		mFindedLayout = (RelativeLayout) this.findViewById(Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_findpasswordedialog_tip_layout", "id"));
		mConfirmLayout = (LinearLayout) this.findViewById(Brasaria_GetResId
				.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_usnew_findpasswordedialog_confirm_layout", "id"));

	}

	/**
	 * Only the confirm path shows this indicator. The code-request path sends without it.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on only at key-up, so one press cancels the countdown and dismisses
		// exactly once. SEARCH and MENU are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (timer != null)
					timer.cancel();
				this.dismiss();
				return true;
			}
			// 屏蔽SEARCH
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			// 屏蔽按钮事件
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		// Consuming BACK at key-down keeps Dialog's default back handling from firing before the
		// key-up branch above. SEARCH and MENU are blocked in the same way.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// 屏蔽BACK
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			// 屏蔽SEARCH
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			// 屏蔽按钮事件
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Dispatches by view identity against the three registered views. Any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mConfirm_btn) {
			// The code is checked before the email, so an empty code shows its toast even when the
			// email is also empty.
			mCode = mCode_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mCode)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_binging_verify_null"),
						Toast.LENGTH_SHORT);
				return;
			}
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						Toast.LENGTH_SHORT);
				return;
			}
			// matches() tests the whole string, so only input with no '@' at all is rejected. For
			// example, "user.example.com" fails, while "a@b" and "@" pass.
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						Toast.LENGTH_SHORT);
				return;
			}
			// The indicator stays up until a step-two callback calls CloseLoading. On success,
			// that happens three seconds later.
			showLoading();
			mNetType = 2;
			mBrasaria_US_LoginAuthority_Net2.AccountFindPassword(mAccount, mCode,
					"reset-2-send-new-password");
			// Records the start event with its type set to the BindEmail constant.
			setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
		}
		// 获取验证码
		else if (v == mCode_Send) {
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_null_email"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (mAccount.matches("[^@]*")) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_emailerror"),
						Toast.LENGTH_SHORT);
				return;
			}
			// The button is locked and the countdown started before the request is sent. It
			// therefore stays disabled for the full 60 seconds whether the request succeeds or
			// fails.
			mCode_Send
					.setBackground(Brasaria_GetResId.GetDrawable(
							Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_send_pressed"));
			mCode_Send.setEnabled(false);
			if (timer != null)
				timer.start();
			mNetType = 1;
			// Step one sends an empty code, because only the email is needed to request a code.
			mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount, "",
					"reset-1-send-verify-code");
		} else if (v == mBackButon) {
			if (timer != null)
				timer.cancel();
			this.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_findpassword", "layout"));
		// Touching outside does not close the dialog. The back key and back button are the user's
		// ways out.
		setCanceledOnTouchOutside(false);
		checkLocale();
		initView();
		initListener();

	}

	/**
	 * Switches the entry activity to the user's saved locale when it differs, before initView and
	 * later toasts look up strings.
	 */
	private void checkLocale() {
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
	}

	/**
	 * Counts down 60000 ms in 1000 ms ticks. onFinish re-enables the button and restores its label
	 * and normal background, undoing what the send-code click set.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onFinish() {
			mCode_Send.setEnabled(true);
			mCode_Send.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
			mCode_Send
					.setBackground(Brasaria_GetResId.GetDrawable(
							Brasaria_Entry_Model.mActivity,
							"brasaria_usnew_bt_send_normal"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows as "59s".
			mCode_Send.setText(millisUntilFinished / 1000 + "s");

		}
	};
	/**
	 * Handles step one. On success it only shows the brasaria_ucenter_1000 message and leaves the
	 * dialog open so the user can enter the code.
	 */
	private US_Login_Net_callback mUS_Login_Net_callback = new US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String msg, JSONObject userinfo) {

			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				CloseLoading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);

			} catch (Exception e) {
				e.printStackTrace();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try {
				int ErrorCodeID_UnKnown = 0;
				// Codes above 9000 map to "brasaria_us_ui_string_errorcode_<code>", and all others
				// to "brasaria_ucenter_<code>". For example, 9010 looks up
				// brasaria_us_ui_string_errorcode_9010 and 1134 looks up brasaria_ucenter_1134.
				if (code > 9000) {
					ErrorCodeID_UnKnown = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + code, "string");
				} else {
					ErrorCodeID_UnKnown = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
							"string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID_UnKnown);

				// The text defaults to the generic unknown-error string and is replaced only when
				// the lookup above produced a positive resource id.
				String ErrorCodeStr_UnKnown = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID_UnKnown > 0)
					ErrorCodeStr_UnKnown = Brasaria_Entry_Model.mActivity
							.getResources().getString(ErrorCodeID_UnKnown);
				// Codes 1134, 1101, 9006 and 9026 all show the message for 9006, not their own
				// looked-up text.
				if (Integer.valueOf(code).intValue() == 1134
						|| Integer.valueOf(code).intValue() == 1101
						|| Integer.valueOf(code).intValue() == 9006
						|| Integer.valueOf(code).intValue() == 9026)
					Brasaria_Toast.makeText_ex(Brasaria_US_static.GetToast_Ucenter_us(
							Brasaria_Entry_Model.mActivity,
							Integer.valueOf(9006).intValue()), Toast.LENGTH_SHORT);
				else
					Brasaria_Toast.makeText_ex(ErrorCodeStr_UnKnown,
							Toast.LENGTH_SHORT);

			} catch (Exception e) {
				// If any step above throws, the message falls back to
				// Brasaria_Statics.GetToast_Ucenter for the same code.
				String ErrorStr = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorStr,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles step two. On failure it maps the code to a message the same way as the step-one
	 * callback.
	 */
	private US_Login_Net_callback mUS_Login_Net_callback2 = new US_Login_Net_callback() {
		@Override
		public void LoginSuccess(int flag, String msg, JSONObject userinfo) {

			Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
			try {
				// Reveals the tip layout and sets the confirm layout's margins to 20, 10, 20 and
				// 17.5 dp, converted to pixels. The change takes effect at the next layout pass.
				mFindedLayout.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams())
						.setMargins(
								Brasaria_US_static.dip2px(
										Brasaria_Entry_Model.mActivity, 20),
								Brasaria_US_static.dip2px(
										Brasaria_Entry_Model.mActivity, 10),
								Brasaria_US_static.dip2px(
										Brasaria_Entry_Model.mActivity, 20),
								Brasaria_US_static.dip2px(
										Brasaria_Entry_Model.mActivity, 17.5f));
				// new Handler() binds to the calling thread's Looper, so this callback must arrive
				// on a thread that has one. After 3000 ms the loading indicator closes, the
				// countdown stops and the dialog dismisses, which leaves the tip visible
				// meanwhile.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						CloseLoading();
						if (timer != null)
							timer.cancel();
						dismiss();
					}
				}, 3000);
			} catch (Exception e) {
				e.printStackTrace();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Logs.i("info", "flag:" + flag + "  msg:" + msg);
			CloseLoading();
			try {
				int ErrorCodeID_UnKnown = 0;
				if (code > 9000) {
					ErrorCodeID_UnKnown = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity,
							"brasaria_us_ui_string_errorcode_" + code, "string");
				} else {
					ErrorCodeID_UnKnown = Brasaria_GetResId.GetId(
							Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code,
							"string");
				}
				Logs.i("info", "ErrorCodeID :" + ErrorCodeID_UnKnown);
				Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID_UnKnown > 0)
					Brasaria_Entry_Model.mActivity.getResources().getString(
							ErrorCodeID_UnKnown);
				// The shown text is chosen as in the step-one callback: the looked-up string if
				// its id is positive, otherwise the generic unknown-error text.
				String ErrorCodeStr_UnKnown1 = Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
				if (ErrorCodeID_UnKnown > 0)
					ErrorCodeStr_UnKnown1 = Brasaria_Entry_Model.mActivity
							.getResources().getString(ErrorCodeID_UnKnown);
				if (Integer.valueOf(code).intValue() == 1134
						|| Integer.valueOf(code).intValue() == 1101
						|| Integer.valueOf(code).intValue() == 9006
						|| Integer.valueOf(code).intValue() == 9026)
					Brasaria_Toast.makeText_ex(Brasaria_US_static.GetToast_Ucenter_us(
							Brasaria_Entry_Model.mActivity,
							Integer.valueOf(9006).intValue()), Toast.LENGTH_SHORT);
				else
					Brasaria_Toast.makeText_ex(ErrorCodeStr_UnKnown1,
							Toast.LENGTH_SHORT);

			} catch (Exception e) {
				String ErrorStr = Brasaria_Statics.GetToast_Ucenter(
						Brasaria_Entry_Model.mActivity, code);
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErrorStr,
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Wraps params as {"type": params} and sends it, together with eventKey, in the map passed to
	 * Brasaria_SendGameInfoLog. For example, setLog("FindPasswordStart", x) sends
	 * eventKey=FindPasswordStart and eventParams={"type":x}. If the JSON put fails, an empty
	 * object "{}" is sent instead.
	 */
	public void setLog(String eventKey, String params) {
		// 写log日志
		JSONObject logParams = new JSONObject();
		try {
			logParams.put("type", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", eventKey);
		logValue.put("eventParams", logParams.toString());
		Logs.i("info ", "logValue =" + logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
	}
}
