/*
 * Drives Google sign-in for the app's account login and routes Google Play Games achievement and
 * leaderboard requests. init builds a GoogleApiClient with the sign-in API and a server client id
 * read from manifest metadata. google_login or google_changelogin opens the sign-in screen under
 * RC_SIGN_IN, and onActivityResult hands the result to handleSignInResult. That method stores the
 * account fields in Brasaria_Statics.mHashMap_Login, then loginCheck runs the server check through
 * Brasaria_LoginAuth and answers the GoogleLib_Login_callback given to init. Spreads requests
 * arrive through Channel_Spreads as a method tag plus arguments; most need a games sign-in under
 * RC_SIGN_IN_Silently first, after which the stored request is replayed by Channel_SpreadsEX and
 * answered through Brasaria_Statics.mSpreadsCallBack. A "google_logout" flag in default
 * SharedPreferences carries a pending sign-out to the next init or google_login.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class  Brasaria_GoogleLib_Login {
	/**
	 * Created in init and set to null by Destroyed. google_login, changelogin, onStart, onStop and
	 * google_login_Silently use it without a null check, so init must run before them and
	 * Destroyed after them.
	 */
	private GoogleApiClient mGoogleApiClient;
	private GoogleLib_Login_callback mGoogleLib_Login_callback;
	/**
	 * Non-null while a server check is running. loginCheck returns early while it is set, and both
	 * listener paths reset it to null before answering.
	 */
	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Set to true by google_changelogin and false by google_login, and handed back as the first
	 * argument of every login callback so the caller can tell an in-game switch from a normal
	 * login.
	 */
	private boolean ISChange = false;
	private String serverClientId;

	public Handler mHandler;
	/**
	 * The last Spreads request: element 0 is the tag, such as "GoogleAchievements_Unlock", and the
	 * rest are arguments. It is kept so onActivityResult can replay it once the games sign-in
	 * returns.
	 */
	private String[] SpreadsMethodName;

	public final static  int RC_UNUSED = 5001;		
	/**
	 * onActivityResult acts only on RC_SIGN_IN and RC_SIGN_IN_Silently, so results that come back
	 * for the achievement and leaderboard screens are ignored.
	 */
	public  final static int RC_SIGN_IN = 9001001;
	public final static int RC_SIGN_IN_Silently = 9001002;
	public final static int RC_ACHIEVEMENT_UI = 9003001;
	public final static int RC_LEADERBOARDS_UI = 9004001;
    /**
     * Passed by handleSignInResult to loginCheck, which hands it to Brasaria_LoginAuth.
     */
    private static final String userPlatformId = "0330";
	/**
	 * True once a games sign-in succeeded while a Spreads request was pending, which lets
	 * Channel_Spreads skip the sign-in screen. It is cleared by init, googlelogout_Runnable,
	 * googleGameLogout and at the start of each RC_SIGN_IN_Silently result.
	 */
	private boolean GoogleLoginSilentlyFlag;
	/**
	 * Both connection listeners only log; no step here waits for onConnected.
	 */
	private GoogleApiClient.ConnectionCallbacks maddConnectionCallbacks  = new GoogleApiClient.ConnectionCallbacks() {
		
		@Override
		public void onConnectionSuspended(int arg0) {
			Log.i("info", "onConnectionSuspended arg0 =  "+arg0);
		}
		
		@Override
		public void onConnected(Bundle arg0) {
			Log.i("info", "onConnected arg0 =  "+arg0);
		}
	};
	
	private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener  = new GoogleApiClient.OnConnectionFailedListener() {
		
		@Override
		public void onConnectionFailed(ConnectionResult arg0) {
			Logs.i("info", "OnConnectionFailedListener arg0 =  "+arg0);
		}
	};
	/**
	 * Set on each successful sign-in. The loginCheck success listener reads it later for the
	 * display name and photo URL.
	 */
	private GoogleSignInAccount Google_Acct;


	/**
	 * LoginFail gets statecode 0 and a null message when the Google sign-in itself fails, or
	 * Brasaria_LoginAuth's code and message when the server check fails. LoginSuccess passes ""
	 * for the photo URL when the account has none.
	 */
	public interface GoogleLib_Login_callback {
		void LoginSuccess(boolean ischange, String brasaria_token, String userinfo, String displayname, String photourl);
		void LoginFail(boolean ischange, int statecode, String message);
	}

	public void init(GoogleLib_Login_callback mCallback){
		mGoogleLib_Login_callback = mCallback;
		ApplicationInfo appInfo = null;
		try {
			// A NameNotFoundException is only printed and leaves appInfo null.
			appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The same id requests both a server auth code and an ID token; handleSignInResult
		// forwards both in mHashMap_Login.
		serverClientId = appInfo.metaData.getString("google_server_client_id");
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestServerAuthCode(serverClientId)
				.requestIdToken(serverClientId)
				.build();

		mGoogleApiClient = new GoogleApiClient.Builder(Brasaria_Entry_Model.mActivity)
				.addConnectionCallbacks(maddConnectionCallbacks)
				.addOnConnectionFailedListener(mOnConnectionFailedListener)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		// connect is asynchronous; the sign-in calls that follow do not wait for onConnected.
		mGoogleApiClient.connect();

		boolean doLogout = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.getBoolean("google_logout", false);

		// A sign-out left pending by google_signOut is repeated without a logout callback. The
		// flag stays set here; google_login clears it.
		if (doLogout){
			googlelogout_Runnable(false);
		}
		GoogleLoginSilentlyFlag = false;


	}

//	登录
	public void google_login() {
		ISChange = false;

		// A pending logout flag makes google_login sign out the cached account first and then
		// clear the flag, so the sign-out runs once per logout.
		boolean doLogout = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.getBoolean("google_logout", false);
		if (doLogout){
			googlelogout_Runnable(false);

			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
			sp.edit().putBoolean("google_logout",false).commit();
		}


		Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = "+ mGoogleApiClient.isConnecting());
		if (!mGoogleApiClient.isConnecting()){
			GoogleApiClient_connect();
		}

		// Stopped again in onActivityResult when the RC_SIGN_IN result arrives.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);


	}
	/**
	 * Google sign-in only, without the server login: the result comes back under RC_SIGN_IN_Silently.
	 */
	public void google_only_login() {
		GoogleSignInClient signInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
		// Cleared so the RC_SIGN_IN_Silently result replays no Spreads request. This path fires no
		// login callback, since onActivityResult does nothing else for that code.
		SpreadsMethodName = null;
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN_Silently);
	}

