/*
 * Customer-service request outcome, delivered as a JSONObject for both success and failure.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * 客服请求回调
 */
public interface Brasaria_OpServiceCallBack {

	public void Brasaria_Success(JSONObject data);

	public void Brasaria_Fail(JSONObject error);
}
