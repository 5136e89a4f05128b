/*
 * Wraps one TwitterAuthClient, created in Init, for login and uses TweetComposer for shares; both
 * results come in through onActivityResultBrasariaPay. Init has to run first, since the auth
 * client is null until then. The login callback must be set before loginToTwitter, because it is
 * called without a null check.
 */
package brasaria.android.channels.twitter.libs;

import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TweetComposer;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Twitter login and share. The login result comes back through the activity result (request code 140) and goes to
 * the login callback as a map (userId, userName, token, secret); a share (request code 1010150) goes to the share
 * listener.
 */
public class Brasaria_Twitter_Charging {
	/**
	 * Given to TweetComposer and matched in onActivityResultBrasariaPay to route the share result.
	 */
	public static final int SHARE_REQUEST_CODE = 1010150;

	public interface Brasaria_Twitter_Login_callback {
		void LoginSuccess(HashMap<String, String> item);

		void LoginFail(int status, String message);
	}

	public interface Brasaria_TwitterShareListener {
		void Brasaria_Success(String message);

		void Brasaria_Fail(String message);
	}

	private TwitterAuthClient mTwitterAuthClient;
	private Brasaria_Twitter_Login_callback mLogin_callback;
	private Brasaria_TwitterShareListener mShareListener;

	public void Init() {
		mTwitterAuthClient = new TwitterAuthClient();
	}

	/**
	 * Creates the auth client and sets the share listener in one call.
	 */
	public void Init(Brasaria_TwitterShareListener listener) {
		Init();
		setOnShareListener(listener);
	}

	public void setBrasaria_Twitter_Login_callback(Brasaria_Twitter_Login_callback callback) {
		mLogin_callback = callback;
	}

	public void setOnShareListener(Brasaria_TwitterShareListener listener) {
		mShareListener = listener;
	}

	public void loginToTwitter() {
		mTwitterAuthClient.authorize(Brasaria_Entry_Model.mActivity, new Callback<TwitterSession>() {
			@Override
			public void success(TwitterSession session) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("userId", session.getUserId());
				item.put("userName", session.getUserName());
				item.put("token", session.getToken());
				item.put("secret", session.getSecret());
				mLogin_callback.LoginSuccess(item);
			}

			@Override
			public void failure(TwitterException exception) {
				// Twitter failures always report status 0, with the exception's message as the
				// text.
				mLogin_callback.LoginFail(0, exception.getMessage());
			}
		});
	}

	/** Logs Twitter out and tells the game. */
	public void logout() {
		twitter_logout();
		Brasaria_Statics.LogoutSuccess();
	}

	/** Logs Twitter out without telling the game. */
	public void twitter_logout() {
		TwitterAuthClient.logOut();
	}

	/** "twitter_share" (text) and "twitter_PhotoShare" (text, image path). */
	public String Channel_Spreads(String... data) {
		// data[0] is read before any check, so at least one argument is required.
		Logs.i("info", "Brasaria_Twitter_Charging Channel_Spreads data =" + data[0]);
		if ("twitter_share".equals(data[0]) || "twitter_PhotoShare".equals(data[0])) {
			// A missing text or image path becomes an empty string; for example, ("twitter_share",
			// "hi") shares "hi" with no image.
			TweetComposer.show(Brasaria_Entry_Model.mActivity, data.length > 1 ? data[1] : "",
					data.length > 2 ? data[2] : "", SHARE_REQUEST_CODE);
		}
		// Always returns an empty string, whatever the command.
		return "";
	}

	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
		// Only content, URL and image path are used; content "Win" and URL "x" give the text "Win
		// x".
		TweetComposer.show(Brasaria_Entry_Model.mActivity, shareContent + " " + shareNetUrl, shareLocalImgPath,
				SHARE_REQUEST_CODE);
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// The auth client's own request code is checked first; any code other than it and the
		// share code is ignored.
		if (requestCode == mTwitterAuthClient.getRequestCode()) {
			mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == SHARE_REQUEST_CODE && mShareListener != null) {
			// TweetComposer.posted decides between success and failure, and both report an empty
			// message.
			if (TweetComposer.posted(resultCode, data)) {
				mShareListener.Brasaria_Success("");
			} else {
				mShareListener.Brasaria_Fail("");
			}
		}
	}
}
