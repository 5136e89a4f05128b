/*
 * Sends the customer-service requests and turns their replies into callbacks. postRequest merges
 * the common player and game fields from ReqData_common with per-call options and encrypts them
 * into a jsonStr/dk form body. It then posts the body on a new thread. parseReply decrypts the
 * answer, and answer() posts success or failure to the main thread. toUpdateImage follows the same
 * path but sends a multipart body built by postImageFile. The base address is read from
 * getGscFrontUrl at each call, so a changed init reply takes effect on the next request.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 客服的网络请求：问题类型列表、提交问题、上传截图、新回复查询。
 * 地址为初始化回复的 initGscFront.url（没有时用 brasaria.cfg 的 initGscUrl）。
 * 请求体与其它接口相同：jsonStr=DES(json, SecretKey)&dk=SecretDK，回复用 SecretKey 解密；
 * status "0" 且 reset "1000" 为成功。回调都在主线程上。
 */
public class Brasaria_OpService_Net {
	private static final String Log_Tag = "OpService_Net ==>";
	/** 客服问题页 */
	public static final String PATH_QUESTION_PAGE = "/question/index.html";
	/** 问题回复页 */
	public static final String PATH_REPLY_PAGE = "/question/reply.html";
	/** 问题类型列表 */
	public static final String PATH_TYPE_LIST = "/question/typeList.do";
	/** 提交问题 */
	public static final String PATH_SUBMIT = "/question/submit.do";
	/** 上传截图（multipart） */
	public static final String PATH_UPLOAD_IMAGE = "/question/uploadImage.do";
	/** 新回复查询 */
	public static final String PATH_NEW_REPLY = "/question/newReply.do";