//    游戏内切换google用google登录
	public void google_changelogin() {
		// Unlike google_login, this neither checks the logout flag nor reconnects the client
		// before opening the sign-in screen.
		ISChange = true;

		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

    //    登出
	public void google_signOut () {

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		// The flag is committed before the sign-out starts, so init and google_login sign out
		// again on their next run.
		sp.edit().putBoolean("google_logout",true).commit();
		if (mGoogleApiClient != null) {
			Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = "+ mGoogleApiClient.isConnecting());
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
			// Both branches sign out with a callback; the only difference is that a connect is
			// started first when none is in progress.
			if (!mGoogleApiClient.isConnecting()){
				GoogleApiClient_connect();
				googlelogout_Runnable(true);
			}else{
				googlelogout_Runnable(true);
			}

		}else{
			Logs.i("info", " google_signOut google_signOut: mGoogleApiClient = "+ mGoogleApiClient);
			// With no client there is nothing to sign out, so success is reported straight away.
			Brasaria_Statics.LogoutSuccess();
		}
	}

	/**
	 * Same as google_signOut but with no loading view and no LogoutSuccess.
	 */
	public void google_signOut_nocallback() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		sp.edit().putBoolean("google_logout",true).commit();
		if (mGoogleApiClient != null) {
			if (!mGoogleApiClient.isConnecting()){
				GoogleApiClient_connect();
				googlelogout_Runnable(false);
			}else{
				googlelogout_Runnable(false);
			}
		}
	}

	private void googlelogout_Runnable(final boolean iscallback) {
		// Clears the games sign-in state, so the next Spreads request opens the games sign-in
		// screen again.
		GoogleLoginSilentlyFlag = false;
		try {
			// Closes the loading view google_signOut opened before the asynchronous sign-out
			// begins.
			Brasaria_Loading.stop_Loading();
			Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

				@Override
				public void onResult(Status status) {
					Logs.i("info", " google_signOut signOutsignOut: status = "+status.getStatusMessage());
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// LogoutSuccess is posted on the UI thread whatever status the
							// sign-out returns.
							if (iscallback){
								Brasaria_Statics.LogoutSuccess();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", " google_signOut google_signOut: e = "+e.getMessage());
			// A throwing sign-out still reports LogoutSuccess, so a caller asking for a callback
			// always receives one.
			if (iscallback){
				Brasaria_Statics.LogoutSuccess();
			}
		}
	}
//	实现解绑定 每次登录都需要弹出GOOGLE账号选择框
	public void google_revokeAccess(){
		// LogoutSuccess follows whatever status revokeAccess returns. Unlike the sign-out paths,
		// this does not set the "google_logout" flag.
		if (mGoogleApiClient != null) {
			Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = "+ mGoogleApiClient.isConnecting());
			if (!mGoogleApiClient.isConnecting()){
				GoogleApiClient_connect();
			}
			Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

				@Override
				public void onResult(Status status) {
					Logs.i("info", " revokeAccess revokeAccess: status = "+status.getStatusMessage());
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Statics.LogoutSuccess();
						}
					});
				}
			});
		}else{
			Brasaria_Statics.LogoutSuccess();
		}
	}

