/*
 * Shows the bound e-mail address and offers a password change or an unbind. Callers use
 * show(String), which fills in the address after the dialog is built. Unbind first asks for
 * confirmation in a reminder box; confirming closes this dialog and opens Brasaria_US_EmailDelete.
 * Both the back key and the back button return to the bind-account dialog.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog showing the bound e-mail address, with password change and unbind options.
 */
public class Brasaria_US_EmailDetail extends Dialog implements android.view.View.OnClickListener {

	private static final String Log_Tag = "Brasaria_US_EmailDetail  ==>";

	private String mAccoun; 
	private TextView mAccount_tv;
	private Button	mRegist_btn , mUnregist_button;
	private ImageView mBackButon;

	
	/**
	 * The cancelable flag is not used; both constructors apply the same dialog style.
	 */
	public Brasaria_US_EmailDetail(Context context, boolean cancelable) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	public Brasaria_US_EmailDetail(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildetail", "layout"));

		// Outside touches do not close the dialog; leaving it always goes through one of the click
		// or key paths, each of which opens another dialog.
		setCanceledOnTouchOutside(false);
		
		Locale currLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, currLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		initView();
		initListener();
	}

	private void initView() {

		mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_email_textview", "id"));

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_cgpwd_button", "id"));
		mUnregist_button = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_unregist_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_us_back", "id"));
	}
	
	private void initListener() {
		mUnregist_button.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/* back returns to the bind-account dialog; search and menu keys are swallowed */
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}



	@Override
	public void onClick(View view) {
		// The password dialog receives BindEmail, not the text shown here.
		if(view == mRegist_btn){
			
			//弹出修改密码的窗口


			dismiss();
			new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
			
		}else if(view == mUnregist_button){

			// This dialog stays open behind the reminder box; only a confirm in
			// mOnTipClickListener_Success moves on to the unbind flow.
			Brasaria_USNew_ReminderBox dialog = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_deleteemail_msg"), mOnTipClickListener_Success);

			dialog.show();
			
			
		}else if(view == mBackButon){
			dismiss();
			new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        }
		

	}
	

	/**
	 * show() must come first: on the first show, Dialog runs onCreate, which inflates the layout
	 * and binds mAccount_tv, so the address can only be set afterwards.
	 */
	@SuppressLint("NewApi")
	public void show(String emailNo) {

		show();
		mAccount_tv.setText(emailNo);
		mAccount_tv.setEnabled(false);

	}
	
	/**
	 * Confirm swaps this dialog for the unbind dialog; cancel does nothing, so this dialog remains
	 * showing.
	 */
	private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

		@Override
		public void onClickConfirm() {
			dismiss();
			new Brasaria_US_EmailDelete(Brasaria_Entry_Model.mActivity).show();

		}
		@Override
		public void onClickCancel() {

		}
	};

}
