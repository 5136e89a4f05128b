/*
 * Shows a retry-login dialog with Facebook, Google, Twitter and VK buttons. The constructor signs
 * out of Google without a callback if the Google helper exists. show(boolean) sets ischange before
 * showing the dialog; each button dismisses the dialog and then calls either the provider's normal
 * login or its change-login method with false, depending on that flag. The Back key dismisses the
 * dialog and reports LoginFail(11).
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_Loginfail extends Dialog implements View.OnClickListener {

	private Context mContext;

	private ImageView mLogin_fb;

	private ImageView mLogin_tw;
	private ImageView mLogin_Google;
	private ImageView mLogin_vk;

	/**
	 * Set only by show(boolean). Calling plain show() leaves it false, so the buttons start a
	 * normal login.
	 */
	private boolean ischange;

	private static final String Log_Tag = "Brasaria_US_Loginfail  ==>";

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key-up of Back is the only one that acts. Search and Menu, and the down or multiple
		// events for all three keys, are consumed so the default cancel never runs.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 如果是返回键,关闭对话框并通知登录失败
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Logs.i("info", Log_Tag + "KEYCODE_BACK ");
				dismiss();
				// Code 11 is reported whatever the value of ischange.
				if (!ischange) {
					Brasaria_Statics.LoginFail(11);// 玩家取消了登录
				} else {
					Brasaria_Statics.LoginFail(11);// 玩家取消了登录
				}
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

	public Brasaria_US_Loginfail(Context context) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		// The sign-out runs only when the Google helper exists and uses the variant without a
		// callback.
		if (Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login != null) {
			Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
		}
	}

	/**
	 * ischange must be set before show(), because onClick reads it later when a provider button is
	 * clicked.
	 */
	public void show(boolean flag) {
		this.ischange = flag;
		show();
	}

	/**
	 * Called from onCreate after setContentView; before that, findViewById returns null for these
	 * ids.
	 */
	public void initViews() {

		mLogin_fb = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_retrylogin_fb", "id"));

		mLogin_Google = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_us_retrylogin_google", "id"));

		mLogin_tw = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_retrylogin_twitter", "id"));

		mLogin_vk = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_us_retrylogin_vk", "id"));

		mLogin_fb.setOnClickListener(this);
		mLogin_Google.setOnClickListener(this);
		mLogin_vk.setOnClickListener(this);
		mLogin_tw.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every branch dismisses this dialog before handing off to the provider's login or
		// change-login call.
		if (v == mLogin_fb) {
			dismiss();
			if (!ischange) {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.Login();
			} else {
				Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.SwitchAccount(false);
			}
		} else if (v == mLogin_Google) {
			dismiss();
			if (!ischange) {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_login();
			} else {
				Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_changelogin(false);
			}
		} else if (v == mLogin_tw) {
			dismiss();
			if (!ischange) {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_login();
			} else {
				Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_changelogin(false);
			}
		} else if (v == mLogin_vk) {
			dismiss();
			if (!ischange) {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_login();
			} else {
				Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_changelogin(false);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		Logs.i("info", Log_Tag + "onCreate ");
		// setCanceledOnTouchOutside(false) together with the key handling means the dialog closes
		// only through a provider button or the Back key.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_loginretry",
				"layout"));

		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocale)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initViews();

	}
}
