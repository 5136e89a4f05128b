/*
 * Routes this channel's SDK calls to three helpers: Twitter sharing, Google billing and Google
 * in-app review. Init builds and initializes all three, reports init success, then asks for the
 * read-storage permission. Payment, purchase parsing, lifecycle events and most activity results
 * go to the Google helper, which is kept in a static field so getGoogle() can expose it.
 * Channel_Spreads dispatches string commands by their first element. Init must run before any
 * other method, because it is the only place the helper fields are set.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_DeleteAccountRemind;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleReview.Brasaria_GoogleReview_Charging;
import brasaria.android.channels.JPBrasaria_Play.Jpourpalm_ui.Brasaria_JpAccount_UcenterUi;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_US_ExitReminderBox;
import brasaria.android.channels.twitter.libs.Brasaria_Twitter_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 日本計費Class
 */
public class Brasaria_Jpourpalm_Charging extends Brasaria_Base_Charging {
	
	/**
	 * Twitter helper, created in Init with the share listener below.
	 */
	private Brasaria_Twitter_Charging mBrasaria_Twitter_Charging;
	/**
	 * Static, so getGoogle() and the class-qualified calls in Channel_Spreads reach the same
	 * instance; assigned only in Init.
	 */
	private static Brasaria_Google_Charging mBrasaria_Google_Charging;
	private static Brasaria_GoogleReview_Charging mBrasaria_GoogleReview_Charging;

	
	/**
	 * Turns Twitter share outcomes into spreads callbacks, and does nothing when no spreads
	 * callback is registered.
	 */
	private Brasaria_Twitter_Charging.Brasaria_TwitterShareListener mBrasaria_TwitterShareListener = new Brasaria_Twitter_Charging.Brasaria_TwitterShareListener() {
		@Override
		public void Brasaria_Success(String type) {
			if (Brasaria_Statics.mSpreadsCallBack!=null) {
				// Type "2" maps to "PhotoShare" and any other type to "share". The second argument
				// "2" reports success; Brasaria_Fail sends "1".
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(type.equals("2")?"PhotoShare":"share", "2");
			}
			
		}
		
		@Override
		public void Brasaria_Fail(String type) {
			if (Brasaria_Statics.mSpreadsCallBack!=null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(type.equals("2")?"PhotoShare":"share", "1");
			}
		}
	};
	/**
	 * All helpers are created and initialized before init success is reported, so callers reacting
	 * to that success find them ready.
	 */
	@Override
	public void Init() {
		mBrasaria_Twitter_Charging = new Brasaria_Twitter_Charging();
		mBrasaria_Twitter_Charging.Init(mBrasaria_TwitterShareListener);
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		mBrasaria_Google_Charging.Init();
		mBrasaria_GoogleReview_Charging=new Brasaria_GoogleReview_Charging();
		mBrasaria_GoogleReview_Charging.Init();

		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		// The permission result is not awaited, so init does not depend on the user's answer.
		Brasaria_Jpourpalm_Permission.checkPermission(Brasaria_Entry_Model.mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

	}

	@Override
	public void logout() {
		Brasaria_Statics.LogoutSuccess();
	}
	
	@Override
	public boolean Login() {
		// Returns true once the login flow starts; the login outcome is not carried by the return
		// value.
		Brasaria_Jpourpalm_Account mBrasaria_Jpourpalm_Account = new Brasaria_Jpourpalm_Account();
		mBrasaria_Jpourpalm_Account.Jpourpalm_Login();
		return true;
	}

	@Override
	public void SwitchAccount() {
		// Acts only when the user URL from the network init data is empty, reporting login failure
		// with code 10; otherwise nothing happens here.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			Brasaria_Statics.LoginFail(10);
	    }
	}

	@Override
	public boolean Pay() {
		return mBrasaria_Google_Charging.Pay();
	}

