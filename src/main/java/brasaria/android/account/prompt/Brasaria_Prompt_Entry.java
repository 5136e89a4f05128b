/*
 * Holds the single shared entry point for the privacy protocol dialog and the two values that
 * record the player's answer. openPrivacyProtocol creates and shows at most one
 * Brasaria_Prompt_Open at a time, and closeBrasariaPromptDialog dismisses it and clears the static
 * reference. The player's flag and the last accepted protocol version are stored as strings in the
 * default SharedPreferences of Brasaria_Entry_Model.mActivity. Agreeing in Brasaria_Prompt_Open
 * writes both values, and checkPrivacyProtocolFlag compares them with the server's netInitData.
 * Because every read and write goes through that activity, it must be set before any of these
 * methods run.
 */
package brasaria.android.account.prompt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Prompt_Entry { // 用于打开隐私协议的对外接口

	/**
	 * Preference key for the last accepted protocol version.
	 */
	private static final String Our_PromptUpdate_Ver = "Our_Overseas_PromptUpdateVer";

	/**
	 * Preference key for the stored player flag; agreeing saves "1".
	 */
	private static final String Our_Prompt_Flag = "Our_Overseas_PromptFlag";

	private static Brasaria_Prompt_Open mBrasaria_Prompt_Open;

	private static Brasaria_Prompt_Entry mBrasaria_Prompt_Entry;

	/**
	 * The instance is created on the first call, and that same call also resets the static dialog
	 * reference to null.
	 */
	public static Brasaria_Prompt_Entry getInstance() {
		if (mBrasaria_Prompt_Entry == null) {
			mBrasaria_Prompt_Entry = new Brasaria_Prompt_Entry();
			mBrasaria_Prompt_Open = null;
		}
		return mBrasaria_Prompt_Entry;
	}

	private Brasaria_Prompt_Entry() {

	}

	/**
	 * 判断是否需要打开隐私协议展示弹框 1
	 * 根据返回选项的protocolUrl是否为空来判断 2 根据options中protocolVer字段，与本地存储该字段 ，进行对比操作
	 *
	 * */
	private boolean checkPrivacyProtocolFlag() {
		// Returns true only when netInitData is loaded, its protocol URL is not flagged by IsNull,
		// and either the stored flag is "0" or the stored version differs from the server's; for
		// example, flag "1", stored "1.0" and server "2" gives true.
		Log.i("brasaria_msg", "PrivacyProtocol flag = " + ReadPromptlFlag()
				+ ", ver= " + ReadPromptUpdateVer());

		if (Brasaria_Entry_Model.getInstance().netInitData != null) {
			if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData
					.getProtocolUrl())) {
				Logs.i("info", "Brasaria_Prompt_Entry"
						+ " ProtocolUrl ="
						+ Brasaria_Entry_Model.getInstance().netInitData
								.getProtocolUrl());

				// Despite its name, this holds the server's protocolVer, with null mapped to "".
				String localVer = Brasaria_Entry_Model.getInstance().netInitData
						.getProtocolVer() == null ? "" : Brasaria_Entry_Model
						.getInstance().netInitData.getProtocolVer();
				if ("0".equals(ReadPromptlFlag())) {
					// update
					return true;
				} else {
					if (!ReadPromptUpdateVer().equals(localVer)) { // 根据版本号更新
						// update
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/** 展示隐私协议的打开方式 */
	public void openPrivacyProtocol() {
	}

	/** 展示隐私协议的打开方式 */
	public void openPrivacyProtocol(String showUrl, String flag,
			Prompt_Open_callback mPrompt_Open_callback) {
		// Only one privacy dialog at a time. Later calls are ignored until
		// closeBrasariaPromptDialog clears the reference.
		if (mBrasaria_Prompt_Open == null) {
			// The dialog is always built on Brasaria_Entry_Model.mActivity, not on any caller's
			// context.
			mBrasaria_Prompt_Open = new Brasaria_Prompt_Open(
					Brasaria_Entry_Model.mActivity, showUrl, flag,
					mPrompt_Open_callback);
			mBrasaria_Prompt_Open.show();
		}
	}

	/** 关闭protocol对话框 */
	public void closeBrasariaPromptDialog() {
		// Dismisses the shown dialog and drops the reference, which re-enables
		// openPrivacyProtocol.
		mBrasaria_Prompt_Open.dismiss();
		mBrasaria_Prompt_Open = null;
	}

	/** 获取本地存储的协议版本号 */
	public String ReadPromptUpdateVer() { // 得到本地存储的 版本号
		// Falls back to "1.0" whenever IsNull flags the stored value, so a server version of "1.0"
		// matches even when nothing has been saved yet.
		String version = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getString(Our_PromptUpdate_Ver, "");
		if (Brasaria_Statics.IsNull(version)) {
			return "1.0";
		} else {
			return version;
		}
	}

	/** 获取用户上次操作的情况 */
	public String ReadPromptlFlag() { // 得到本地存储的 flag
		// Defaults to "0", which checkPrivacyProtocolFlag treats as needing the dialog.
		String flag = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getString(Our_Prompt_Flag, "0");
		if (Brasaria_Statics.IsNull(flag)) {
			return "0";
		} else {
			return flag;
		}
	}

	/** 保存当前版本号 */
	public void SavePromptUpdateVer() { // 保存本地的 版本号
		// Prefers the server version, with null read as "", and uses the configured
		// protocolVersionCode only when netInitData is absent. If IsNull flags the result, nothing
		// is written.
		String version = "";
		if (Brasaria_Entry_Model.getInstance().netInitData != null) {
			version = Brasaria_Entry_Model.getInstance().netInitData
					.getProtocolVer() == null ? "" : Brasaria_Entry_Model
					.getInstance().netInitData.getProtocolVer();
		} else {
			version = Brasaria_Statics.get_cfg_value("protocolVersionCode");
		}

		if (!Brasaria_Statics.IsNull(version)) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					Brasaria_Entry_Model.mActivity).edit();
			editor.putString(Our_PromptUpdate_Ver, version);
			// commit writes synchronously, so the next ReadPromptUpdateVer already sees the new
			// version.
			editor.commit();
		}
	}

	/** 保存用户操作 */
	public void SavePromptlFlag(String flag) { // 保存本地的 flag
		// The flag is stored as given, without any check.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).edit();
		editor.putString(Our_Prompt_Flag, flag);
		editor.commit();
	}

	/** 隐私协议对话框的返回监听，用于仍然返回打开 隐私协议的游戏 */
	public interface Prompt_Open_callback {
		public void OpenSuccess(int open_status);

		public void OpenFail(int open_status);
	}

}
