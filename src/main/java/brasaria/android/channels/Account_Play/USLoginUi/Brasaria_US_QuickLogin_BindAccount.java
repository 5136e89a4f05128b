/*
 * Shows a dialog that lists up to five sign-in entries from UserCenterInfo and lets the player
 * bind or unbind each one, bind by email, or upgrade a guest account. onCreate sets the layout and
 * locale, then calls initViews and initData in that order, because initData and getItemMsg rely on
 * the row views and ItemLen that initViews fills. A tap goes through onClick to clickBindButton,
 * which reads the shared static mBindMap to choose between binding and unbinding. Bind results
 * come back through mOnBindCompleteListener, which opens a reminder box whose listeners finish the
 * flow. The static mBindType records which bind is in flight, and mQuickLib_Bind_callback reports
 * outcomes to the caller.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_US_UnBinding;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Util;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_GuestAccountUpdate;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_QuickEmailLogin;

/**
 * The dialog is its own click listener: every tappable view registered in initViews is routed to
 * onClick.
 */
public class Brasaria_US_QuickLogin_BindAccount extends Dialog implements View.OnClickListener {
    /**
     * Codes stored in mBindType when a bind starts; the result, success and retry listeners branch
     * on them to know which provider to act on.
     */
    public static final int  UCENTER_BIND_TYPE_FACEBOOK= 1;
    public static final int  UCENTER_BIND_TYPE_GOOGLE= 2;
    public static final int  UCENTER_BIND_TYPE_TWITTER= 3;
    public static final int  UCENTER_BIND_TYPE_VK= 4;
    public static final int  UCENTER_BIND_TYPE_EMAIL=5;
	/**
	 * Static, so the value is shared by all instances and outlives the dialog. It is 0 until the
	 * first bind starts and is set just before each BindAccount call or email dialog, because the
	 * results arrive later in callbacks that read it.
	 */
	public static int mBindType=0;
    // / INFO标志
    private static final String Log_Tag = "Brasaria_US_BindAccount  ==>";
    // / 上下文
    private Context mContext = Brasaria_Entry_Model.mActivity;

    private ImageView mCloseImage,mBackImage;

    /**
     * Five fixed rows; row N shows UserCenterInfo[N-1], and its _msg view is the button that is
     * tapped and relabelled.
     */
    private LinearLayout mItem1_layout,mItem2_layout,mItem3_layout,mItem4_layout,mItem5_layout;
    private ImageView mItem1_image,mItem2_image,mItem3_image,mItem4_image,mItem5_image;
    private TextView  mItem1_text,mItem2_text,mItem3_text,mItem4_text,mItem5_text;
    private TextView  mItem1_msg,mItem2_msg,mItem3_msg,mItem4_msg,mItem5_msg;
    /**
     * Button that opens the guest account upgrade dialog.
     */
    private TextView mAccount_Update_Btn_msg;
    /**
     * Number of UserCenterInfo entries, set in initViews; it stays 0 when the array is null, so no
     * rows are shown.
     */
    private int ItemLen=0;
    

