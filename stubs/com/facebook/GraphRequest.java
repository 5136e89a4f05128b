package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph API requests (com.facebook), which can't be had here: the "me" request answers the
 * user of its access token (id, and name from the signed-in profile), on the main thread.
 */
public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		mToken = token;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public static void executeBatchAsync(GraphRequest... requests) {
		for (final GraphRequest request : requests) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.complete();
				}
			});
		}
	}

	private void complete() {
		JSONObject me = null;
		if (mToken != null) {
			me = new JSONObject();
			try {
				me.put("id", mToken.getUserId());
				Profile profile = Profile.getCurrentProfile();
				String fields = mParameters.getString("fields", "");
				if (profile != null && mToken.getUserId().equals(profile.getId()) && fields.contains("name")) {
					me.put("name", profile.getName());
				}
			} catch (JSONException e) {
				me = null;
			}
		}
		mCallback.onCompleted(me, new GraphResponse(me));
	}
}