	/**
	 * One shared instance. getInstance replaces its context with any non-null argument, so
	 * requests use the latest context passed in.
	 */
	private static Brasaria_OpService_Net mInstance;
	private Context mContext;
	/**
	 * Bound to the main looper, so the callbacks posted by answer() run on the UI thread even
	 * though the requests run on worker threads.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Brasaria_OpService_Net(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance with whatever context it gets. Any later non-null
	 * context replaces the stored one.
	 */
	public static Brasaria_OpService_Net getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Net(context);
		}
		if (context != null) {
			mInstance.mContext = context;
		}
		return mInstance;
	}

	/**
	 * 网页请求带的包头，与其它接口的请求头相同
	 */
	public static Map<String, String> getHeader() {
		return Brasaria_Statics.getHeader();
	}

	/**
	 * 客服地址：初始化回复的 initGscFront.url，没有时用 brasaria.cfg 的 initGscUrl
	 */
	public static String getGscFrontUrl() {
		// The address from the init reply is preferred. IsNull then falls back to the local config
		// value, and null is returned if both are empty. One trailing slash is removed, so a base
		// ending in "/" plus "/question/…" never gives a double slash; a base ending in "//" keeps
		// one.
		String url = null;
		if (Brasaria_Entry_Model.getInstance().netInitData != null) {
			url = Brasaria_Entry_Model.getInstance().netInitData.getGscFrontUrl();
		}
		if (Brasaria_Statics.IsNull(url)) {
			url = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
		}
		if (Brasaria_Statics.IsNull(url)) {
			return null;
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * 页面地址的公共参数
	 */
	public static String getPageParams() {
		// Every value is URL-encoded, and missing user or game info becomes an empty value; for
		// example, no game info gives "roleId=&serverId=". The order is fixed: serviceId,
		// channelId, localeId, userId, roleId, serverId, language.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		GameInfo gameInfo = model.mGameInfo;
		StringBuilder sb = new StringBuilder();
		sb.append("serviceId=").append(encode(model.localInitData.serviceId));
		sb.append("&channelId=").append(encode(model.localInitData.channelId));
		sb.append("&localeId=").append(encode(model.localInitData.localeId));
		sb.append("&userId=").append(encode(model.userInfo == null ? null : model.userInfo.getUserID()));
		sb.append("&roleId=").append(encode(gameInfo == null ? null : gameInfo.getRoleId()));
		sb.append("&serverId=").append(encode(gameInfo == null ? null : gameInfo.getGameServerId()));
		sb.append("&language=").append(encode(Brasaria_LocaleUtils.getUserLocaleString(Brasaria_Entry_Model.mActivity)));
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Replaces null with an empty string, so every field is sent as a string.
	 */
	private static String isStringNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 每个请求都带的公共部分
	 */
	private JSONObject ReqData_common() throws Exception {
		// Every key is always present with a string value. The value is empty when the user, the
		// game info or the value itself is missing; this includes the login token, taken from the
		// current user.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		GameInfo gameInfo = model.mGameInfo;
		JSONObject object = new JSONObject();
		object.put("serviceId", isStringNull(model.localInitData.serviceId));
		object.put("channelId", isStringNull(model.localInitData.channelId));
		object.put("deviceGroupId", isStringNull(model.localInitData.deviceGroupId));
		object.put("localeId", isStringNull(model.localInitData.localeId));
		object.put("userId", isStringNull(model.userInfo == null ? null : model.userInfo.getUserID()));
		object.put("tokenId", isStringNull(model.userInfo == null ? null : model.userInfo.getUserToken()));
		object.put("roleId", isStringNull(gameInfo == null ? null : gameInfo.getRoleId()));
		object.put("roleName", isStringNull(gameInfo == null ? null : gameInfo.getRoleName()));
		object.put("serverId", isStringNull(gameInfo == null ? null : gameInfo.getGameServerId()));
		object.put("gameVersion", isStringNull(gameInfo == null ? null : gameInfo.getGameVersion()));
		object.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
		object.put("language", isStringNull(Brasaria_LocaleUtils.getUserLocaleString(Brasaria_Entry_Model.mActivity)));
		return object;
	}

	/**
	 * This is the form body for postRequest: the JSON text encrypted with SecretKey under jsonStr,
	 * plus SecretDK under dk.
	 */
	private String envelope(JSONObject json) {
		return "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
	}

	/**
	 * 解密并解析回复，失败时为 null
	 */
	private JSONObject parseReply(String reply) {
		// Empty replies, empty decrypted text, decryption errors and invalid JSON all return null.
		// answer() reports a null reply as a failure with reset "-1".
		if (Brasaria_Statics.IsNull(reply)) {
			return null;
		}
		try {
			String data = DK_CreateSecret.DecryptByDESFromStringKey(reply, Brasaria_Statics.SecretKey);
			Logs.i("info", Log_Tag + "reply = " + data);
			if (Brasaria_Statics.IsNull(data)) {
				return null;
			}
			return new JSONObject(data);
		} catch (Exception e) {
			Logs.e("info", Log_Tag + "parseReply e = " + e);
			return null;
		}
	}

	/**
	 * Both fields must match: status "0" and reset "1000". A reply with status "0" but any other
	 * reset is a failure and is passed to Brasaria_Fail unchanged.
	 */
	private static boolean isSuccess(JSONObject reply) {
		return reply != null && "0".equals(reply.optString("status")) && "1000".equals(reply.optString("reset"));
	}

	/**
	 * Local error object shaped like a server reply. Its status is "-1", so isSuccess always
	 * rejects it.
	 */
	private static JSONObject failJson(String reset, String desc) {
		JSONObject error = new JSONObject();
		try {
			error.put("status", "-1");
			error.put("reset", reset);
			error.put("desc", desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 在主线程回调：成功给整个回复，失败给回复（或 reset 为 -1 的错误）
	 */
	private void answer(final JSONObject reply, final Brasaria_OpServiceCallBack callBack) {
		// With no callback the result is dropped and nothing is posted.
		if (callBack == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// There are three outcomes. Success gets the reply, a null reply gets
				// failJson("-1", "no reply"), and any other reply goes to Brasaria_Fail as
				// received.
				if (isSuccess(reply)) {
					callBack.Brasaria_Success(reply);
				} else if (reply == null) {
					callBack.Brasaria_Fail(failJson("-1", "no reply"));
				} else {
					callBack.Brasaria_Fail(reply);
				}
			}
		});
	}

	/**
	 * 发送加密的请求，在后台线程里执行
	 */
	private void postRequest(final String path, final JSONObject options, final Brasaria_OpServiceCallBack callBack) {
		// The address is checked before the body is built. With no address the callback still gets
		// a failure, posted to the main thread.
		final String gscUrl = getGscFrontUrl();
		if (gscUrl == null) {
			Logs.e("info", Log_Tag + "gsc front url is null");
			answer(null, callBack);
			return;
		}
		final String url = gscUrl + path;
		String params;
		try {
			// The common fields go in first and the options are copied over them, so an option
			// with the same key as a common field replaces it.
			JSONObject json = ReqData_common();
			if (options != null) {
				java.util.Iterator<String> keys = options.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					json.put(key, options.get(key));
				}
			}
			Logs.i("info", Log_Tag + "url = " + url + " params = " + json.toString());
			params = envelope(json);
		} catch (Exception e) {
			Logs.e("info", Log_Tag + "postRequest e = " + e);
			answer(null, callBack);
			return;
		}
		// Copied into a final local so the worker thread can use it.
		final String body = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				// Each call runs on its own new thread. The reply string is decrypted on that
				// thread, and only the callback is posted back to the main thread.
				String res = http.Get_HttpString(url, body, false, true, Brasaria_Statics.getHeader(), 0);
				answer(parseReply(res), callBack);
			}
		}).start();
	}

	/**
	 * 问题类型列表，成功的回复带 typeList:[{categoryId, categoryName}]
	 */
	public void getQuestionlist(Brasaria_OpServiceCallBack callBack) {
		// No extra options are added, so the body carries only the common fields.
		postRequest(PATH_TYPE_LIST, null, callBack);
	}

	/**
	 * 提交问题，成功的回复带 qId、childId、index（上传截图时用）
	 */
	public void toSubmitQuestion(String questionType, String describe, String phone, String email, String imageCount,
			Brasaria_OpServiceCallBack callBack) {
		// Nulls become empty strings. imageCount is sent as text, for example "2" when two
		// screenshots are attached.
		JSONObject options = new JSONObject();
		try {
			options.put("categoryId", isStringNull(questionType));
			options.put("content", isStringNull(describe));
			options.put("phone", isStringNull(phone));
			options.put("email", isStringNull(email));
			options.put("imageCount", isStringNull(imageCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
		postRequest(PATH_SUBMIT, options, callBack);
	}

	/**
	 * 查询客服问题是否有新回复：0 有新回复，1 没有，其它为错误（-1 无回复/无地址，2 服务器拒绝）
	 */
	public void getNewReplyInfo(final Brasaria_OpService_Entry.BrasariaOpServiceCallBack callBack) {
		// Wraps the caller's int callback. On success, isNewReply "1" maps to 0, "0" maps to 1,
		// and any other value to 2. On failure, reset "-1" (as made by failJson when there is no
		// address or no readable reply) maps to -1, and any other failure maps to 2.
		postRequest(PATH_NEW_REPLY, null, new Brasaria_OpServiceCallBack() {

			@Override
			public void Brasaria_Success(JSONObject data) {
				String newReply = data.optString("isNewReply");
				int code;
				if ("1".equals(newReply)) {
					code = 0;
				} else if ("0".equals(newReply)) {
					code = 1;
				} else {
					code = 2;
				}
				if (callBack != null) {
					callBack.Brasaria_OpServiceResult(code);
				}
			}

			@Override
			public void Brasaria_Fail(JSONObject error) {
				int code = "-1".equals(error == null ? "-1" : error.optString("reset")) ? -1 : 2;
				if (callBack != null) {
					callBack.Brasaria_OpServiceResult(code);
				}
			}
		});
	}

	/**
	 * 上传已选的截图（一个 multipart 请求）。图片在调用时取出，调用之后清空图片不影响上传。
	 */
	public void toUpdateImage(String qId, String childId, String index, final Brasaria_OpServiceCallBack callBack) {
		final String gscUrl = getGscFrontUrl();
		Brasaria_OpService_Update_Image images = Brasaria_OpService_Update_Image.getInstance();
		// names, types and datas are parallel arrays. Entry i is uploaded as part "image" + i, so
		// two screenshots become image0 and image1.
		final int count = images.getUpdateImageCount();
		final String[] names = new String[count];
		final String[] types = new String[count];
		final byte[][] datas = new byte[count][];
		for (int i = 0; i < count; i++) {
			names[i] = images.getUpdateImgName(i);
			types[i] = images.getUpdateImgType(i);
			datas[i] = images.getUpdateImgData(i);
		}
		// With no address or no selected images, the callback gets a failure and nothing is sent.
		if (gscUrl == null || count <= 0) {
			answer(null, callBack);
			return;
		}
		final String body;
		try {
			JSONObject json = ReqData_common();
			json.put("qId", isStringNull(qId));
			json.put("childId", isStringNull(childId));
			json.put("index", isStringNull(index));
			// imageCount is the number of images actually uploaded, not a value supplied by the
			// caller.
			json.put("imageCount", Integer.toString(count));
			Logs.i("info", Log_Tag + "toUpdateImage params = " + json.toString());
			// Only the encrypted JSON is kept here; postImageFile writes dk as its own part.
			body = DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey);
		} catch (Exception e) {
			Logs.e("info", Log_Tag + "toUpdateImage e = " + e);
			answer(null, callBack);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = postImageFile(gscUrl + PATH_UPLOAD_IMAGE, body, names, types, datas);
				answer(parseReply(res), callBack);
			}
		}).start();
	}

	/**
	 * multipart/form-data：jsonStr、dk 与 image0、image1 文件
	 */
	private String postImageFile(String url, String jsonStr, String[] names, String[] types, byte[][] datas) {
		// The boundary includes the current time, so it differs per request. The body is written
		// by hand with CRLF line ends.
		String boundary = "----BrasariaOpService" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts of 30 seconds for connect and read bound how long the worker thread waits
			// on the upload.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The same extra headers as the other requests are added after Content-Type.
			HashMap<String, String> header = Brasaria_Statics.getHeader();
			for (Map.Entry<String, String> entry : header.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, boundary, "jsonStr", jsonStr);
			writeField(out, boundary, "dk", Brasaria_Statics.SecretDK);
			// Each file part carries its part name, the stored file name and its content type,
			// followed by the raw bytes and a CRLF.
			for (int i = 0; i < datas.length; i++) {
				out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				out.write(("Content-Disposition: form-data; name=\"image" + i + "\"; filename=\"" + names[i] + "\"\r\n")
						.getBytes("UTF-8"));
				out.write(("Content-Type: " + types[i] + "\r\n\r\n").getBytes("UTF-8"));
				out.write(datas[i]);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary ends with "--" to mark that no more parts follow.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			Logs.i("info", Log_Tag + "postImageFile code = " + code);
			// Any status other than 200 returns null, which parseReply and answer() report as a
			// failure with reset "-1".
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The reply is read as UTF-8 and trimmed, so surrounding whitespace does not reach
			// decryption.
			return bos.toString("UTF-8").trim();
		} catch (Exception e) {
			Logs.e("info", Log_Tag + "postImageFile e = " + e);
			return null;
		} finally {
			// Disconnect runs on success, on error and on a non-200 status alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes one text part; a null value is sent as an empty field.
	 */
	private void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
		out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(isStringNull(value).getBytes("UTF-8"));
		out.write("\r\n".getBytes("UTF-8"));
	}
}