	@Override
	public boolean Exit() {
			// Returns true right after showing the exit reminder box, without waiting for the
			// user's choice.
			new Brasaria_US_ExitReminderBox(Brasaria_Entry_Model.mActivity, false, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_exit_msg")).show();
			return true;
	}

	@Override
	public void Destroyed() {
		mBrasaria_Google_Charging.Destroyed();
	}

	@Override
	public String Channel_Spreads(final String... msg) {

		// msg must hold at least one element, since msg[0] picks the command. Only the two SKU
		// queries return the Google helper's string; every other branch returns "".
		if (msg[0].equals("SkuDetails") || msg[0].equals("SubsSkuDetails")) {
			if (mBrasaria_Google_Charging == null)
				return "";
			return mBrasaria_Google_Charging.Channel_Spreads(msg);
		}else if (msg[0].equals("to_GooglePlay")) {
			// Opens the store page for this app's own package name.
			rateNow(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.mActivity.getPackageName());
		}else if (msg[0].equals("showAppReview")) {
			Logs.i("msg",msg[0]);
			mBrasaria_GoogleReview_Charging.Channel_Spreads(msg);
		} else if (msg[0].equals("CheckGooglePreRegistrationCode")) {
			// The five Google code commands below are forwarded unchanged, and their return values
			// are dropped.
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		} else if (msg[0].equals("ConsumeGooglePreRegistrationCode")) {
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		} else if (msg[0].equals("QueryInventoryPurchase")) {
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		} else if (msg[0].equals("CheckGooglePromotionCode")) {
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		} else if (msg[0].equals("CheckGooglePointsCode")) {
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		} else if (msg[0].equals("CheckGoogleEapCode")) {
			Brasaria_Jpourpalm_Charging.mBrasaria_Google_Charging
					.Channel_Spreads(msg);
		}else if (msg[0].equals("CloseAccountWithUserInfo")) {
			Logs.i("msg", "CloseAccountWithUserInfo");
			showDeleteAccountRemind();
		} else if (msg[0].equals("twitter_share")||msg[0].equals("twitter_PhotoShare")) {
			// Twitter share commands are ignored if Init has not created the helper.
			if (mBrasaria_Twitter_Charging == null)
				return "";
			mBrasaria_Twitter_Charging.Channel_Spreads(msg);
		}
		return "";
	}
	
	@Override
	public void GoSnsShare(int type, String title, String text, String path, String url) {
		// Only share type 4 is handled, by the Twitter helper; other types are ignored.
		if (type == 4) {
			mBrasaria_Twitter_Charging.GoSnsShare(type, title, text, path, url);
		}
	}

	@Override
	public void Goto_UserCenter() {
		// Without a user ID, a toast is shown instead, so the user center opens only for a
		// signed-in user.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_jp_tip_useriderror"),
	                Toast.LENGTH_SHORT);
	    } else {
	    	Brasaria_JpAccount_UcenterUi mBrasaria_JpAccount_UcenterUi = new Brasaria_JpAccount_UcenterUi(Brasaria_Entry_Model.mActivity);
	        mBrasaria_JpAccount_UcenterUi.show();
	    }
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, true, true);
	}

	@Override
	public void ShowFloatFrame() {
		
	}

	@Override
	public void CloseFloatFrame() {
		
	}
	
	public static Brasaria_Google_Charging getGoogle(){
		return mBrasaria_Google_Charging;
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject msg){
		return mBrasaria_Google_Charging.Analysis_ChargrInfo(msg);
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "Brasaria_Jpourpalm_Charging requestCode11 = "
				+ requestCode+" resultCode =  "+resultCode+" data = "+data);
		// Twitter share results come back with this request code, everything else goes to Google
		if (requestCode == 1010150) {
			mBrasaria_Twitter_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		} else {
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	
	}
	
	@Override
	public void onStart() {
		mBrasaria_Google_Charging.onStart();
	}
	
	@Override
	public void onStop() {
		mBrasaria_Google_Charging.onStop();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPause() {
		mBrasaria_Google_Charging.onPause();
	}
	
	@Override
	public void onResume() {
		mBrasaria_Google_Charging.onResume();
	}
	
	@Override
	public void onRestart() {
		mBrasaria_Google_Charging.onRestart();
	}

	private void showDeleteAccountRemind() {
		// A non-null token counts as logged in. The dialog is posted to the UI thread, so it can
		// be shown whichever thread calls Channel_Spreads.
		if (Brasaria_Entry_Model.getInstance().userInfo.getUserToken() != null) {
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					new Brasaria_BasePlay_DeleteAccountRemind(Brasaria_Entry_Model.mActivity).show();
				}
			});
		} else {
			Logs.i("msg", "用户未登录");
		}

	}
	
	/**
	 * Tries the Play Store app first, using the market URI limited to com.android.vending. If no
	 * activity resolves it, the same page is opened as a web URL. If neither resolves, nothing
	 * happens. An ActivityNotFoundException is logged and not rethrown.
	 */
	public void rateNow(Context context,String pkgname){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkgname));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
        }
    }
}
