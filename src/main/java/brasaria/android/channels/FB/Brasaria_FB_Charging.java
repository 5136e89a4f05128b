/*
 * Wires Facebook login and the share dialog to SDK callbacks and turns their outcomes into
 * game-facing login or share results. Init must run first, because it creates the callback manager
 * that both registrations share. onActivityResultBrasariaPay feeds that manager, and without it
 * neither callback fires. A successful login starts a "me" Graph request, whose result goes to the
 * listener stored by the last FBlogin_SDK call. For Channel_Spreads "Login" that listener is
 * mLoginListener, which fills Brasaria_Statics.mHashMap_Login and runs the Brasaria_LoginAuth
 * server check on its own thread.
 */
package brasaria.android.channels.FB;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook login and share: the login's result comes back through the activity result (request code 64206), the
 * user's "me" data is fetched and handed to the listener given to FBlogin_SDK; shares answer the spread
 * "Callback_Brasaria_Share".
 */
public class Brasaria_FB_Charging {
	/**
	 * Only id and name are asked of the "me" request; mLoginListener reads "name" as NickName and
	 * takes the user id from the access token instead.
	 */
	public static final String REQUEST_FIELDS = "id,name";
	/**
	 * Platform id handed to Brasaria_LoginAuth with every Facebook login check.
	 */
	private static final String userPlatformId = "0231";
	private static final String Log_Tag = "FB ==>";

	public interface BrasariaFBOnCompleteListener {
		void onCompleted(JSONObject object, GraphResponse response);

		void onCancel();

		void onError(FacebookException error);
	}

	public static class Facebook_SDK {
		public void Logout() {
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * Created by Init; logout, brasaria_logout and the login-fail path call through it, so Init
	 * must have run before any of them.
	 */
	public Facebook_SDK mFacebook_SDK;
	private CallbackManager mCallbackManager;
	private ShareDialog mShareDialog;
	/**
	 * FBlogin_SDK must set this before any login result arrives, since all three login callbacks
	 * call it without a null check.
	 */
	private BrasariaFBOnCompleteListener mListener;

	public void Init() {
		mFacebook_SDK = new Facebook_SDK();
		mCallbackManager = new CallbackManager();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				// The token from this login is used to fetch the profile; the listener receives
				// the raw Graph object and response.
				GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						mListener.onCompleted(object, response);
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("fields", REQUEST_FIELDS);
				request.setParameters(parameters);
				// Asynchronous, so the listener runs later and not inside onSuccess.
				GraphRequest.executeBatchAsync(request);
			}

			@Override
			public void onCancel() {
				mListener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				mListener.onError(error);
			}
		});
		mShareDialog = new ShareDialog(Brasaria_Entry_Model.mActivity);
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<String>() {
			@Override
			public void onSuccess(String postId) {
				shareCallback("1", "0", postId);
			}

			@Override
			public void onCancel() {
				shareCallback("0", "1", "");
			}

			@Override
			public void onError(FacebookException error) {
				shareCallback("0", "2", error.getMessage());
			}
		});
	}

	public void FBlogin_SDK(BrasariaFBOnCompleteListener listener) {
		mListener = listener;
		// The listener is stored before logIn so the callback finds it; only the public_profile
		// permission is requested.
		LoginManager.getInstance().logIn(Brasaria_Entry_Model.mActivity, Arrays.asList("public_profile"));
	}

	/** Logs Facebook out and tells the game. */
	public void logout() {
		mFacebook_SDK.Logout();
		Brasaria_Statics.LogoutSuccess();
	}

	/** Logs Facebook out without telling the game (before another login). */
	public void brasaria_logout() {
		mFacebook_SDK.Logout();
	}

	/**
	 * "Login" (the Facebook button of the SDK's login chooser): Facebook login, then the server's login check,
	 * answered to the game as a login. "share" / "PhotoShare" (title, content, link, image): opens the share dialog.
	 */
	public String Channel_Spreads(String... data) {
		// data[0] is read unchecked, so at least one argument is required.
		Logs.i("info", Log_Tag + " Channel_Spreads data =" + data[0]);
		if ("Login".equals(data[0])) {
			FBlogin_SDK(mLoginListener);
		} else if ("share".equals(data[0]) || "PhotoShare".equals(data[0])) {
			// Arguments after the action follow the order title, content, link. Only content
			// (data[2]) and link (data[3]) reach the dialog, and missing ones become "". Example:
			// ("share", "T", "Hi") calls show("Hi", "").
			mShareDialog.show(data.length > 2 ? data[2] : "", data.length > 3 ? data[3] : "");
		}
		return "";
	}

	private BrasariaFBOnCompleteListener mLoginListener = new BrasariaFBOnCompleteListener() {
		@Override
		public void onCompleted(JSONObject object, GraphResponse response) {
			// Uses the token current after login rather than the one onSuccess received; getUserId
			// and getToken assume it is set.
			AccessToken token = AccessToken.getCurrentAccessToken();
			// A fresh map replaces the previous login's values, so a profile without "name" leaves
			// no stale NickName behind.
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
			if (object != null && object.has("name")) {
				Brasaria_Statics.mHashMap_Login.put("NickName", object.optString("name"));
			}
			Brasaria_Statics.mHashMap_Login.put("Uid", token.getUserId());
			Brasaria_Statics.mHashMap_Login.put("accessToken", token.getToken());
			final Brasaria_LoginAuth loginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId,
					new Brasaria_LoginAuth.OnCompleteListener() {
						@Override
						public void onComplete_Success(String brasaria_token, String userinfo) {
							Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
						}

						@Override
						public void onComplete_Fail(int errorcode, String erro) {
							// The Facebook session is dropped before the failure is reported, so a
							// retry goes through a new Facebook login.
							mFacebook_SDK.Logout();
							Brasaria_Statics.LoginFail(errorcode, erro);
						}
					});
			// start() runs on a new thread rather than on the thread that delivered the Graph
			// result.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loginAuth.start();
				}
			}).start();
		}

		@Override
		public void onCancel() {
			// Cancel reports code 11 and error reports code 10, each with a localized string
			// resource as the message.
			Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
		}

		@Override
		public void onError(FacebookException error) {
			Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
		}
	};

	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
		mShareDialog.show(shareContent, shareNetUrl);
	}

	public void onStart() {
	}

	public void Destroyed() {
	}

	/**
	 * Must be called from the activity's onActivityResult, because it is the only path by which
	 * login and share results reach the registered callbacks.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/** {"success": "1" posted / "0" not, "code": "0" posted / "1" cancelled / "2" error, "desc"}. */
	private void shareCallback(String success, String code, String desc) {
		// Without a spreads callback, share results are dropped silently.
		if (Brasaria_Statics.mSpreadsCallBack == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("success", success);
			json.put("code", code);
			json.put("desc", desc);
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Callback_Brasaria_Share", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
