package brasaria.android.sdkjni;

import android.content.Context;

import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Stand-in for the native library libbrasaria_sdk_a (loaded by Brasaria_Entry with
 * System.loadLibrary("brasaria_sdk_a")), which cannot be had. Plain Java, only the members the SDK
 * calls. It holds the SDK's fixed key (PUBLIC_KEY), the key the server stand-in also uses:
 * - getPublicKey(): the key that encrypts each request's random SecretKey into the "dk" field;
 * - EncryptToDESFromKey(data, secretKey): the whole request body
 *   "jsonStr=" + DES(data, secretKey) + "&dk=" + DES(secretKey, PUBLIC_KEY) (the push net's);
 * - DecryptByDESFromKey(data): decrypts text encrypted with PUBLIC_KEY (push replies, the offline
 *   fee configuration).
 * DES is DK_CreateSecret's (DES/ECB/PKCS5Padding, hex text). Null in gives null out.
 */
public class brasaria_android_SdkJni {
	private static final String TAG = "brasaria_android_SdkJni";

	/** The SDK's fixed key, shared with the server stand-in. */
	private static final String PUBLIC_KEY = "bRs9k2Qa";

	/**
	 * The native library's own work here (it runs before getPublicKey) is not reproduced: nothing
	 * is checked or granted.
	 */
	public void RunSign(Context context) {
		Logs.i(TAG, "RunSign, context == " + context);
	}

	public String getPublicKey() {
		return PUBLIC_KEY;
	}

	/**
	 * Builds the request body: "jsonStr=" + DES(data, secretKey) + "&dk=" + DES(secretKey, PUBLIC_KEY).
	 * Null when data or secretKey is null or cannot be encrypted.
	 */
	public String EncryptToDESFromKey(String data, String secretKey) {
		String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(data, secretKey);
		String dk = DK_CreateSecret.EncryptByDESFromStringKey(secretKey, PUBLIC_KEY);
		if (jsonStr == null || dk == null) {
			return null;
		}
		return "jsonStr=" + jsonStr + "&dk=" + dk;
	}

	/** Decrypts text encrypted with PUBLIC_KEY; null when data is null or cannot be decrypted. */
	public String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, PUBLIC_KEY);
	}
}