    /**
     * The dialog theme is looked up by resource name at runtime.
     */
    public Brasaria_US_QuickLogin_BindAccount(Context context) {
        super(context,
                Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle",
                        "style"));
    }
    
    /**
     * For the four social entries, a non-empty value under that entry's mBindMap key means it is
     * already bound, so a tap unbinds. If that is the only entry in the map, the player must
     * confirm first through unBindCofiom; otherwise the unbind starts directly. An empty or
     * missing value means unbound: the click is logged, mBindType is set and the provider's bind
     * starts. For example, with a map holding only "0330", tapping "google" gives size 1 and opens
     * the confirm box. Names with no branch do nothing.
     */
    private void clickBindButton(String titleinfo){
        if(titleinfo.equals("facebook")){
        	String mFbindinfo = Brasaria_BasePlay_Static.mBindMap
                    .get("0231");
            if (!TextUtils.isEmpty(mFbindinfo)) {
            	if(Brasaria_BasePlay_Static.mBindMap.size()==1){
            		unBindCofiom(titleinfo);
            		return;
            	}
                unBindFB(mFbindinfo);
            } else {
            	setClickLog("facebook");
            	mBindType=UCENTER_BIND_TYPE_FACEBOOK;
                // mBindType must be set before this call because mOnBindCompleteListener and the
                // retry listener read it once the result arrives.
                Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
            }
        }else if(titleinfo.equals("google")){
        	String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap
                    .get("0330");
            if (!TextUtils.isEmpty(mGoogleinfo)) {
            	if(Brasaria_BasePlay_Static.mBindMap.size()==1){
            		unBindCofiom(titleinfo);
            		return;
            	}
            	unBindGoogle(mGoogleinfo);
                
            } else {
            	setClickLog("google");
            	mBindType=UCENTER_BIND_TYPE_GOOGLE;
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
            }
        }else if(titleinfo.equals("vk")){
        	String mVkinfo = Brasaria_BasePlay_Static.mBindMap
                    .get("0488");
            if (!TextUtils.isEmpty(mVkinfo)) {
            	if(Brasaria_BasePlay_Static.mBindMap.size()==1){
            		unBindCofiom(titleinfo);
            		return;
            	}
                unBindVk(mVkinfo);
                
            } else {
            	setClickLog("vk");
            	mBindType=UCENTER_BIND_TYPE_VK;
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
        }else if(titleinfo.equals("twitter")){
        	String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap
                    .get("0325");
            if (!TextUtils.isEmpty(mTwitterinfo)) {
            	if(Brasaria_BasePlay_Static.mBindMap.size()==1){
            		unBindCofiom(titleinfo);
            		return;
            	}
            	unBindTwitter(mTwitterinfo);
                
            } else {
            	setClickLog("twitter");
            	mBindType=UCENTER_BIND_TYPE_TWITTER;
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
            }
        }else if(titleinfo.equals("email")){
            // The email branch never reads mBindMap; its result comes back through
            // mQuickEmailLib_Bind_callback, not mOnBindCompleteListener.
            setClickLog("email");
            mBindType=UCENTER_BIND_TYPE_EMAIL;
            Brasaria_US_QuickEmailLogin mBrasaria_US_QuickEmailLogin = new Brasaria_US_QuickEmailLogin(Brasaria_Entry_Model.mActivity);
            mBrasaria_US_QuickEmailLogin.SetQuickEamilBindCallback(mQuickEmailLib_Bind_callback);
            mBrasaria_US_QuickEmailLogin.show();
        }
    }
    
    /**
     * Maps an entry name to its row's button by its position in UserCenterInfo; for example, with
     * {"google","facebook"} the name "facebook" is found at index 1 and mItem2_msg is returned. If
     * no entry matches, the loop ends with it equal to ItemLen: with ItemLen 3 that returns
     * mItem4_msg, and with ItemLen 5 it falls through to mItem1_msg.
     */
    private TextView getItemMsg(String titleinfo){
    	int it=0;
    	for(it=0;it<ItemLen;it++){
    		if(Brasaria_BasePlay_Static.UserCenterInfo[it].equals(titleinfo)){
    			break;
    		}
    	}
    	if(it==0){
    		return mItem1_msg;
    	}else if(it==1){
    		return mItem2_msg;
    	}else if(it==2){
    		return mItem3_msg;
    	}else if(it==3){
    		return mItem4_msg;
    	}else if(it==4){
    		return mItem5_msg;
    	}
    	return mItem1_msg;
    	
    }
    
    /**
     * Sends the sdk_popup_bind_success event with {"message":module} as its parameters, through
     * the same "118"/"sdk-act" channel that setClickLog uses.
     */
    private void setBindSuccessLog(String module) {
      
        JSONObject metaItem=new JSONObject();
        try {
        	metaItem.put("message",module);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> logValue = new HashMap<String,String>();
        logValue.put("eventKey", "sdk_popup_bind_success");
        logValue.put("eventParams", metaItem.toString());
        Logs.i("info ", "logValue ="+logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }

    /**
     * Sent when a bind or upgrade is started, never for an unbind; the module is the entry name,
     * or "account" for the upgrade button.
     */
    private void setClickLog(String module) {
       
        JSONObject metaItem=new JSONObject();
        try {
        	metaItem.put("message",module);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,String> logValue = new HashMap<String,String>();
        logValue.put("eventKey", "sdk_popup_bind_click");
        logValue.put("eventParams", metaItem.toString());
        Logs.i("info ", "logValue ="+logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }
    
    /**
     * Null until SetQuickBindCallback is called; every use below checks for null, so the dialog
     * works without a listener.
     */
    private QuickLib_Bind_callback mQuickLib_Bind_callback;
    public interface QuickLib_Bind_callback {
        public void BindSuccess();
        public void BindFail();
    }
    public void SetQuickBindCallback(QuickLib_Bind_callback callback){
    	mQuickLib_Bind_callback = callback;
    }
    /**
     * Back, menu and search are consumed on press and repeat so that the dialog's default back
     * handling never runs. Only the release of back acts: it dismisses the dialog and reports
     * BindSuccess, the same as the close and back buttons. Menu and search are consumed without
     * action, and all other keys go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                if(mQuickLib_Bind_callback!=null){
                	mQuickLib_Bind_callback.BindSuccess();
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                return true;
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                return true;
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Reloads mBindMap from Brasaria_FBPlay_Charging and replaces the shared static map, so other
     * code reading mBindMap sees the reloaded map. It then sets the text and background of each
     * provider's button and of the upgrade button.
     */
    public void initData() {
        Brasaria_BasePlay_Static.mBindMap = (Map<String, String>) Brasaria_FBPlay_Charging.CheckAccountBindMap();
        String mFbindinfo = Brasaria_BasePlay_Static.mBindMap.get("0231");
        // Each getItemMsg call repeats the linear search, and the result depends on ItemLen and
        // the row views that initViews has already set.
        getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
        
        String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap.get("0330");
        getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
        
        String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap.get("0325");
        getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
    	
        String mVkinfo = Brasaria_BasePlay_Static.mBindMap.get("0488");
        getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
        
        getItemMsg("email").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
        getItemMsg("email").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));

        // The upgrade button is styled here too, so it matches the entry rows.
        mAccount_Update_Btn_msg.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_guest_update_msg"));
        mAccount_Update_Btn_msg.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_new_bt_blue_selector"));
    }

    /**
     * Looks up every view by resource name, counts the entries, and fills the rows for the first
     * five entries in order; any entries beyond the fifth get no row. Rows without an entry are
     * not touched, so their visibility is whatever the layout gives them.
     */
    public void initViews() {
    	
       mCloseImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_close_btn", "id"));
       mBackImage = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_back_btn", "id"));
       
       // When UserCenterInfo is null, ItemLen stays 0, so the loop below shows nothing.
       if(Brasaria_BasePlay_Static.UserCenterInfo!=null){
    	   ItemLen = Brasaria_BasePlay_Static.UserCenterInfo.length;
       }
        
        mItem1_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_layout", "id"));
        mItem1_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_image", "id"));
        mItem1_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_text", "id"));
        mItem1_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item1_msg", "id"));
        mItem2_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_layout", "id"));
        mItem2_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_image", "id"));
        mItem2_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_text", "id"));
        mItem2_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item2_msg", "id"));
        mItem3_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_layout", "id"));
        mItem3_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_image", "id"));
        mItem3_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_text", "id"));
        mItem3_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item3_msg", "id"));
        mItem4_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_layout", "id"));
        mItem4_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_image", "id"));
        mItem4_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_text", "id"));
        mItem4_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item4_msg", "id"));
        mItem5_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_layout", "id"));
        mItem5_image = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_image", "id"));
        mItem5_text = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_text", "id"));
        mItem5_msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_item5_msg", "id"));
        mAccount_Update_Btn_msg=(TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_us_bindaccount_AccountUpdate_msg", "id"));
        
        // The index picks the row, so the order in UserCenterInfo is the order on screen and the
        // order onClick and getItemMsg rely on.
        for(int it=0;it<ItemLen;it++){
        	if(it==0){
        		mItem1_layout.setVisibility(View.VISIBLE);
        		// Resource names are built from the entry. For "google" this loads the drawable
        		// brasaria_usnew_bt_bind_google and the string
        		// brasaria_usnew_ui_usercenter_google_title_msg.
        		mItem1_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[it], "drawable")));
        		mItem1_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[it]+"_title_msg"));
        	}else if(it==1){
        		mItem2_layout.setVisibility(View.VISIBLE);
        		mItem2_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[it], "drawable")));
        		mItem2_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[it]+"_title_msg"));
        	}else if(it==2){
        		mItem3_layout.setVisibility(View.VISIBLE);
        		mItem3_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[it], "drawable")));
        		mItem3_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[it]+"_title_msg"));
        	}else if(it==3){
        		mItem4_layout.setVisibility(View.VISIBLE);
        		mItem4_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[it], "drawable")));
        		mItem4_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[it]+"_title_msg"));
        	}else if(it==4){
        		mItem5_layout.setVisibility(View.VISIBLE);
        		mItem5_image.setImageDrawable(Brasaria_Entry_Model.mActivity.getResources().getDrawable(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_bind_"+Brasaria_BasePlay_Static.UserCenterInfo[it], "drawable")));
        		mItem5_text.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_"+Brasaria_BasePlay_Static.UserCenterInfo[it]+"_title_msg"));
        	}
        }
        
        // Listeners are set on all five buttons, including those on rows that were never shown.
        mCloseImage.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        mItem1_msg.setOnClickListener(this);
        mItem2_msg.setOnClickListener(this);
        mItem3_msg.setOnClickListener(this);
        mItem4_msg.setOnClickListener(this);
        mItem5_msg.setOnClickListener(this);
        mAccount_Update_Btn_msg.setOnClickListener(this);
    }

    /**
     * Row buttons map straight to UserCenterInfo[0] to [4], matching the order used in initViews.
     * The upgrade button logs "account" and opens the guest upgrade dialog with its own callback.
     * Both close and back dismiss the dialog and report BindSuccess.
     */
    @Override
    public void onClick(final View v) {
          if(v == mItem1_msg){
        	  clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[0]);
          }else if(v == mItem2_msg){
        	  clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[1]);
          }else if(v == mItem3_msg){
        	  clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[2]);
          }else if(v == mItem4_msg){
        	  clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[3]);
          }else if(v == mItem5_msg){
        	  clickBindButton(Brasaria_BasePlay_Static.UserCenterInfo[4]);
          }else if(v == mAccount_Update_Btn_msg){
        	  setClickLog("account");
              Brasaria_USNew_GuestAccountUpdate mBrasaria_US_QuickGuestAccountUpdate = new Brasaria_USNew_GuestAccountUpdate(Brasaria_Entry_Model.mActivity);
              mBrasaria_US_QuickGuestAccountUpdate.setGuestAccountUpdateBindCallback(mQuickGuestAccountUpdateLib_Bind_callback);
              mBrasaria_US_QuickGuestAccountUpdate.show();
          }else if (v == mCloseImage) {
              dismiss();
              if(mQuickLib_Bind_callback!=null){
              	mQuickLib_Bind_callback.BindSuccess();
              }
          }else if (v == mBackImage) {
              dismiss();
              if(mQuickLib_Bind_callback!=null){
                mQuickLib_Bind_callback.BindSuccess();
              }
          }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, since findViewById only finds views after the
        // layout is set.
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_usnew_bindaccount_a", "layout"));
        // Touching outside does not close the dialog, so the buttons and the back key are the only
        // ways out.
        setCanceledOnTouchOutside(false);
        Locale locale=Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale check runs before the views are filled, so the strings they read are loaded
        // after any locale update.
        if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		 }
        initViews();
        initData();
    }

    /**
     * Asks for confirmation before an unbind that would leave mBindMap empty. Cancel does nothing.
     * Confirm reads the map again at that moment and unbinds only if the value is still non-empty.
     * For "email" it runs only when BindEmail is non-empty; it then closes this dialog and shows
     * the email detail instead.
     */
    public void unBindCofiom(final String titleinfo){
    	new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, 
                false, 
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_unbindmsg") , 
                new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener(){

                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickConfirm() {
                          // The value is read again here rather than captured, since the map can
                          // change while the box is open.
                          if(titleinfo.equals("facebook")){
                              String mFbindinfo = Brasaria_BasePlay_Static.mBindMap
                                      .get("0231");
                              if (!TextUtils.isEmpty(mFbindinfo)) {
                                  unBindFB(mFbindinfo);
                              } 
                          }else if(titleinfo.equals("google")){
                              String mGoogleinfo = Brasaria_BasePlay_Static.mBindMap
                                      .get("0330");
                              if (!TextUtils.isEmpty(mGoogleinfo)) {
                                  unBindGoogle(mGoogleinfo);
                              } 
                          }else if(titleinfo.equals("vk")){
                              String mVkinfo = Brasaria_BasePlay_Static.mBindMap
                                      .get("0488");
                              if (!TextUtils.isEmpty(mVkinfo)) {
                                  unBindVk(mVkinfo);
                              } 
                          }else if(titleinfo.equals("twitter")){
                              String mTwitterinfo = Brasaria_BasePlay_Static.mBindMap
                                      .get("0325");
                              if (!TextUtils.isEmpty(mTwitterinfo)) {
                                  unBindTwitter(mTwitterinfo); 
                              } 
                          }else if(titleinfo.equals("email") && !TextUtils.isEmpty(Brasaria_BasePlay_Static.BindEmail)){
                              dismiss();
                              new Brasaria_US_EmailDetail(Brasaria_Entry_Model.mActivity).show(Brasaria_BasePlay_Static.BindEmail);
                          }
                    }
            }
                ).show(); 
    }
    /**
     * Unbinds using the value stored under "0231". On success it stops the loading view, relabels
     * the row on the UI thread, removes the key, resets the login type to 0, logs out of that
     * provider, reports BindSuccess and shows a toast. On failure it stops the loading view,
     * reports BindFail and shows a toast, leaving the map and the row unchanged.
     */
    public void unBindFB(String mFbindinfo){
        Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.unBind(mFbindinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
            
            @Override
            public void onComplete_Success() {
            	 Brasaria_Loading.stop_Loading(); 
            	 // The result may arrive off the main thread, so the row's view changes are posted
            	 // to the UI thread.
            	 Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    	 getItemMsg("facebook").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
                    	 getItemMsg("facebook").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_us_bt_back_selector"));
                         Brasaria_BasePlay_Static.mBindMap.remove("0231");
                     }
                 });
              
                if(Brasaria_BasePlay_Static.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                // Ends that provider's session once the binding is gone.
                Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.brasaria_logout();
                if(mQuickLib_Bind_callback!=null){
                 	mQuickLib_Bind_callback.BindSuccess();
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG); 
            }
            
            // The failure code and message are not shown; the player only sees the fixed toast.
            @Override
            public void onComplete_Fail(int code, String msg) {
            	 Brasaria_Loading.stop_Loading();
            	 if(mQuickLib_Bind_callback!=null){
                  	mQuickLib_Bind_callback.BindFail();
                  }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG); 
            }
        });
    }
    
    /**
     * Same flow as unBindFB for "google", using key "0330" and the silent sign-out for that
     * provider.
     */
    public void unBindGoogle(String mGoogleinfo){
        Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.unBind(mGoogleinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
            
            @Override
            public void onComplete_Success() {
            	 Brasaria_Loading.stop_Loading(); 
            	 Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    	 getItemMsg("google").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
                    	 getItemMsg("google").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_us_bt_back_selector"));
                     }
                 });
                 // The key is removed on the callback's thread, before the size check below reads
                 // the map.
                 Brasaria_BasePlay_Static.mBindMap.remove("0330");
                if(Brasaria_BasePlay_Static.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.google_signOut_nocallback();
                if(mQuickLib_Bind_callback!=null){
                 	mQuickLib_Bind_callback.BindSuccess();
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG); 
            }
            
            @Override
            public void onComplete_Fail(int code, String msg) {
            	 Brasaria_Loading.stop_Loading();
            	 if(mQuickLib_Bind_callback!=null){
                  	mQuickLib_Bind_callback.BindFail();
                  }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG); 
            }
        });
    }
    
    /**
     * Same flow as unBindFB for "twitter", using key "0325" and the silent sign-out for that
     * provider.
     */
    public void unBindTwitter(String mTwitterinfo){
    	Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.unBind(mTwitterinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
            
            @Override
            public void onComplete_Success() {
            	 Brasaria_Loading.stop_Loading(); 
            	 Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    	 getItemMsg("twitter").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
                    	 getItemMsg("twitter").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_us_bt_back_selector"));
                     }
                 });
                 Brasaria_BasePlay_Static.mBindMap.remove("0325");
                if(Brasaria_BasePlay_Static.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.tw_signOut_nocallback();
                if(mQuickLib_Bind_callback!=null){
                 	mQuickLib_Bind_callback.BindSuccess();
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG); 
            }
            
            @Override
            public void onComplete_Fail(int code, String msg) {
            	 Brasaria_Loading.stop_Loading();
            	 if(mQuickLib_Bind_callback!=null){
                  	mQuickLib_Bind_callback.BindFail();
                  }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG); 
            }
        });
    }
    /**
     * Same flow as unBindFB for "vk", using key "0488" and vk_logout.
     */
    public void unBindVk(String mVkinfo){
    	Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.unBind(mVkinfo, new Brasaria_US_UnBinding.OnUnBindUsCompleteListener() {
            
            @Override
            public void onComplete_Success() {
            	 Brasaria_Loading.stop_Loading(); 
            	 Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    	 getItemMsg("vk").setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_btn_binded"));
                    	 getItemMsg("vk").setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_us_bt_back_selector"));
                     }
                 });
                 Brasaria_BasePlay_Static.mBindMap.remove("0488");
                if(Brasaria_BasePlay_Static.mBindMap.size()==0){
                    Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                }
                Brasaria_FBPlay_Charging.SetUp_Login_type(0);
                Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.vk_logout();
                if(mQuickLib_Bind_callback!=null){
                 	mQuickLib_Bind_callback.BindSuccess();
                }
                Brasaria_Toast.makeText_ex("SUCCESS", Toast.LENGTH_LONG); 
            }
            
            @Override
            public void onComplete_Fail(int code, String msg) {
            	 Brasaria_Loading.stop_Loading();
            	 if(mQuickLib_Bind_callback!=null){
                  	mQuickLib_Bind_callback.BindFail();
                  }
                Brasaria_Toast.makeText_ex("UnBind FAIL", Toast.LENGTH_LONG); 
            }
        });
    }
    
    /**
     * Holds the newest failure box so that the failure listener's cancel can dismiss it; it is
     * replaced on each failure.
     */
    Brasaria_USNew_ReminderBox mBrasaria_US_Fail_ReminderBox;   
    /**
     * Shared by all four provider binds and by the retries from mOnBindCompleteListener's failure
     * box. On success it shows a confirm box whose confirm finishes the bind in
     * mOnTipClickListener_Success. On failure it shows a retry box with the best message it can
     * find.
     */
    private Brasaria_BasePlay_Static.OnBindCompleteListener  mOnBindCompleteListener = new Brasaria_BasePlay_Static.OnBindCompleteListener() {
	
        @Override
        public void onComplete_Success() {
            // The locale is checked before the reminder strings are read, as in onCreate.
            Locale locale=Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)){
   			 Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
   		 	}
            Brasaria_USNew_ReminderBox mBrasaria_US_ReminderBox = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, 
                    true, 
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_confirm"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_bindingsuccess") , 
                    mOnTipClickListener_Success);
            mBrasaria_US_ReminderBox.show(); 
        }

        @Override
        public void onComplete_Fail(int code,String msg) {
            Locale locale=Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
            if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)){
   			 Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
   		 	}
        	// Stays 0 on the resource path; it is only set when the code falls through to
        	// GetToast_Ucenter_us.
        	int ErrorCode = 0;
			// The per-code text is found by resource name, so a code of 7 looks for the string
			// brasaria_ucenter_7. The generic bind-failure text below is the fallback when nothing
			// more specific is chosen.
			int ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_"+code, "string");
			String Remindermsg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_binging_fail");
			Logs.i("info", "ErrorCodeID : "+ErrorCodeID);
			// A code below 9000 with a matching string resource uses that text. Otherwise the
			// code, after remapping, goes to GetToast_Ucenter_us, and a null result keeps the
			// generic failure text. For example, code 9012 during a "google" bind becomes 9013,
			// during "twitter" 9014 and during "vk" 9015, while "facebook" keeps 9012. Code 500
			// with no brasaria_ucenter_500 string also takes this path, unchanged.
			if(code<9000 && ErrorCodeID>0){
			    Remindermsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
			}else{
				if(code==9012){
					if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
						ErrorCode=9013;
					}else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
						ErrorCode=9014;
					}else if(mBindType==UCENTER_BIND_TYPE_VK){
						ErrorCode=9015;
					}else{
						ErrorCode=9012;
					}
				}else{
					ErrorCode=code;
				}
				String message = Brasaria_US_static.GetToast_Ucenter_us(Brasaria_Entry_Model.mActivity, ErrorCode);
				if(message!=null){
					Remindermsg=message;
				}
				Logs.i("info", "Remindermsg:"+Remindermsg);
			}
			
			// The retry button leads to mOnTipClickListener_Fail, which starts the same provider's
			// bind again.
			mBrasaria_US_Fail_ReminderBox = new Brasaria_USNew_ReminderBox(Brasaria_Entry_Model.mActivity, 
                    false, 
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_retry"),
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_cancel"),Remindermsg , 
                    mOnTipClickListener_Fail);
			mBrasaria_US_Fail_ReminderBox.show();
        }
    };
    
    /**
     * Cancel does nothing, so this dialog stays open. Confirm works from mBindType: it sends the
     * success event, sets the login type (facebook 2, google 1, vk 3, twitter 4, so mBindType 4
     * for "vk" gives 3), and reports BindSuccess. Then it runs an implicit quick login with the
     * user token when user info exists, and closes the dialog. With mBindType 0 or email, only the
     * login and dismiss steps run.
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener(){
        @Override
        public void onClickCancel() {
        }

        @Override
        public void onClickConfirm() {
            if(mBindType==UCENTER_BIND_TYPE_FACEBOOK){
            	setBindSuccessLog("facebook");
            	Brasaria_FBPlay_Charging.SetUp_Login_type(2);
	            if(mQuickLib_Bind_callback!=null){
	                	Logs.i("info", "mFbindinfo:"+Brasaria_BasePlay_Static.mBindMap.get("0231"));
	                	// Both paths, with or without returnJson, end in BindSuccess.
	                	if (Brasaria_BasePlay_Static.returnJson !=null) {
	                        try {
	                        	mQuickLib_Bind_callback.BindSuccess();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            mQuickLib_Bind_callback.BindSuccess();               
	                            }
	                        }else {
	                        	mQuickLib_Bind_callback.BindSuccess();  
	                        }
	                }
            }else if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
            	setBindSuccessLog("google");
            	Brasaria_FBPlay_Charging.SetUp_Login_type(1);
	            if(mQuickLib_Bind_callback!=null){
	                	if (Brasaria_BasePlay_Static.returnJson !=null) {
	                        try {
	                        	mQuickLib_Bind_callback.BindSuccess();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            mQuickLib_Bind_callback.BindSuccess();
	                            }
	                        }else {
	                        	mQuickLib_Bind_callback.BindSuccess();  
	                        }
	                }
            }else if(mBindType==UCENTER_BIND_TYPE_VK){
            	setBindSuccessLog("vk");
            	Brasaria_FBPlay_Charging.SetUp_Login_type(3); 
	            if(mQuickLib_Bind_callback!=null){
	                	if (Brasaria_BasePlay_Static.returnJson !=null) {
	                        try {
	                        	mQuickLib_Bind_callback.BindSuccess();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            mQuickLib_Bind_callback.BindSuccess();
	                            }
	                        }else {
	                        	mQuickLib_Bind_callback.BindSuccess();  
	                        }
	                }
            }else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
            	setBindSuccessLog("twitter");
            	Brasaria_FBPlay_Charging.SetUp_Login_type(4); 
	            if(mQuickLib_Bind_callback!=null){
	                	if (Brasaria_BasePlay_Static.returnJson !=null) {
	                        try {
	                        	mQuickLib_Bind_callback.BindSuccess();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            mQuickLib_Bind_callback.BindSuccess();
	                            }
	                        }else {
	                        	mQuickLib_Bind_callback.BindSuccess();  
	                        }
	                }
            }
            // Skipped when there is no user info, so the token is only read when it can be.
            if(Brasaria_Entry_Model.getInstance().userInfo!=null){
            	Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());	
            }
            dismiss();
        }
    };
    
    /**
     * Cancel closes only the failure box and leaves this dialog open. Confirm starts the bind
     * again for the provider in mBindType with the same listener, so a new result opens a new box.
     * Retries send no click event, and a type of 0 or email does nothing.
     */
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Fail = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener(){
        @Override
        public void onClickCancel() {
        	if(mBrasaria_US_Fail_ReminderBox!=null)
        	mBrasaria_US_Fail_ReminderBox.dismiss();
        }

        @Override
        public void onClickConfirm() {
        	if(mBindType==UCENTER_BIND_TYPE_FACEBOOK){
        		Brasaria_FBPlay_Charging.mBrasaria_FB_Charging.BindAccount(mOnBindCompleteListener);
        	}else if(mBindType==UCENTER_BIND_TYPE_GOOGLE){
        		Brasaria_FBPlay_Charging.mBrasaria_GoogleLib_Login.BindAccount(mOnBindCompleteListener);
        	}else if(mBindType==UCENTER_BIND_TYPE_TWITTER){
        		Brasaria_FBPlay_Charging.mBrasaria_TwitterLogin_Charging.BindAccount(mOnBindCompleteListener);
    		}else if(mBindType==UCENTER_BIND_TYPE_VK){
    			Brasaria_FBPlay_Charging.mBrasaria_VkLogin_Charging.BindAccount(mOnBindCompleteListener);
    		}
        }
    };
    /**
     * Result of the email bind dialog opened from clickBindButton. Either outcome reports through
     * BindSuccess and closes this dialog; only success sends the "email" bind-success event.
     */
    private Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback mQuickEmailLib_Bind_callback=new Brasaria_US_QuickEmailLogin.QuickEmailLib_Bind_callback(){
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickEmailLib_Bind_callback success mQuickLib_Bind_callback");
			setBindSuccessLog("email");
			if(mQuickLib_Bind_callback!=null){
             	mQuickLib_Bind_callback.BindSuccess();
            }
			dismiss();
		}

		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
             	mQuickLib_Bind_callback.BindSuccess();
            }
			dismiss();
		}
    };
    /**
     * Result of the guest upgrade dialog. Success sends the "account" event, reports BindSuccess,
     * runs an implicit quick login when user info exists, and closes the dialog. Failure reports
     * the same callback and closes without logging in.
     */
    private Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback  mQuickGuestAccountUpdateLib_Bind_callback=new Brasaria_USNew_GuestAccountUpdate.QuickGuestAccountUpdateLib_Bind_callback() {
		@Override
		public void BindSuccess() {
			Logs.i("info", "Brasaria_US_QuickLogin_BindAccount QuickGuestAccountUpdateLib_Bind_callback success");
			setBindSuccessLog("account");
			if(mQuickLib_Bind_callback!=null){
             	mQuickLib_Bind_callback.BindSuccess();
            }
			if(Brasaria_Entry_Model.getInstance().userInfo!=null){
				Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			}
			dismiss();
		}
		@Override
		public void BindFail() {
			if(mQuickLib_Bind_callback!=null){
             	mQuickLib_Bind_callback.BindSuccess();
            }
			dismiss();
		}
	};
}
