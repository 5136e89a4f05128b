/*
 * Dialog shown after login that displays the inheritance code and password and asks for an email
 * address to bind. It must be opened with `show(userinfo, code, pwd)`: the confirm and success
 * handlers call `userinfo.toString()`, and `userinfo` is null until that method sets it. The enter
 * button and the back key both go through `enterGame`. An empty email opens a tip that offers to
 * continue without binding, an address containing "@" starts the bind request, and anything else
 * shows an error toast. Bind success or tip confirm dismisses the dialog and resumes the game
 * through `recoverState`, falling back to `LoginSuccess`. The user agreement link opens a web
 * view.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPBindAndSendEmail;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 *  登录回来的UI
 * 
 */
public class Brasaria_JPAccount_LoginUi extends Dialog implements View.OnClickListener{
	
	/*用来打印*/
	private static final String Log_Tag = "Brasaria_JP_JPAccount_LoginUi  ==>";
	/*上下文*/
	private Context mContext;
	/** 邮箱地址输入框. */
	private EditText mBinding_email;
	/** 游戏进入按钮. */
	private Button mButtonEnterGame;
	/** 游戏继承相关 */
	private TextView mInheritance_code
	                ,mInheritance_Pwd
	                ,mInheritance_UserAgreement;
	/** 继承玩家本地信息  */
	private JSONObject userinfo = null;
	/** 提示UI */
	private Brasaria_JPAccount_TipDialog mBrasaria_JPAccount_TipDialog;
	
	/**
	 * 界面构造函数
	 * @param context
	 */
	public Brasaria_JPAccount_LoginUi(Context context){
		// The theme resource is looked up by name at runtime, like every layout and view id in
		// this class.
		super(context, Brasaria_GetResId.GetId(context,"brasaria_dialog_style_notitle","style"));
		this.mContext = context;
	}
	
