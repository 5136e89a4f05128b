/*
 * Dialog for the JP user center. It shows the account's inheritance code from the shared user info
 * and prefills the email field with the last bound address. It binds a new email through
 * Brasaria_Net_JPBindAndSendEmail. The callback toasts in both cases, and on success it stores the
 * field's text in Brasaria_BasePlay_Static.JPBindEmail so later openings show it. Touching outside
 * does not close the dialog; only the close image does.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPBindAndSendEmail;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_net.Brasaria_Net_JPNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 *  用户中心: 显示继承码和已绑定的邮箱, 可绑定邮箱(继承信息发到该邮箱)
 * 
 */
public class Brasaria_JpAccount_UcenterUi extends Dialog implements View.OnClickListener{

	/*用来打印*/
	private static final String Log_Tag = "Brasaria_JpAccount_UcenterUi  ==>";
	/*上下文*/
	private Context mContext;
	/** 邮箱地址输入框. */
	private EditText mBinding_email;
	/** 绑定按钮. */
	private Button mButtonBind;
	/** 关闭. */
	private ImageView mClose;

	public Brasaria_JpAccount_UcenterUi(Context context){
		// The no-title dialog style is looked up by resource name at runtime.
		super(context, Brasaria_GetResId.GetId(context,"brasaria_dialog_style_notitle","style"));
		this.mContext = context;
	}

	/** 后台返回数据Listener. */
	private Brasaria_Net_JPNet.JPNet_Net_callback mJPNet_Net_callback = new Brasaria_Net_JPNet.JPNet_Net_callback() {
		@Override
		public void JPNetFail(int type, String message) {
			// The message is chosen by code through a string named "brasaria_jp_ucenter_" plus the
			// code. Example: 1205 looks up brasaria_jp_ucenter_1205, and -3 looks up
			// brasaria_jp_ucenter_-3. If no such id is found (resId not above 0), the generic
			// bind-fail text is used.
			int resId = Brasaria_GetResId.GetId(mContext, "brasaria_jp_ucenter_"+type, "string");
			String mess = Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_toast_binging_fail");
			mess = resId > 0 ? mContext.getResources().getString(resId) : mess;
			Brasaria_Toast.makeText(mContext, mess, Toast.LENGTH_SHORT);
		}
		@Override
		public void JPNetSuccess(String txt, JSONObject data) {
			Logs.i("info", Log_Tag+"JPNetSuccess response = "+data);
			// Stores whatever the field holds when the answer arrives. That is the address sent
			// unless it was edited while waiting.
			Brasaria_BasePlay_Static.JPBindEmail = mBinding_email.getText().toString();
			Brasaria_Toast.makeText(mContext
					,Brasaria_GetResId.GetString(mContext, "brasaria_jp_account_dialog_bind_success_msg"), Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onClick(View v) {
		if(v == mButtonBind){
			String temp = mBinding_email.getText().toString();
			// The only checks are non-empty and containing "@": "a@" is sent, while "abc" shows
			// the format-error toast.
			if(!Brasaria_Statics.IsNull(temp) && temp.contains("@")){
				// Each tap creates and sends a new request.
				new Brasaria_Net_JPBindAndSendEmail(mContext,mJPNet_Net_callback).BindAndSendEmail(temp);
			}else{
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_error"), Toast.LENGTH_SHORT);
			}
		}else if(v == mClose){
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		this.setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_ucenter_dialog","layout"));
		// Back still works, since only outside touches are disabled.
		this.setCanceledOnTouchOutside(false);
		TextView code = (TextView)this.findViewById(
				Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_ucenter_code_text","id"));
		// The user name comes from the shared user info that praseToBaseInfo fills on quick login.
		code.setText(Brasaria_Entry_Model.getInstance().userInfo.getUserName());
		mBinding_email = (EditText)this.findViewById(
				Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_ucenter_email_edittext","id"));
		if(!Brasaria_Statics.IsNull(Brasaria_BasePlay_Static.JPBindEmail)){
			mBinding_email.setText(Brasaria_BasePlay_Static.JPBindEmail);
		}
		mButtonBind = (Button)this.findViewById(
				Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_ucenter_bind_button","id"));
		mButtonBind.setOnClickListener(this);
		mClose = (ImageView)this.findViewById(
				Brasaria_GetResId.GetId(mContext,"brasaria_jpaccount_ucenter_close_view","id"));
		mClose.setOnClickListener(this);
	}
}
