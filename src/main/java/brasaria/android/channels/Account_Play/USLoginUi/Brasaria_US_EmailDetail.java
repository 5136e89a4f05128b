/*
 * Shows the bound email with three actions, each of which closes this dialog before opening the
 * next one. Change-password opens the change-password dialog for the static BindEmail. Unbind
 * first asks for confirmation in a reminder box; confirming opens Brasaria_US_EmailDelete. Back,
 * from the image or the back key, reopens the bind-account dialog. Callers must use show(String):
 * it shows the dialog first, which creates the views, and then fills in the email text.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;

public class Brasaria_US_EmailDetail extends Dialog implements View.OnClickListener {
    private static final String Log_Tag                       = "Brasaria_US_EmailDetail  ==>";
    private String mAccoun;
    private TextView mAccount_tv;
    /**
     * Bound to the change-password button in the layout; a tap opens the change-password dialog.
     */
    private Button mRegist_btn;
    private ImageView mBackButon;
    private Button mUnregist_button;

    public Brasaria_US_EmailDetail(Context context) {
        // The dialog style is resolved by resource name through the entry activity; the cancelable
        // constructor ignores its flag.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    @SuppressWarnings("unused")
    public Brasaria_US_EmailDetail(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    private void initListener() {
        mUnregist_button.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    private void initView() {
        mAccount_tv = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_email_textview", "id"));
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_cgpwd_button", "id"));
        mUnregist_button = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_unregist_button", "id"));
        mBackButon = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildetaildialog_us_back", "id"));
    }

    /**
     * The back key release dismisses and reopens the bind-account dialog, the same as the back
     * image. Down and multiple events for back, menu and search are consumed, and menu and search
     * are always swallowed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View v) {
        if (v == mRegist_btn) {
            dismiss();
            // The password dialog receives the static BindEmail, not the text passed to
            // show(String).
            new Brasaria_US_EmailChangePassWord(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
        } else if (v == mUnregist_button) {
            // 显示解绑提示框
            new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"), Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_deleteemail_msg"),
                new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

                    // Confirming closes this dialog and opens the delete dialog; cancel does
                    // nothing here.
                    public void onClickConfirm() {
                        dismiss();
                        new Brasaria_US_EmailDelete(Brasaria_Entry_Model.mActivity).show();
                    }

                    public void onClickCancel() {
                    }
                }).show();
        } else if (v == mBackButon)
        {
            dismiss();
            new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
        }

    }

    /**
     * The layout is resolved by name; outside-touch cancel is off, and the locale is refreshed
     * before views are looked up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildetail", "layout"));
        setCanceledOnTouchOutside(false);
        Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        initView();
        initListener();
    }

    /**
     * show() must come first: the first show runs onCreate, which assigns mAccount_tv, so setting
     * text before it would hit an unassigned field.
     */
    public void show(String accoun) {
        show();
        mAccount_tv.setText(accoun);
        mAccount_tv.setEnabled(false);
    }
}