	/**
	 * 进入游戏
	 */
	private void enterGame(){
		String temp = mBinding_email.getText().toString();
		// Nothing was typed, so instead of binding, the tip dialog offers to enter the game or go
		// back and edit.
		if(Brasaria_Statics.IsNull(temp) ){
			mBrasaria_JPAccount_TipDialog = new Brasaria_JPAccount_TipDialog(
					mContext
					,false
					,Brasaria_GetResId.GetString(
							mContext
							,"brasaria_jp_account_dialog_button_entergame"
					)
					,Brasaria_GetResId.GetString(
							mContext
							,"brasaria_jp_account_dialog_button_canceledit"
					)
					,Brasaria_GetResId.GetString(
							mContext
							,"brasaria_jp_account_dialog_tip_noemailtip"
					)
					,mTipDialogClickListener
			);
			mBrasaria_JPAccount_TipDialog.show();
		}else{
			// The only format check is whether the text contains "@". For example, "a@b" is sent,
			// while "ab.com" shows the error toast.
			if( temp.contains("@") ){
				new Brasaria_Net_JPBindAndSendEmail(mContext,mJPNet_Net_callback).BindAndSendEmail(temp);
				// This toast is shown as soon as the request is started, before any reply. Failure
				// is reported separately in `JPNetFail`.
				Brasaria_Toast.makeText(
						mContext
						,Brasaria_GetResId.GetString(
								mContext
								,"brasaria_jp_account_dialog_bind_success_msg"
						)
						, Toast.LENGTH_SHORT
				);
			}else{
				Brasaria_Toast.makeText(
						mContext
						,Brasaria_GetResId.GetString(
								mContext
								,"brasaria_binging_email_error"
						)
						, Toast.LENGTH_SHORT
				);
			}
		}
	}
	/** 提示UI Listener */
	private Brasaria_JPAccount_TipDialog.OnTipClickListener mTipDialogClickListener = new Brasaria_JPAccount_TipDialog.OnTipClickListener() {
		
		// The dialog is dismissed first, and then the saved game state is tried. `LoginSuccess`
		// runs with the stored token and user info only when `recoverState` returns false.
		@Override
		public void onClickConfirm() {
			//退出登录界面
			dismiss();
			//开始用本地游戏信息登录
			if( !Brasaria_BasePlay_Static.recoverState(userinfo.toString()
					,false))
			{
				Brasaria_Statics.LoginSuccess(
						Brasaria_Entry_Model.getInstance().userInfo.getUserToken()	
						, userinfo.toString()
				);
			}
		}
		@Override
		public void onClickCancel() {
			//啥都不做
		}
	};
	/** 后台返回数据Listener. */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetFail(int type, String message) {
			// The failure type picks a string named after it, for example -3 becomes
			// "brasaria_jp_ucenter_-3". If that id is not positive, the generic bind-failure text
			// is used.
			int resId = Brasaria_GetResId.GetId(
					Brasaria_Entry_Model.mActivity
					, "brasaria_jp_ucenter_"+type
					, "string" );
			String mess = Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity
					, "brasaria_jp_account_toast_binging_fail");
			mess = resId > 0 ? Brasaria_Entry_Model.mActivity.getResources().getString(resId):mess;
			Brasaria_Toast.makeText(mContext, mess, Toast.LENGTH_SHORT);
		}
		@Override
		public void JPNetSuccess(String txt, JSONObject data) {
			Logs.i("info", Log_Tag+"JPNetSuccess response = "+data);
			// The bound email is stored in a static field before the dialog closes and login
			// resumes along the same path as the tip's confirm.
			Brasaria_BasePlay_Static.JPBindEmail = mBinding_email.getText().toString();
			dismiss();
			if( !Brasaria_BasePlay_Static.recoverState(userinfo.toString()
					,false) ){
				//开始用本地游戏信息登录
				Brasaria_Statics.LoginSuccess(
						Brasaria_Entry_Model.getInstance().userInfo.getUserToken()
						,userinfo.toString()
				);
			}
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing the back key acts like the enter button, and the search key and key code 82
		// are consumed.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				enterGame();
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}else if(event.getKeyCode() == 82){
				return true;
			}
		}else if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}else if(event.getKeyCode() == 82){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mButtonEnterGame){
			enterGame();
		}else if(v == mInheritance_UserAgreement){
			Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_jp_tip_loading", "string")),false);
			Brasaria_JpAccount_New_Webview mWebview = new Brasaria_JpAccount_New_Webview(Brasaria_Entry_Model.mActivity
					,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_account_dialog_protocol_tip_title")
					,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"));
			JSONObject jsonStr = new JSONObject();
			try {
				// The JSON `{"urlKey":"url1"}` is URL-encoded into the `jsonStr` parameter of the
				// redirect page. An encoding or web view error is caught and only printed.
				jsonStr.put("urlKey", "url1");
				mWebview.show_webview(Brasaria_JpAccount_New_Webview.Show_Type_UserAgreement,
						Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/commons-redirect.do?jsonStr="+URLEncoder.encode(jsonStr.toString(),"UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		this.setContentView(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_logininfo_dialog"
						,"layout"
				)
		);
		this.setCanceledOnTouchOutside(false);
		mInheritance_code = (TextView)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_name_text"
						,"id"
				)
		);
		mInheritance_Pwd = (TextView)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_password_text"
						,"id"
				)
		);
		mBinding_email = (EditText)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_email_edittext"
						,"id"
				)
		);
		mButtonEnterGame = (Button)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_confirm_button"
						,"id"
				)
		);
		mButtonEnterGame.setOnClickListener(this);
		mInheritance_UserAgreement = (TextView)this.findViewById(
				Brasaria_GetResId.GetId(
						mContext
						,"brasaria_jpaccount_user_agreement"
						,"id"
				)
		);
		mInheritance_UserAgreement.setOnClickListener(this);
		/**调整提示字体*/
		CharSequence hint = mBinding_email.getHint();  
		SpannableString ss = new SpannableString(hint);  
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);  
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		final SpannedString value = new SpannedString(ss);  
		mBinding_email.setHint(value); 
		
	}
	public void show(JSONObject userinfo,String ucode,String upwd) {
		// `super.show()` must come first, because on the first show it runs `onCreate`, which
		// binds the text views. Setting the text before that would dereference null fields.
		super.show();
		this.userinfo = userinfo;
		mInheritance_code.setText(ucode);
		mInheritance_Pwd.setText(upwd);
	}
}
