package brasaria.android.channels.Vk;

import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKError;
import com.vk.sdk.VKSdk;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * VK login: the result comes back through the activity result (request code 282) and goes to the login callback as
 * a map (userId, accessToken, email).
 */
public class Brasaria_Vk_Charging {

	public interface VK_Login_callback {
		void LoginSuccess(HashMap<String, String> mMap);

		void LoginFail(int code, String data);
	}

	private VK_Login_callback mVK_Login_callback;

	private VKCallback<VKAccessToken> mVKCallback = new VKCallback<VKAccessToken>() {
		@Override
		public void onResult(VKAccessToken token) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", token.userId);
			map.put("accessToken", token.accessToken);
			map.put("email", token.email);
			mVK_Login_callback.LoginSuccess(map);
		}

		@Override
		public void onError(VKError error) {
			mVK_Login_callback.LoginFail(error.errorCode, error.errorMessage);
		}
	};

	public void Init() {
	}

	public void setBrasariaVK_Login_callback(VK_Login_callback callback) {
		mVK_Login_callback = callback;
	}

	public void vk_Login() {
		VKSdk.login(Brasaria_Entry_Model.mActivity, "email");
	}

	/** Logs VK out without telling the game. */
	public void vk_logout() {
		VKSdk.logout();
	}

	/** Logs VK out and tells the game. */
	public void logout() {
		vk_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		VKSdk.onActivityResult(requestCode, resultCode, data, mVKCallback);
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void Destroyed() {
	}
}
