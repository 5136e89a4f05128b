/*
 * Each Get_HttpString call sends one GET or POST over a fresh HttpURLConnection and returns the
 * body decoded as UTF-8. The call first resets URL, errorMsg and mErrorCode and then records its
 * outcome in them, so these fields describe only the latest call, and concurrent calls on one
 * instance overwrite each other's values. The connection is disconnected in finally on every path
 * once it has been opened.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * 用 HttpURLConnection 发送 POST / GET 请求，返回响应体文本（UTF-8）。
 * 失败（网络错误、非 2xx 状态码）时返回 null，并在 URL / errorMsg / mErrorCode 中留下原因。
 */
public class Brasaria_Go_Http {
	private static final String TAG = "Brasaria_Go_Http";

	/** 请求超时（毫秒），Brasaria_Statics.setHttpTimeOut 可修改；Get_HttpString 的 timeOut 为 0 时使用 */
	public static int TimeOutForGame = 30000;

	/** 最近一次请求的地址 */
	public String URL;
	/** 最近一次请求失败的原因，成功时为 null */
	public String errorMsg;
	/** 最近一次请求的 HTTP 状态码；未得到响应时为 -1 */
	public int mErrorCode;

	/** context 不参与请求（请求不依赖 Android 的网络设置） */
	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * 发送请求
	 * @param url 地址
	 * @param params 参数（表单格式 a=1&b=2）；POST 时作为请求体，GET 时拼在地址后
	 * @param useCaches 是否使用缓存
	 * @param isPost true: POST, false: GET
	 * @param headers 请求头，可为 null
	 * @param timeOut 连接与读取超时（毫秒），0 表示使用 TimeOutForGame
	 * @return 响应体文本；失败返回 null
	 */
	public String Get_HttpString(String url, String params, boolean useCaches, boolean isPost,
			HashMap<String, String> headers, int timeOut) {
		URL = url;
		errorMsg = null;
		mErrorCode = -1;
		if (url == null || url.length() == 0) {
			errorMsg = "url is empty";
			Logs.e(TAG, "Get_HttpString, url is empty");
			return null;
		}
		// Zero or a negative value selects the shared default, and the same value is used for both
		// the connect and read timeouts. For example, 0 gives 30000 while the default is
		// unchanged, and 5000 gives 5000.
		int time = timeOut > 0 ? timeOut : TimeOutForGame;
		String requestUrl = url;
		if (!isPost && params != null && params.length() > 0) {
			requestUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new java.net.URL(requestUrl).openConnection();
			connection.setConnectTimeout(time);
			connection.setReadTimeout(time);
			connection.setUseCaches(useCaches);
			connection.setRequestMethod(isPost ? "POST" : "GET");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					if (header.getKey() != null && header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if (isPost) {
				// Null params send an empty body. Fixed-length streaming needs the exact UTF-8
				// byte count, not the character count: "名=1" is 3 characters but 5 bytes.
				byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				// This is set after the caller's headers, so it replaces any Content-Type the
				// caller supplied.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream os = connection.getOutputStream();
				os.write(body);
				os.flush();
				os.close();
			}
			// If this throws, mErrorCode stays -1 and the catch records the exception text
			// instead.
			mErrorCode = connection.getResponseCode();
			// Only 2xx codes succeed. For example, 204 returns an empty string, while 304 or 404
			// return null with errorMsg "http status 404".
			if (mErrorCode < 200 || mErrorCode >= 300) {
				errorMsg = "http status " + mErrorCode;
				Logs.e(TAG, "Get_HttpString, url == " + url + ", " + errorMsg);
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			errorMsg = e.toString();
			Logs.e(TAG, "Get_HttpString, url == " + url + ", e == " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
