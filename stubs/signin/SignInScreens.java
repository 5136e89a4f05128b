package signin;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the screens of the sign-in and share services (Facebook, Google, Twitter, VK), which can't be had
 * here: a screen is an Intent started for a result; what the player does on it is the next answer a test or try named
 * for that provider (signInNext: signs in, or shares, as that user; cancelNext; failNext), else the player closes it.
 * Its result (resultCode, and the data Intent the provider stand-ins read) is the answer.
 */
public class SignInScreens {
	public static final String ACTION = "signin.SCREEN";
	public static final String EXTRA_PROVIDER = "signin.provider";
	public static final String EXTRA_USER = "signin.user";
	public static final String EXTRA_NAME = "signin.name";
	public static final String EXTRA_TOKEN = "signin.token";
	public static final String EXTRA_ERROR = "signin.error";
	public static final String EXTRA_RESULT = "signin.result";

	private static final Map<String, String[]> mNext = new HashMap<String, String[]>();
	private static int mTokens = 0;

	/** The next screen of provider signs the user userId in (or shares as that user). */
	public static synchronized void signInNext(String provider, String userId) {
		mNext.put(provider, new String[] { "user", userId });
	}

	/** The player closes the next screen of provider. */
	public static synchronized void cancelNext(String provider) {
		mNext.put(provider, new String[] { "cancel", null });
	}

	/** The next screen of provider fails with message. */
	public static synchronized void failNext(String provider, String message) {
		mNext.put(provider, new String[] { "error", message });
	}

	/** A new screen of provider, its answer taken from what was named for it (once). */
	public static synchronized Intent open(String provider) {
		String[] next = mNext.remove(provider);
		Intent screen = new Intent(ACTION).putExtra(EXTRA_PROVIDER, provider);
		if (next == null || "cancel".equals(next[0])) {
			screen.putExtra(EXTRA_RESULT, Activity.RESULT_CANCELED);
		} else if ("error".equals(next[0])) {
			screen.putExtra(EXTRA_RESULT, Activity.RESULT_OK).putExtra(EXTRA_ERROR, next[1]);
		} else {
			screen.putExtra(EXTRA_RESULT, Activity.RESULT_OK).putExtra(EXTRA_USER, next[1])
					.putExtra(EXTRA_NAME, "Player " + next[1])
					.putExtra(EXTRA_TOKEN, provider + "-" + next[1] + "-" + (++mTokens));
		}
		return screen;
	}

	/** Starts a provider's screen from activity for requestCode. */
	public static void start(Activity activity, String provider, int requestCode) {
		activity.startActivityForResult(open(provider), requestCode);
	}

	/** The result code the screen ends with. */
	public static int resultCode(Intent screen) {
		return screen == null ? Activity.RESULT_CANCELED : screen.getIntExtra(EXTRA_RESULT, Activity.RESULT_CANCELED);
	}

	/** True when data is the answer of a provider's screen that signed a user in. */
	public static boolean signedIn(String provider, int resultCode, Intent data) {
		return resultCode == Activity.RESULT_OK && data != null && provider.equals(data.getStringExtra(EXTRA_PROVIDER))
				&& data.getStringExtra(EXTRA_USER) != null;
	}

	/** The error the screen ended with, or null. */
	public static String error(Intent data) {
		return data == null ? null : data.getStringExtra(EXTRA_ERROR);
	}
}
