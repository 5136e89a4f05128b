/*
 * Shows the privacy protocol dialog and acts on the player's answer. onCreate fills the layout,
 * falls back to the server's protocol URL, shows the refuse button only when the function
 * configuration says "1", and turns a text view into a link that opens the protocol in
 * Brasaria_Prompt_Webview. Agreeing closes the dialog through Brasaria_Prompt_Entry. It then works
 * out whether this acceptance is an update of an earlier one, saves flag "1" and the current
 * version, and calls OpenSuccess. Refusing, or releasing back, logs refuse_click and opens
 * Brasaria_Prompt_Confirm on top; choosing quit there closes this dialog and forwards OpenFail to
 * the callback. Each step sends an "sdk-act" event with code "118".
 */
package brasaria.android.account.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.configure.Brasaria_Configure;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * 隐私协议对话框的显示，并记录用户的操作情况
 * 
 *
 */
public class Brasaria_Prompt_Open extends Dialog implements
		android.view.View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Prompt_Open  ==>";

	public static final String OUR_PROMPT_AGREE = "0";

	public static final String OUR_PROMPT_NOSHOW = "1";

	public static final String OUR_PROMPT_REFUSE = "2";

	public static final String OUR_PROMPT_UPDATEAGREE = "3";

	public static final String OUR_PROMPT_NONSUPPORT = "4";

	private Context mContext;

	private Button mButtonAgree;

	private Button mButtonRefuse;

	private TextView mTextViewPrivacyProtocol;

	private String mPrivacyProtocol_Url;

	private Brasaria_Prompt_Entry.Prompt_Open_callback mPrompt_Open_callback;

	/**
	 * Sent as policy_open_flag in the JSON parameters of the policy_show and agree_click events.
	 */
	private String mOpenFlag;

	/**
	 * Leaves the URL, flag and callback unset; onCreate can still take the URL from netInitData.
	 */
	public Brasaria_Prompt_Open(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(context,
						"brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}

	public Brasaria_Prompt_Open(Context context, String showUrl, String OpenFlag,
			Brasaria_Prompt_Entry.Prompt_Open_callback prompt_callback) {
		super(
				context,
				Brasaria_GetResId.GetId(context,
						"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mPrivacyProtocol_Url = showUrl;
		mOpenFlag = OpenFlag;
		mPrompt_Open_callback = prompt_callback;
	}

	/**
	 * 返回键松开时弹出拒绝确认框，屏蔽搜索键和菜单键
	 * */
	public boolean dispatchKeyEvent(KeyEvent pEvent) {
		// Back is consumed on ACTION_DOWN and ACTION_MULTIPLE, so it acts once, on ACTION_UP, by
		// opening the confirmation without closing this dialog; search and menu are swallowed in
		// both phases.
		int action = pEvent.getAction();
		if (action == KeyEvent.ACTION_UP) {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				openPromptCofirmmingDialog();// 取消隐私协议
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if ((action == KeyEvent.ACTION_DOWN)
				|| (action == KeyEvent.ACTION_MULTIPLE)) {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (pEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(pEvent);
	}

	/**
	 * 设置同意和取消按钮的点击监听
	 * */
	@Override
	public void onClick(View v) {
		if (v == mButtonAgree) { // 同意

			// JSONObject.put can throw, and the empty catch keeps a logging failure from blocking
			// the agreement steps below.
			try {
				JSONObject logValue = new JSONObject();
				logValue.put("policy_open_flag", mOpenFlag);

				HashMap<String, String> logValues2 = new HashMap<String, String>();
				logValues2.put("eventKey", "agree_click");
				logValues2.put("eventParams", logValue.toString());
				Logs.i("info", "sdk-act logValue =" + logValues2.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
						.Brasaria_SendGameInfoLog("118", "sdk-act", logValues2);
			} catch (Exception e) {

			}

			// Closing through Brasaria_Prompt_Entry also clears its stored reference; the dialog's
			// fields stay usable for the rest of this method.
			Brasaria_Prompt_Entry.getInstance().closeBrasariaPromptDialog();

			// Holds the server's protocol version, or "" when netInitData or its version is
			// missing.
			String localVer = "";
			if (Brasaria_Entry_Model.getInstance().netInitData != null
					&& Brasaria_Entry_Model.getInstance().netInitData
							.getProtocolVer() != null) {
				localVer = Brasaria_Entry_Model.getInstance().netInitData
						.getProtocolVer();
			}

			String flagString = Brasaria_Prompt_Entry.getInstance()
					.ReadPromptlFlag();
			// Must be worked out before the saves below overwrite the flag and version. For
			// example, stored flag "1", stored version "1.0" and server "2" give 1, marking an
			// update; a first agreement, with flag "0", gives 0.
			int open_status = 0;
			if (!Brasaria_Prompt_Entry.getInstance().ReadPromptUpdateVer()
					.equals(localVer) && flagString.equals("1")) {// 之前已同意且本地协议号和服务器协议号不同时
				open_status = 1;// 表示协议的更新 操作
			}

			// Saving "1" makes later calls to checkPrivacyProtocolFlag skip the flag-"0" case and
			// compare versions only.
			Brasaria_Prompt_Entry.getInstance().SavePromptlFlag("1"); // 保存同意
																		// 隐私协议
			Brasaria_Prompt_Entry.getInstance().SavePromptUpdateVer(); // 保存最新的版本号
			// Reports the result only after both values are committed.
			mPrompt_Open_callback.OpenSuccess(open_status); // 打开SDK游戏
		} else if (v == mButtonRefuse) { // 不同意

			openPromptCofirmmingDialog();

		}
	}

	/** 用户取消隐私协议后，显示选择框 */
	private void openPromptCofirmmingDialog() {

		HashMap<String, String> logValues2 = new HashMap<String, String>();
		logValues2.put("eventKey", "refuse_click");
		logValues2.put("eventParams", "");
		Logs.i("info", "sdk-act logValue =" + logValues2.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", logValues2);

		Brasaria_Prompt_Confirm prompt_Confirm = new Brasaria_Prompt_Confirm(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_Prompt_Entry.Prompt_Open_callback() {

					@Override
					public void OpenSuccess(int open_status) {

					}

					@Override
					public void OpenFail(int open_status) {
						// Passes the confirmation dialog's status through unchanged; its quit
						// button sends 1.
						mPrompt_Open_callback.OpenFail(open_status);// 不打开游戏，拒绝游戏
					}

				});
		prompt_Confirm.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_show_newdialog1", "layout"));
		setCanceledOnTouchOutside(false);

		// Refreshes the activity's locale when the user's chosen locale differs from it.
		Locale currentLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				currentLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// With no URL passed in, the server's protocol URL is used once netInitData is loaded.
		if (Brasaria_Statics.IsNull(mPrivacyProtocol_Url)
				&& Brasaria_Entry_Model.getInstance().netInitData != null) {
			mPrivacyProtocol_Url = Brasaria_Entry_Model.getInstance().netInitData
					.getProtocolUrl();
		}

		mButtonAgree = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_show_agree_button", "id"));
		mButtonAgree.setOnClickListener(this);

		// The refuse button gets a click listener only in the branch that keeps it visible.
		mButtonRefuse = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_show_refuse_button", "id"));

		// When mFunctionInfo is null, or getSdkPrivacyDenyBtnShow is anything but "1", the button
		// is hidden, and refusing is then possible only through the back key.
		if(Brasaria_Configure.getInstance().mFunctionInfo!=null){
			if (Brasaria_Configure.getInstance().mFunctionInfo.getSdkPrivacyDenyBtnShow().equals("1")) {
				mButtonRefuse.setOnClickListener(this);	// 等于1时显示拒绝按钮
			} else {
				mButtonRefuse.setVisibility(View.GONE);
			}
		}else{
			mButtonRefuse.setVisibility(View.GONE);
		}

		mTextViewPrivacyProtocol = (TextView) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_protocol_show_dialog_privacy_view",
						"id"));

		// The link text needs mTextViewPrivacyProtocol, so it is set up only after that view has
		// been found.
		setPrivacyProtocolTips();

		// Logged on every onCreate, with the open flag as JSON parameters.
		try {
			JSONObject logValue = new JSONObject();
			logValue.put("policy_open_flag", mOpenFlag);

			HashMap<String, String> logValues1 = new HashMap<String, String>();
			logValues1.put("eventKey", "policy_show");
			logValues1.put("eventParams", logValue.toString());
			Logs.i("info", "sdk-act logValue =" + logValues1.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", logValues1);

		} catch (Exception e) {
		}

	}

	/**
	 * 隐私协议的点击监听，点击跳转 至 隐私协议的显示
	 * 
	 * */
	private void setPrivacyProtocolTips() {
		// The whole string becomes one link, because the span covers positions 0 to its length.
		SpannableString spannableString = new SpannableString(
				Brasaria_GetResId.GetString(mContext,
						"brasaria_protocol_show_privacy"));

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(final View view) {
				// Runs on the activity's UI thread because it shows a web view and changes a
				// view's colour.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						HashMap<String, String> logValues2 = new HashMap<String, String>();
						logValues2.put("eventKey", "privacpolicy_click");
						logValues2.put("eventParams", "");
						Logs.i("info", "sdk-act logValue =" + logValues2.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
								.Brasaria_SendGameInfoLog("118", "sdk-act", logValues2);

						// Opens whatever URL the constructor or onCreate stored.
						new Brasaria_Prompt_Webview(Brasaria_Entry_Model.mActivity)
								.show_webview(mPrivacyProtocol_Url, 0);
						// The highlight colour is set only after the first click, on the view that
						// was tapped.
						if (view instanceof TextView) {
							((TextView) view).setHighlightColor(mContext
									.getResources()
									.getColor(
											Brasaria_GetResId
													.GetId(mContext,
															"ourplm_protocol_tips_title_press_color",
															"color")));
						}
					}
				});

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the link in the configured colour, underlined.
				ds.setColor(mContext.getResources().getColor(
						Brasaria_GetResId.GetId(mContext,
								"ourplm_protocol_tips_title_1_color", "color")));
				ds.setUnderlineText(true);
			}
		};

		spannableString.setSpan(clickableSpan, 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append keeps any text the layout already put in the view and adds the link after it.
		mTextViewPrivacyProtocol.append(spannableString);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		mTextViewPrivacyProtocol.setMovementMethod(LinkMovementMethod
				.getInstance());
		mTextViewPrivacyProtocol.setLongClickable(false);
	}

}
