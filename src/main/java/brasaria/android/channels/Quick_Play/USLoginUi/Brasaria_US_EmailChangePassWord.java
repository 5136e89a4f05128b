/*
 * Shows a dialog for changing the account password, then sends the request and reports the result.
 * show(username) opens the dialog, which triggers onCreate to inflate the layout, look up the
 * views and attach click handling. The confirm click checks both passwords locally, shows a
 * loading indicator and passes the stored user token, Brasaria_BasePlay_Static.BindEmail and both
 * passwords to the network object. That object answers through mUS_Login_Net_callback, which
 * closes the indicator and shows a toast, dismissing the dialog only on success. Two flags hold
 * whether each password field shows plain text, and the eye icons follow them.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

/**
 * The dialog is its own click listener; onClick tells the five views registered in initListener
 * apart by reference, so any new clickable view needs both a registration and a branch there.
 */
public class Brasaria_US_EmailChangePassWord extends Dialog implements
	View.OnClickListener {

    private Context mContext;
   
    private ImageView mClose_Btn;
    private ImageView mNewLook_Pwd;
    private ImageView mOldLook_Pwd;
    private Button mConfirm_btn;
    private EditText mNewPwd_edit;
    private EditText mOldPwd_edit;
    private TextView mAccount_tv;
    private String mNewPwd;
    private String mOldPwd;
    private TextView mFindPwdTextView;
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;

    private static final String Log_Tag = "Brasaria_US_EmailChangePassWord  ==>";
    private Boolean isOldLookPwd = false;
    private Boolean isNewLookPwd = false;
    /**
     * The theme is looked up by resource name at runtime; the context is kept because onCreate and
     * initViews resolve some ids through it.
     */
    public Brasaria_US_EmailChangePassWord(Context context) {
	super(
			context,
			Brasaria_GetResId.GetId(
				context,"brasaria_dialog_style_notitle",
					"style"));
	mContext = context;
    }

    /**
     * Dialog.show() runs onCreate on first display, and that is where mAccount_tv is assigned, so
     * the text can only be set after show(); disabling the view keeps the shown account from being
     * edited.
     */
    public void show(String username) {
	show();
	mAccount_tv.setText(username);
	mAccount_tv.setEnabled(false);
    }
    private void CloseLoading() {
	Brasaria_Loading.stop_Loading();
    }
    /**
     * Both branches close the loading indicator opened by showLoading, so neither path leaves it
     * on screen.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
	public void LoginFail(int flag, int ret, String purl) {
	    Logs.i("info ", " flag = " + flag + "  msg = " + purl.toString()
		    + "  code = " + ret);

	    CloseLoading();
	    String hint = "";
	    // The numeric result code is turned into a displayable message by GetToast_Ucenter; the
	    // dialog stays open after a failure so the user can correct the input and retry.
	    hint = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity,
		    ret);
	    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, hint,
		    Toast.LENGTH_SHORT);
	}

	public void LoginSuccess(int flag, String token, JSONObject userinfo) {
	    CloseLoading();
	    Brasaria_Toast.makeText(
		    Brasaria_Entry_Model.mActivity,
		    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
			    "brasaria_usnew_ui_usercenter_changepwd_success_tips_msg"),
		    Toast.LENGTH_SHORT);//密码修改成功
	    // Dismissal happens only here, after a successful change.
	    dismiss();
	}
    };
    
    
    // 初始化数据
    public void initViews() {
	
	// The network helper is rebuilt on every onCreate and bound to the callback field above.
	mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
		Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
	
	mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(
		Brasaria_Entry_Model.mActivity,
		"brasaria_usnew_changepwd_email_text", "id"));
	mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
		"brasaria_changepwd_us_confirm", "id"));
	mOldPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
		Brasaria_Entry_Model.mActivity,
		"brasaria_changepwd_old_password_editText", "id"));
	mOldPwd_edit.requestFocus();
	mOldPwd_edit.setTypeface(Typeface.SANS_SERIF);
	mNewPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
		Brasaria_Entry_Model.mActivity,
		"brasaria_changepwd_new_password_editText", "id"));
	mNewPwd_edit.setTypeface(Typeface.SANS_SERIF);
	mNewLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
		Brasaria_Entry_Model.mActivity,
		"brasaria_chagepwddialog_newpwd_see", "id"));

	// Icon and masking are derived from the flags, which start false, so on first creation both
	// fields are masked and show the closed-eye icon.
	Drawable drawable = isNewLookPwd ? Brasaria_Entry_Model.mActivity.getResources()
		.getDrawable(
			Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_bt_eye_open", "drawable")) : Brasaria_Entry_Model.mActivity
		.getResources()
		.getDrawable(
			Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_bt_eye_close", "drawable"));
	mNewLook_Pwd.setImageDrawable(drawable);

	if (isNewLookPwd == true) {
	    mNewPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
		    .getInstance());
	} else {
	    mNewPwd_edit.setTransformationMethod(PasswordTransformationMethod
		    .getInstance());
	}
	mOldLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
		Brasaria_Entry_Model.mActivity,
		"brasaria_chagepwddialog_oldpwd_see", "id"));
	Drawable drawableOldPwd = isOldLookPwd ? Brasaria_Entry_Model.mActivity.getResources()
		.getDrawable(
			Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_bt_eye_open", "drawable")) : Brasaria_Entry_Model.mActivity
		.getResources()
		.getDrawable(
			Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_usnew_bt_eye_close", "drawable"));
	mOldLook_Pwd.setImageDrawable(drawableOldPwd);

	if (isOldLookPwd == true) {
	    mOldPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
		    .getInstance());
	} else {
	    mOldPwd_edit.setTransformationMethod(PasswordTransformationMethod
		    .getInstance());
	}
	mClose_Btn = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
		"brasaria_changepwd_us_back", "id"));
	mFindPwdTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
		"brasaria_changepwd_tip", "id"));
    }

    /**
     * Depends on initViews having assigned every view, otherwise setOnClickListener runs on null.
     */
    private void initListener() {
	mConfirm_btn.setOnClickListener(this);
	mNewLook_Pwd.setOnClickListener(this);
	mOldLook_Pwd.setOnClickListener(this);
	mClose_Btn.setOnClickListener(this);
	mFindPwdTextView.setOnClickListener(this);
    }
    /**
     * The third argument is false; the indicator is closed from the network callback rather than
     * by the user.
     */
    private void showLoading() {
	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
		.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"),
		false);
    }

    /**
     * Back, menu and search are consumed on both press and release, so Dialog's default back
     * handling never cancels the dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	if (event.getAction() == KeyEvent.ACTION_UP) {
	    // Acting only on key-up keeps one back press from opening the detail dialog twice; this
	    // mirrors the close button.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		dismiss();
		Brasaria_US_EmailDetail passWord = new Brasaria_US_EmailDetail(
			Brasaria_Entry_Model.mActivity);
		passWord.show(Brasaria_BasePlay_Static.BindEmail);
		return true;
	    }else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
		return true;
	    }else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
		return true;
	    }
	}
	// Swallowing the down and repeat events of the same keys stops the base class from reacting
	// before the key-up branch runs.
	if (event.getAction() == KeyEvent.ACTION_DOWN
		|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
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
    public void onClick(View view) {

	// Checks run in a fixed order and the first failure shows its toast and returns, so the user
	// sees one message per tap and no request is sent.
	if (view == mConfirm_btn) {
	    mOldPwd = mOldPwd_edit.getText().toString();
	    mNewPwd = mNewPwd_edit.getText().toString();
	    if (Brasaria_Statics.IsNull(mOldPwd) || Brasaria_Statics.IsNull(mNewPwd)) {
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
			.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_null_pwd"),
			Toast.LENGTH_SHORT);
		return;
	    }
	    // Only the new password gets the length rule, which is inclusive: 5 characters is
	    // rejected, 6 and 14 are accepted, 15 is rejected.
	    if (mNewPwd.length() < 6 || mNewPwd.length() > 14) {
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
			.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_error"),
			Toast.LENGTH_SHORT);
		return;
	    }

	    // Unlike the length rule, this and the following checks apply to the old password as well
	    // as the new one.
	    if (Brasaria_Statics.isNumeric(mOldPwd) || Brasaria_Statics.isNumeric(mNewPwd)) {
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
			.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allnum"),
			Toast.LENGTH_SHORT);
		return;
	    }
		if (Brasaria_Statics.isEnglish(mOldPwd) || Brasaria_Statics.isEnglish(mNewPwd)) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
							.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_allenglish"),
					Toast.LENGTH_SHORT);
			return;
		}

	    if (Brasaria_Statics.isSpaces(mOldPwd) || Brasaria_Statics.isSpaces(mNewPwd)) {
		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId
			.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_pwd_spaces"),
			Toast.LENGTH_SHORT);
		return;
	    }

	    if (!Brasaria_Statics.isPassWord(mOldPwd) || !Brasaria_Statics.isPassWord(mNewPwd)) {
		Brasaria_Toast.makeText(
			Brasaria_Entry_Model.mActivity,
			Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_regist_tip_pwd_formaterror"),
				Toast.LENGTH_SHORT);
		return;
	    }
	    // Started before the request so the callback's CloseLoading always has something to close.
	    showLoading();
	    // The token comes from the shared user model, so a user must already be signed in when
	    // confirm is pressed.
	    String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
	    mBrasaria_US_LoginAuthority_Net.ChangePassword(token,
		    Brasaria_BasePlay_Static.BindEmail, mNewPwd, mOldPwd);
	} else if (view == mNewLook_Pwd) {
	    // Flip the flag first, because both the masking and the icon below are chosen from its new
	    // value.
	    isNewLookPwd = !isNewLookPwd;
	    if (isNewLookPwd) {
		mNewPwd_edit
		.setTransformationMethod(HideReturnsTransformationMethod
			.getInstance());
	    } else {
		mNewPwd_edit
		.setTransformationMethod(PasswordTransformationMethod
			.getInstance());
	    }
	    // Same icon selection as in initViews, kept in step with the masking just applied.
	    Drawable drawable = isNewLookPwd ? Brasaria_Entry_Model.mActivity.getResources()
		    .getDrawable(
			    Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				    "brasaria_usnew_bt_eye_open", "drawable")) : Brasaria_Entry_Model.mActivity
		    .getResources()
		    .getDrawable(
			    Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				    "brasaria_usnew_bt_eye_close", "drawable"));
	    mNewLook_Pwd.setImageDrawable(drawable);
	} else if (view == mOldLook_Pwd) {
	    // Works the same way as the new-password toggle, with its own flag so the two fields
	    // switch independently.
	    isOldLookPwd = !isOldLookPwd;
	    if (isOldLookPwd) {
		mOldPwd_edit
		.setTransformationMethod(HideReturnsTransformationMethod
			.getInstance());
	    } else {
		mOldPwd_edit
		.setTransformationMethod(PasswordTransformationMethod
			.getInstance());
	    }
	    Drawable drawableOldPwd = isOldLookPwd ? Brasaria_Entry_Model.mActivity.getResources()
		    .getDrawable(
			    Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				    "brasaria_usnew_bt_eye_open", "drawable")) : Brasaria_Entry_Model.mActivity
		    .getResources()
		    .getDrawable(
			    Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				    "brasaria_usnew_bt_eye_close", "drawable"));
	    mOldLook_Pwd.setImageDrawable(drawableOldPwd);
	} else if (view == mClose_Btn) {
	    dismiss();
	    Brasaria_US_EmailDetail passWord = new Brasaria_US_EmailDetail(
		    Brasaria_Entry_Model.mActivity);
	    passWord.show(Brasaria_BasePlay_Static.BindEmail);
	} else if (view == mFindPwdTextView) {
	    dismiss();
	    Brasaria_US_EmailResetPassWord findPwd = new Brasaria_US_EmailResetPassWord(
		    Brasaria_Entry_Model.mActivity);
	    findPwd.show();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Taps outside the dialog are ignored; it closes only through the close view, back, the reset
	// link or a successful change.
	setCanceledOnTouchOutside(false);
	Logs.i("info", Log_Tag + "onCreate ");
	// The locale is checked and updated before the layout is inflated.
	Locale initLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
	if (Brasaria_LocaleUtils.needUpdateLocale(
		Brasaria_Entry_Model.mActivity, initLocal)) {
		Brasaria_LocaleUtils
		.updateEnterLocale(Brasaria_Entry_Model.mActivity); // 更新语言
	}
	setContentView(Brasaria_GetResId.GetId(mContext,
		"brasaria_us_emailchangepassword", "layout"));
	// initViews must come before initListener, since the listeners are attached to the views it
	// assigns.
	initViews();
	initListener();
    }
}