//  处理google登录后返回的内容 并返回给接口
	private void handleSignInResult(GoogleSignInResult result) {
		// result is null when the returned Intent carries no sign-in data, and that case is
		// treated like a failed sign-in.
		if (result != null && result.isSuccess()) {
			Logs.i("info", "handleSignInResult:" + result.isSuccess());
			Google_Acct = result.getSignInAccount();

			Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
			Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
			Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
			// The ID token and server auth code are masked in the log, while the map below holds
			// their real values.
			Logs.i("info", "成功了:  getIdToken  " + (Google_Acct.getIdToken() != null ? "***" : null));
			Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
			Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
			Logs.i("info", "成功了:  getServerAuthCode  " + (Google_Acct.getServerAuthCode() != null ? "***" : null));
			Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
			Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
			// A new map replaces the one from any earlier login, so stale fields never carry over.
			Brasaria_Statics.mHashMap_Login = new HashMap<String,String>();
		  Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
		  Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
		  Brasaria_Statics.mHashMap_Login.put("DisplayName",  Google_Acct.getDisplayName());
		  Brasaria_Statics.mHashMap_Login.put("Id",  Google_Acct.getId());
		  Brasaria_Statics.mHashMap_Login.put("FamilyName",  Google_Acct.getFamilyName());
		  Brasaria_Statics.mHashMap_Login.put("GivenName",  Google_Acct.getGivenName());
		  Brasaria_Statics.mHashMap_Login.put("ServerAuthCode",  Google_Acct.getServerAuthCode());
			// Stores "" rather than null when the account has no photo.
			if (Google_Acct.getPhotoUrl() != null){
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl",  Google_Acct.getPhotoUrl().toString());
			}else{
				Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
			}
		  
			loginCheck(userPlatformId);
		}else{
			Logs.i("info", "失败了  = "+(result != null ? result.getStatus().getStatusMessage() : null));
			// Fires directly from onActivityResult; no server check runs on failure.
			mGoogleLib_Login_callback.LoginFail(ISChange,0,null );
		}


	}

	

	public void onStart() {
		// The PendingResult from silentSignIn is not read here.
		mGoogleApiClient.connect();
		Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	/**
	 * Runs mLoginAuth.start() on the thread loginCheck creates; it expects mLoginAuth to be set
	 * first.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};
	
	public void loginCheck(String userPlatformId)
	{
		Brasaria_Statics.IsExecute = false;
		// A call while a check is running is dropped with no callback; the running check answers
		// for both.
		if(mLoginAuth != null){
			return;
		}
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
        // Each listener stops the loading view and nulls mLoginAuth before calling back, so the
        // callback can start a new login at once.
        mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId,new Brasaria_LoginAuth.OnCompleteListener() {	
			@Override
			public void onComplete_Success(String brasaria_Token,String userinfo) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mGoogleLib_Login_callback.LoginSuccess(ISChange, brasaria_Token, userinfo,Google_Acct.getDisplayName(),
						Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");
			}
			
			@Override
			public void onComplete_Fail(int resultCode, String msg) {
				Brasaria_Loading.stop_Loading();
				mLoginAuth = null;
				mGoogleLib_Login_callback.LoginFail(ISChange, resultCode, msg);
			}
		});
        // mLoginAuth.start() runs off the UI thread. Its listener callbacks reach the caller from
        // whatever thread Brasaria_LoginAuth uses.
        new Thread(check).start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// An exception thrown while handling the result fires no login callback. A replayed games
		// call that throws is answered with "-2".
		try {

			if (requestCode == RC_SIGN_IN) {
				Brasaria_Loading.stop_Loading();
				// The RC_SIGN_IN result is handed on even when null, and handleSignInResult turns
				// null into LoginFail.
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result != null) {
					Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
					Status mStatus=result.getStatus();
					if (mStatus != null) {
						Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage()+" mStatus code = " + mStatus.getStatusCode());
					}
					
				}
				handleSignInResult(result);
			}else if (requestCode == RC_SIGN_IN_Silently) {
				// Cleared first so a failed or null result leaves the games state signed out.
				GoogleLoginSilentlyFlag = false;
				Brasaria_Loading.stop_Loading();
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				if (result != null) {
					Logs.i("info", "RC_SIGN_IN_Silently result =  OK getSignInAccount = "+ result.getSignInAccount());
					Status mStatus=result.getStatus();
					if (mStatus != null) {
						Logs.i("info", " RC_SIGN_IN_Silentlyresult =  OK mStatus = " + mStatus.getStatusMessage()+" mStatus code = " + mStatus.getStatusCode());
						// The pending request is replayed even when the sign-in failed. For
						// example, Channel_Spreads("GoogleAchievements_Unlock", "ach1") with the
						// flag false opens the games sign-in. On success the flag becomes true,
						// Channel_SpreadsEX calls AchievementsUnlock, and "0" is answered.
						if (SpreadsMethodName != null) {
							GoogleLoginSilentlyFlag = result.isSuccess();
							Channel_SpreadsEX(SpreadsMethodName);
						}
					}
				}
			}
		} catch (Exception e) {
			if (requestCode == RC_SIGN_IN_Silently && SpreadsMethodName != null) {
				spreadsAnswer(SpreadsMethodName[0], "-2");
			}
		}
	}




	//******************************************************** SPREADS ** START ************************************************************

	public String Channel_Spreads(String...StringList){
		// Joins every argument with two spaces for the log only.
		StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < StringList.length; i++) {
			 mStringBuffer.append(StringList[i]+"  ");
		}
		Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = "+mStringBuffer.toString());
		Log.i("info", " Brasaria_GoogleLib_Login MethodName = "+StringList[0]);
		// Stored before dispatch so the request can be replayed after the games sign-in returns.
		SpreadsMethodName = StringList;
		// These three full tags need no games sign-in and run at once. The match is exact on the
		// whole tag, while Channel_SpreadsEX matches only the part after the first underscore.
		if("GoogleAchievements_IsGooglePlayServicesAvailable".equals(StringList[0])||"GoogleAchievements_AccountLogout".equals(StringList[0])||"GoogleAchievements_OpenFloatFrame".equals(StringList[0])){
			Channel_SpreadsEX(SpreadsMethodName);
		}
		else{
			// With no games sign-in yet, the request waits in SpreadsMethodName until
			// onActivityResult replays it.
			if(!GoogleLoginSilentlyFlag){
				google_login_Silently();
			}else{
				Channel_SpreadsEX(SpreadsMethodName);
			}

		}
		// The answer always comes back through mSpreadsCallBack, never in the return value.
		return "";
	}

	/**
	 * Opens the games sign-in screen built from DEFAULT_GAMES_SIGN_IN; its result arrives in
	 * onActivityResult as RC_SIGN_IN_Silently.
	 */
	public void google_login_Silently(){
		if (!mGoogleApiClient.isConnecting()){
			GoogleApiClient_connect();
		}
		GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
		GoogleSignInClient signInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity, signInOptions);

		Intent intent  = signInClient.getSignInIntent();
		Brasaria_Entry_Model.mActivity.startActivityForResult(intent, RC_SIGN_IN_Silently);
	}

	private String Channel_SpreadsEX(String... datas){

		StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < datas.length; i++) {
			 mStringBuffer.append(datas[i]+"  ");
		}
		Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = "+mStringBuffer.toString());
		
		
		 // Takes the text between the first and second underscore, so
		 // "GoogleAchievements_submitScore" gives "submitScore". A tag without an underscore
		 // throws here. The match is case-sensitive, and an unknown name gets no answer.
		 String []index = datas[0].split("_");
		 String MethodName = index[1];
		 
		 Log.i("info", " Brasaria_GoogleLib_Login MethodName = "+MethodName);
		if ("IsGooglePlayServicesAvailable".equals(MethodName)) {
			checkGooglePlayServicesAvailable(datas[0]);
		}else if ("AccountLogout".equals(MethodName)) {
			googleGameLogout(datas[0]);
		}else if ("OpenFloatFrame".equals(MethodName)) {
			// A request that is missing its arguments is answered "-2" and never reaches the games
			// client.
			if (datas.length>=2) {
				googleAchievementsFloatFrame(datas[1]);
			}else{
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+datas[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "-2");
				}
			}
		}else if ("Unlock".equals(MethodName)) {
			if (datas.length>=2) {
				AchievementsUnlock(datas[0], datas[1]);
			}else{
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+datas[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "-2");
				}
			}
		}else if ("Increment".equals(MethodName)) {
			if (datas.length>=3) {
				// The third argument must parse as an int, so ("GoogleAchievements_Increment",
				// "ach1", "5") adds 5. A non-numeric value throws NumberFormatException to the
				// caller, and a replay from onActivityResult turns that into "-2".
				AchievementsIncrement(datas[0], datas[1], Integer.parseInt(datas[2]));
			}else{
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+datas[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "-2");
				}
			}
		}else if ("submitScore".equals(MethodName)) {
			if (datas.length>=3) {
				submitScoreImmediate(datas[0], datas[1], Integer.parseInt(datas[2]));
			}else{
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+datas[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "-2");
				}
			}
		}else if ("showAchievements".equals(MethodName)) {
			// "0" is sent as soon as the screen is requested, before it opens or fails.
			showAchievements();
			if (Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "0");
			}
		}else if ("showLeaderboards".equals(MethodName)) {
			if (datas.length>=2) {
				showLeaderboards(datas[0], datas[1]);
			}else{
				Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = "+datas[0] +" 参数异常");
				if (Brasaria_Statics.mSpreadsCallBack != null){
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "-2");
				}
			}
		}else if ("showAllLeaderboards".equals(MethodName)) {
			showAllLeaderboards();
			if (Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(datas[0], "0");
			}
		}
		return "";
		
	}
	
	public void AchievementsIncrement(String MethodName,String achievementId,int incrementalAmount) {
		// Uses the last signed-in account and answers "0" at once without waiting for the
		// increment to finish.
		Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.increment(achievementId, incrementalAmount);
		spreadsAnswer(MethodName, "0");
	}

	public void AchievementsUnlock(String MethodName,String achievementId) {
		Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.unlock(achievementId);
		spreadsAnswer(MethodName, "0");
	}

	public void submitScoreImmediate(final String MethodName,String leaderboard_id, int submittedScore) {
		// Unlike unlock and increment, this waits for the submit task and answers "0" or "-2" from
		// its outcome.
		Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.submitScoreImmediate(leaderboard_id, submittedScore).addOnCompleteListener(new OnCompleteListener<Long>() {
					@Override
					public void onComplete(Task<Long> task) {
						spreadsAnswer(MethodName, task.isSuccessful() ? "0" : "-2");
					}
				});
	}
	
	public void showLeaderboards(String MethodName,String leaderboard_id) {
		// "0" is answered right away; the screen opens later, and only if the intent task
		// succeeds.
		show(Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.getLeaderboardIntent(leaderboard_id), RC_LEADERBOARDS_UI);
		spreadsAnswer(MethodName, "0");
	}

	public void showAllLeaderboards() {
		show(Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.getAllLeaderboardsIntent(), RC_LEADERBOARDS_UI);
	}

	public void showAchievements() {
		show(Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
				.getAchievementsIntent(), RC_ACHIEVEMENT_UI);
	}

	/** Opens the games screen the task gives for requestCode. */
	private void show(Task<Intent> screen, final int requestCode) {
		screen.addOnCompleteListener(new OnCompleteListener<Intent>() {
			@Override
			public void onComplete(Task<Intent> task) {
				// When the task fails, no screen opens and nothing is reported here.
				if (task.isSuccessful()) {
					Brasaria_Entry_Model.mActivity.startActivityForResult(task.getResult(), requestCode);
				}
			}
		});
	}

	private void spreadsAnswer(String MethodName, String code) {
		// The answer is dropped when no Spreads callback is registered.
		if (Brasaria_Statics.mSpreadsCallBack != null){
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, code);
		}
	}

	public void GoogleApiClient_connect() {
		mGoogleApiClient.connect();
	}
	/**
	 * Afterwards only google_signOut, google_signOut_nocallback, google_revokeAccess and
	 * googleGameLogout check the client for null; a new init is needed before other sign-in calls.
	 */
	public void Destroyed() {
		Logs.i("info", " google_signOut Destroyed ");
		mGoogleApiClient.disconnect();
		mGoogleApiClient = null;
	}
	public void checkGooglePlayServicesAvailable(String MethodName) {
		PackageInfo packageInfo = null;
		try {
			// Looks up the installed package "com.google.android.play.games". When it is absent
			// the lookup throws, the exception is caught, and packageInfo stays null.
			packageInfo =Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.google.android.play.games", PackageManager.GET_GIDS);   
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i("info", "google play checkGooglePlayServicesAvailable ="+packageInfo);
		// Answers "1" when the package is missing and "0" when it is installed.
		if (packageInfo == null) {

			if (Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "1");
			}
		}else{
		
			if (Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(MethodName, "0");
			}
		}

	}

	private void googleAchievementsFloatFrame(final String tipName) {

		// A new float frame is built on the UI thread for every call, and no Spreads answer is
		// sent for it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Brasaria_GoogleAchievements_FloatFrame mGoogleAchievements_FloatFrame = new Brasaria_GoogleAchievements_FloatFrame();
				mGoogleAchievements_FloatFrame.Show(Brasaria_Entry_Model.mActivity,tipName);
				
			}
		});
		
	}

	private void googleGameLogout(final String dataName) {
		// Follows google_signOut's steps but answers the Spreads callback with dataName instead of
		// calling LogoutSuccess.
		GoogleLoginSilentlyFlag = false;

		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		sp.edit().putBoolean("google_logout",true).commit();
		if (mGoogleApiClient != null) {
			Logs.i("info", " googleGameLogout signOutsignOut: mGoogleApiClient.isConnecting = "+ mGoogleApiClient.isConnecting());
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
			if (!mGoogleApiClient.isConnecting()){
				GoogleApiClient_connect();
			}
			try {
				// Stops the loading view straight after showing it, before the asynchronous
				// sign-out starts.
				Brasaria_Loading.stop_Loading();
				Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						Logs.i("info", " googleGameLogout signOutsignOut: status = "+status.getStatusMessage());
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (Brasaria_Statics.mSpreadsCallBack != null){
									// "0" is sent whatever status the sign-out returns.
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "0");
								}
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				Logs.i("info", " googleGameLogout google_signOut: e = "+e.getMessage());
				if (Brasaria_Statics.mSpreadsCallBack != null){
					// "-2" is sent when signOut throws and, below, when no client exists.
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
				}
			}
		}else{
			Logs.i("info", " googleGameLogout google_signOut: mGoogleApiClient = "+ mGoogleApiClient);
			if (Brasaria_Statics.mSpreadsCallBack != null){
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(dataName, "-2");
			}
		}
	}
	//******************************************************** SPREADS ** END **************************************************************
}
