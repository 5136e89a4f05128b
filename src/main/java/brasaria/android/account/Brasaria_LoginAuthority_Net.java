/*
 * Sends the SDK's own account requests: quick guest registration, registration with account and
 * password, login, and binding a guest to an account. Each public method picks an Action value and
 * a loginFlag and calls send. send records the action, clears the stop flag, builds the head from
 * getHead, attaches a userInfo object and sends it. The inherited Response path calls mCallback,
 * an adapter that adds the saved mAction and forwards to Login_Net_callback. The action and the
 * stop flag are per instance, so each instance should have only one request in flight.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 自有帐号的登录/注册接口 (userLoginMgr.do, 接口号 0003)
 * 快速注册(游客)、帐号密码注册、帐号密码登录、游客绑定帐号
 * @ClassName: Brasaria_LoginAuthority_Net
 */
public class Brasaria_LoginAuthority_Net extends Brasaria_Account_Net_NewQuickLogin {

	private static final String Log_Tag = "Brasaria_LoginAuthority_Net  ==>";

	/** 回调里的操作类型 **/
	public final static int Action_Login = 0;// 帐号密码登录
	public final static int Action_RegistQuick = 1;// 快速注册(游客)
	public final static int Action_Regist = 2;// 帐号密码注册
	public final static int Action_Bind = 3;// 游客绑定帐号密码

	/** 请求里的 loginFlag **/
	private final static int LoginFlag_Regist = 1;
	private final static int LoginFlag_RegistQuick = 2;
	private final static int LoginFlag_Bind = 3;
	private final static int LoginFlag_Login = 11;

	/**
	 * 登录结果回调
	 */
	public interface Login_Net_callback {
		/**
		 * @param action 操作类型 Action_*
		 * @param tokenId 后台返回的 tokenId
		 * @param response 后台返回的全部内容 (含 userInfo)
		 */
		public void LoginSuccess(int action, String tokenId, JSONObject response);

		/**
		 * @param action 操作类型 Action_*
		 * @param code 后台的 reset 错误码 (-2 地址错误, -3 无数据)
		 * @param msg 提示
		 */
		public void LoginFail(int action, int code, String msg);
	}

	private Login_Net_callback mLogin_Net_callback;

	/**
	 * Overwritten by every send and read only when the reply arrives. If a second request starts
	 * before the first reply, both replies report the second action.
	 */
	private int mAction = Action_Login;

	/** 网络请求是否停止 (停止后不再回调) **/
	private boolean Net_stop = false;

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		super(context, null);
		mLogin_Net_callback = callback;
		// Passes the result on with mAction added. A null Login_Net_callback drops the result
		// without error.
		mCallback = new Account_Net_callback() {

			@Override
			public void AccountNetSuccess(String token, JSONObject userInfo) {
				if (mLogin_Net_callback != null)
					mLogin_Net_callback.LoginSuccess(mAction, token, userInfo);
			}

			@Override
			public void AccountNetFail(int type, String Code) {
				if (mLogin_Net_callback != null)
					mLogin_Net_callback.LoginFail(mAction, type, Code);
			}
		};
	}

	/**
	 * 设置网络请求是否停止
	 */
	public void setNetStop(boolean stop) {
		Net_stop = stop;
	}

	/**
	 * 快速注册(游客), 同一设备得到同一个游客帐号
	 * @param userName 可为空, 为空时由后台生成
	 */
	public void RegistQuick(String userName) {
		// A guest request sends no token and an empty password.
		send(Action_RegistQuick, LoginFlag_RegistQuick, "", userName, "");
	}

	/**
	 * 帐号密码注册
	 */
	public void Regist(String userName, String userPwd) {
		send(Action_Regist, LoginFlag_Regist, "", userName, userPwd);
	}

	/**
	 * 帐号密码登录
	 */
	public void Login(String userName, String userPwd) {
		send(Action_Login, LoginFlag_Login, "", userName, userPwd);
	}

	/**
	 * 当前游客帐号绑定帐号密码
	 */
	public void BindAccount(String userName, String userPwd) {
		// Binding sends the current user's token, so it needs a logged-in guest in the shared
		// userInfo.
		send(Action_Bind, LoginFlag_Bind,
				Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
				userName, userPwd);
	}

	private void send(int action, int loginFlag, String tokenId,
			String userName, String userPwd) {
		mAction = action;
		// Clears any earlier stop, so a stop called for an old request cannot drop the reply to
		// this one.
		Net_stop = false;
		if (!IsUrl())
			return;
		// Sets the inherited message to the login failure text before the request goes out.
		message = Brasaria_GetResId.GetString(mContext, "brasaria_net_login_fail");
		JSONObject mHead = getHead(loginFlag, tokenId);
		try {
			String mUniqueId = Brasaria_Account_GetDeviceUniqueId
					.ReadDeviceUniqueId();
			JSONObject userInfoJson = new JSONObject();
			// Null name or password is sent as an empty string. A null device id is handled the
			// same way below.
			userInfoJson.put("userName", userName == null ? "" : userName);
			userInfoJson.put("userPwd", userPwd == null ? "" : userPwd);
			userInfoJson.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userInfoJson.put("mobile", "");
			userInfoJson.put("email", "");
			userInfoJson.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userInfoJson.put("IDFA", "");
			userInfoJson.put("deviceUniqueID", mUniqueId == null ? ""
					: mUniqueId);
			mHead.put("userInfo", userInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "send action = " + action + " loginFlag = " + loginFlag);
		net_execute(mHead.toString());
	}

	@Override
	protected boolean Response(String response) {
		// After setNetStop(true), the reply is dropped and neither callback fires. A loading
		// indicator the caller started is then not stopped by this path.
		if (Net_stop) {
			Logs.i("info", Log_Tag + "Response is stopped");
			return true;
		}
		return super.Response(response);
	}

}
