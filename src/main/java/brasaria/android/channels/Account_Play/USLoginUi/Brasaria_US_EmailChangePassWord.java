/*
 * Shows a dialog where a signed-in email user changes their password. The confirm button checks
 * the old and new passwords locally, shows a loading indicator and sends the change through the
 * network helper with the user token and the bound email. The helper reports back through one
 * callback, which hides the loading indicator and shows a toast. The back key and the close icon
 * dismiss this dialog and reopen the email detail dialog, while the tip text opens the
 * reset-password dialog. Views are bound only in onCreate, so show(String) must call show() before
 * it touches the account label.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_US_EmailChangePassWord extends Dialog implements View.OnClickListener {
	
	private ImageView mClose_Btn;
	private EditText mOldPwd_edit;
	private EditText mNewPwd_edit;
	private Button mConfirm_btn;
	private static final String Log_Tag = "Brasaria_US_EmailChangePassWord  ==>";

	private String mOldPwd;
	private String mNewPwd;
	private ImageView mNewLook_Pwd;
	private ImageView mOldLook_Pwd;
	
	private TextView mAccount_tv;
	
	private Context  mContext;
	
	private TextView mFindPwdTextView;
	/**
	 * Created in initViews and tied to mUS_Login_Net_callback, so every result of the change
	 * request comes back through that callback.
	 */
	private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
	
	/**
	 * The dialog style is looked up by resource name at runtime, so it must exist under
	 * "brasaria_dialog_style_notitle" in the host package.
	 */
	public Brasaria_US_EmailChangePassWord(Context context)
	{
		// The style is resolved by name from the given context.
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
	}
	
	private void initListener() {
		mConfirm_btn.setOnClickListener(this);
		mNewLook_Pwd.setOnClickListener(this);
		mOldLook_Pwd.setOnClickListener(this);
		mClose_Btn.setOnClickListener(this);
		mFindPwdTextView.setOnClickListener(this);
		
	}
	
	private void showLoading(){
		
		// The loading indicator is shown on the entry activity, not on this dialog's context, and
		// stop_Loading in CloseLoading removes it.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	
	@SuppressWarnings("static-access")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		
	    // Back is acted on only when the key is released: the dialog dismisses itself and reopens
	    // the email detail dialog for the bound email.
	    if(event.getAction()==event.ACTION_UP)
	    {
	    	if (event.getKeyCode() == event.KEYCODE_BACK) 
	    	{
		    	
	    	
		    	dismiss();
		    	new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
		    	
		    	
		        return true;
		    }
	    	
	    	if (event.getKeyCode() == event.KEYCODE_MENU) 
	    	{
		    	
	    		return true;
	    	}
	    	if (event.getKeyCode() == event.KEYCODE_SEARCH) 
	    	{
		    	
		        return true;
	    	}
	    	
	    }
	    
	    // Back on key down or repeat is consumed, so the press reaches only the release branch
	    // above and not the dialog's own cancel handling; menu and search are swallowed in both
	    // phases.
	    if(event.getAction()== event.ACTION_DOWN || event.getAction()== event.ACTION_MULTIPLE )
	    {
	    	if (event.getKeyCode() == event.KEYCODE_BACK) 
	    	{
		        return true;
	    	}
	    	
	    	if (event.getKeyCode() == event.KEYCODE_MENU) 
	    	{
		    	
	    		return true;
	    	}
	    	if (event.getKeyCode() == event.KEYCODE_SEARCH) 
	    	{
		    	
		        return true;
	    	}
	    }
		return super.dispatchKeyEvent(event);
	}
	
	
	public void initViews(){
		
		// mUS_Login_Net_callback is a field initializer, so it is already set when onCreate calls
		// this method.
		mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
		

		mAccount_tv = (TextView)this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_changepwd_email_text", "id"));
		mConfirm_btn = (Button)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_us_confirm", "id"));
		mOldPwd_edit = (EditText)this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_old_password_editText", "id"));
		mOldPwd_edit.requestFocus();
		mOldPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mNewPwd_edit = (EditText)this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_changepwd_new_password_editText", "id"));
		mNewPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		
		mNewLook_Pwd = (ImageView)this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_newpwd_see", "id"));
		// Both eye flags start false, so both fields open masked with the closed-eye icon; the
		// same icon and transformation choice is repeated in onClick after each toggle.
		mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				this.isNewLookPwd ?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")
				) );
		if(isNewLookPwd)
		{
			mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
		}
		else
		{
			mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mOldLook_Pwd = (ImageView)this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_chagepwddialog_oldpwd_see", "id"));
		mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
				this.isOldLookPwd ?  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")
				) );
		if(isOldLookPwd)
		{
			mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
		}
		else
		{
			mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		// These two views are looked up through mContext, while most of the others use the entry
		// activity.
		mClose_Btn = (ImageView)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_us_back", "id"));
		mFindPwdTextView = (TextView)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_changepwd_tip", "id"));
	}

	@Override
	public void onClick(View v) {
		if(v == mConfirm_btn)
		{
			// Values are copied into fields so the request below sends exactly the text that
			// passed validation.
			mOldPwd = mOldPwd_edit.getText().toString();
			mNewPwd = mNewPwd_edit.getText().toString();

			// Checks run in order and the first failure shows its toast and stops, so only one
			// message appears per tap. Only the new password has a length rule, 6 to 14 characters
			// inclusive: "ab12c" has 5 characters and gets the pwd_error toast even if the old
			// password is fine.
			if (Brasaria_Statics.IsNull(mOldPwd)
					|| Brasaria_Statics.IsNull(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
			} else if (mNewPwd.length() < 6 || mNewPwd.length() > 14) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);

			} else if (Brasaria_Statics.isNumeric(mOldPwd)
					|| Brasaria_Statics.isNumeric(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isEnglish(mOldPwd)
					|| Brasaria_Statics.isEnglish(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isSpaces(mOldPwd)
					|| Brasaria_Statics.isSpaces(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
			} else if (!Brasaria_Statics.isPassWord(mOldPwd)
					|| !Brasaria_Statics.isPassWord(mNewPwd)) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
			} else 
			{
				// The dialog stays open while the request runs; it closes only in LoginSuccess,
				// and on failure it stays so the user can retry.
				showLoading();
				String  userToken  = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
				// The helper takes the new password before the old one.
				mBrasaria_US_LoginAuthority_Net.ChangePassword(userToken, Brasaria_BasePlay_Static.BindEmail, mNewPwd, mOldPwd);
				return;
			}
		}
		else if(v == mNewLook_Pwd)
		{
			// HideReturnsTransformationMethod shows the text in plain form and
			// PasswordTransformationMethod masks it; the icon is updated to match the flag.
			isNewLookPwd = !isNewLookPwd;
			if(isNewLookPwd)
			{
				mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
			}
			else
			{
				mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			
			mNewLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					this.isNewLookPwd ?Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")
					) );
			
		}
		else if(v == mOldLook_Pwd)
		{
			isOldLookPwd = !isOldLookPwd;
			if(isOldLookPwd)
			{
				mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
			}
			else
			{
				mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mOldLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(
					this.isOldLookPwd ?  Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_open", "drawable") : Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_eye_close", "drawable")
					) );
		}
		else if(v== mClose_Btn)
		{
			// Same exit as the back key: leave this dialog and return to the email detail view.
			this.dismiss();
			new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
		}
		else if(v == mFindPwdTextView)
		{
			this.dismiss();
			// The forgot-password path replaces this dialog instead of stacking on it.
			new Brasaria_US_EmailResetPassWord(Brasaria_Entry_Model.mActivity).show();
		}
	}
	
	

	

	/**
	 * Visibility flags live as long as the dialog object, so a field left unmasked stays unmasked
	 * if this same instance is shown again.
	 */
	private  Boolean isOldLookPwd = false;
	private  Boolean isNewLookPwd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside does not close the dialog; the back key, the close icon, the tip text
		// and a successful change are the ways out.
		this.setCanceledOnTouchOutside(false);
		Logs.i("info", Log_Tag + "onCreate " );
		 // The locale is refreshed before the layout is inflated, so the strings the inflated
		 // views pick up follow the user's locale.
		 Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		 if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocale)) {
				Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		 // The order matters: initViews needs the inflated layout for findViewById, and
		 // initListener needs the views that initViews finds.
		 setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_us_emailchangepassword", "layout"));
		 initViews();
		 initListener();
	}

	/**
	 * Dialog.show() runs onCreate on the first show, which binds mAccount_tv; setting the text
	 * before that call would hit a null view. The label is disabled so it only displays the
	 * account.
	 */
	public void show(String  string) {
		this.show();
		mAccount_tv.setText(string);
		mAccount_tv.setEnabled(false);
	}
	
	
	private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String rootUrl, JSONObject Ccount) {
			// The loading indicator is hidden before the toast and the dismiss, so it does not
			// stay on the activity after the dialog closes.
			CloseLoading();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_changepwd_success_tips_msg"),
					Toast.LENGTH_SHORT);
			Brasaria_US_EmailChangePassWord.this.dismiss();
		}
		
		@Override
		public void LoginFail(int flag, int statusCode, String msg) {
			Logs.i("info ", " flag = " + flag + "  msg = " + msg.toString() + "  code = " + statusCode);
			CloseLoading();
			// The message comes from the numeric status code through GetToast_Ucenter, not from
			// the server's msg, which is only logged.
			String msgString = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, statusCode);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msgString, Toast.LENGTH_SHORT);
		}
	};

}
