/*
 * Checks a server for a newer version and, when one is offered, shows a dialog that lets the user
 * download it through the browser, postpone it or leave the game. checkUpdate fetches and decrypts
 * a JSON reply on a worker thread, builds an UpdateInfo and posts showUpdateDialog to a Handler
 * made with the manager. showUpdateDialog skips an optional version the user has muted in shared
 * preferences. The dialog's buttons lead to confirmUpdate or cancelUpdate. These may store the
 * muted version, open the download URL, ask again off Wi-Fi, call exit for a forced update and
 * rerun login when Brasaria_IsUpdate_Login is set.
 */
package brasaria.android.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

public class UpdateManager {
	private Context mContext;
	private UpdateDialog mUpdateDialog;
	
	/**
	 * Bound to the thread that constructs the manager, so checkUpdate can bring the dialog back
	 * onto it; that thread needs a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler();
	
	private UpdateCallback mUpdateCallback;
	
	public UpdateManager(Context context, UpdateCallback updateCallback) {
		this.mContext = context;
		this.mUpdateCallback = updateCallback;
	}
	
	/**
	 * 获取设置了不再提示的版本名称
	 */
	private String getNotToastVersion(){
		// Returns null until some version has been muted.
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		return preference.getString(PREF_NOT_TOAST_VERSION, null);
	}
	
	/**
	 * 使用wifi
	 */
	private boolean isUsingWifi(){
		return DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).WifiNetIsEnable();
	}

	/**
	 * Key shared by the getter and setter; only one version name is kept, so muting a newer
	 * version replaces the older one.
	 */
	private final String PREF_NOT_TOAST_VERSION = "brasaria_not_toast_version";
	/**
	 * 设置不在提示时记录的版本名称，如"1.0.1"
	 * 
	 * @param versionName
	 */
	private void setNotToastVersion(String versionName) {
		PreferenceManager.getDefaultSharedPreferences(mContext).
			edit().putString(PREF_NOT_TOAST_VERSION, versionName).commit();
	}

	private void showUpdateDialog(UpdateInfo info) {
		Logs.d("info", "start showUpdateDialog");
		// Forced updates ignore the mute: with "1.0.1" stored and a reply for "1.0.1", code 2
		// returns here with no dialog, while code 1 still shows it.
		if (!info.forceUpdate) {
			//不是强制更新时，判断该版本是否已设置不再提示
			String lastNotToastVersion = getNotToastVersion();
			if (lastNotToastVersion != null && lastNotToastVersion.equals(info.newVersionName)) {
				Logs.e("info", "lastNotToastVersion:" + lastNotToastVersion + " newversion:" + info.newVersionName);
				return;
			}
		}
		
		// Set when the dialog is about to show; onClick and a no-update reply clear it again.
		Brasaria_Statics.Brasaria_IsUpdate = true;//版本更新
		//弹出对话框提示
		mUpdateDialog = new UpdateDialog(mContext);
		// setUpdateInfo must come before show, because onCreate runs on the first show and reads
		// mUpdateInfo.
		mUpdateDialog.setUpdateInfo(info).show();
	}
	
	/**
	 * 开始手机浏览器下载
	 * 
	 * @param url
	 */
	private void startDownload(String url) {
		//启动手机浏览器下载
		final Uri uri = Uri.parse(url);
		// ACTION_VIEW hands the URL to whatever app handles it, normally the browser, which
		// performs the download.
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 
		mContext.startActivity(intent);
	}
	
	/**
	 * 网络访问获取更新信息
	 * @param url
	 */
	public void checkUpdate(final String url) {
		// Network and decryption stay off the UI thread; only the dialog step is posted back.
		new Thread() {
			@Override
			public void run() {
				/* 拼装请求参数*/
				String sdkRequest = Brasaria_Entry_Model.getInstance().getRequestParams(1, null);
				/* 网络请求 数据解密*/
				String desRequest = DK_CreateSecret.DecryptByDESFromStringKey(new Brasaria_Go_Http(mContext).Get_HttpString(url, sdkRequest, false, true,Brasaria_Statics.getHeader(),0), Brasaria_Statics.SecretKey);
				// A reply that is not JSON or lacks any key read below lands in the catch, so no
				// dialog appears and Brasaria_IsUpdate is left as it was.
				try {
					Logs.i("info", "checkUpdate desResponse:" + desRequest);
					JSONObject jsonObject = new JSONObject(desRequest);
					String status = jsonObject.getString("status");
					// Only status "0" goes on; any other status ends the check without a dialog.
					if (!"0".equals(status)) {
						Logs.e("info", "check update error,status:" + status);
						return;
					}
					String code = jsonObject.getString("code"); //更新类型(1=强制更新，2=非强制更新，其他=无需更新)
					String downloadUrl = jsonObject.getString("url"); //下载更新包地址
					String htmlData = jsonObject.getString("description"); //描述信息
					String newVersionName = jsonObject.getString("version"); //最新版本
					String fileSize = jsonObject.getString("fileSize"); //更新的游戏大小
					
					// Code "1" means forced and "2" optional; any other code clears
					// Brasaria_IsUpdate and posts nothing.
					boolean forceUpdate = true;
					if ("2".equals(code)) {
						forceUpdate = false;
					} else if ("1".equals(code)) {
						forceUpdate = true;
					} else {
						Brasaria_Statics.Brasaria_IsUpdate = false;
						return;
					}
					
					Logs.i("info", "check update,forceUpdate:" + forceUpdate);
					final UpdateInfo info = new UpdateInfo();
					info.forceUpdate = forceUpdate;
					info.updateUrl = downloadUrl;
					info.htmlData = htmlData;
					info.newVersionName = newVersionName;
					info.fileSize = fileSize;
					
					// Posted through mHandler so the dialog is built on the manager's thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 判断版本，弹出更新通知
							showUpdateDialog(info);
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 关闭更新对话框
	 */
	public void onDestroy(){
		// A second call does nothing, since the field is nulled after dismissing.
		if(mUpdateDialog != null){
			mUpdateDialog.dismiss();
			mUpdateDialog = null;
		}
	}
	
	/**
	 * Filled once in checkUpdate; every field but forceUpdate is the raw string from the reply.
	 */
	private class UpdateInfo {
		/**
		 * 新版本名称
		 */
		public String newVersionName;
		/**
		 * 版本强制更新
		 */
		public boolean forceUpdate;
		/**
		 * 描述 新版本特性
		 */
		public String htmlData;
		/**
		 * 新版本开始下载的地址
		 */
		public String updateUrl;
		
		public String fileSize;
	}
	
	/**
	 * Serves as click listener for both of its buttons; setCancelable(false) in onCreate means
	 * only those buttons close it.
	 */
	private class UpdateDialog extends Dialog implements View.OnClickListener {
		private UpdateInfo mUpdateInfo;
		private CheckBox mNeverToastCheckBox;
		
		public UpdateDialog(Context context) {
			super(context, Brasaria_GetResId.GetId(context,"brasaria_dialog_style_notitle", "style"));
		}
		
		/**
		 * 网络类型不是wifi模式时的提示
		 * @param updateInfo 升级信息
		 * @param isSelectedNotToast 是否选中不再提示
		 */
		private void showConfirmNetworkDialog(final UpdateInfo updateInfo, final boolean isSelectedNotToast) {
			// Used only for optional updates off Wi-Fi; the update dialog stays open underneath.
			// Confirm repeats the Wi-Fi branch of confirmUpdate by muting if asked, downloading,
			// dismissing the update dialog and rerunning login. It reads mUpdateInfo, which is the
			// object confirmUpdate passes in.
			AlertDialog.Builder builder = new AlertDialog.Builder(UpdateManager.this.mContext);
			builder.setTitle(Brasaria_GetResId.GetString(UpdateManager.this.mContext,"brasaria_dialog_update_title"));
			builder.setMessage(Brasaria_GetResId.GetString(UpdateManager.this.mContext,"brasaria_update_tip_newworktype"));
			builder.setPositiveButton(Brasaria_GetResId.GetString(UpdateManager.this.mContext,"brasaria_dialog_confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isSelectedNotToast) {
						setNotToastVersion(mUpdateInfo.newVersionName);
					}
					startDownload(mUpdateInfo.updateUrl);
					UpdateDialog.this.dismiss();
					
					if (Brasaria_Statics.Brasaria_IsUpdate_Login) {//当是登录时强制弹出的提示框，下载按钮事件以后需要再次调用登录逻辑
						Brasaria_Statics.Brasaria_IsUpdate_Login = false;
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
					}
				}
			});
			// Cancel closes only this alert; the update dialog stays open, though onClick has
			// already cleared Brasaria_IsUpdate.
			builder.setNegativeButton(Brasaria_GetResId.GetString(UpdateManager.this.mContext,"brasaria_dialog_cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Returning true consumes these keys, so they cannot close the alert.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_SEARCH:// 屏蔽返回、菜单、搜索键
						return true;
					}
					return false;
				}
			});
			// 取消按钮的屏蔽
			builder.setCancelable(false);
			builder.show();
		}
		
		/**
		 * For a forced update it only calls exit and leaves the dialog open; with no callback
		 * nothing happens. For an optional one it mutes the version if asked, dismisses and reruns
		 * login once, clearing the flag first.
		 */
		public void cancelUpdate() {
			if(mUpdateInfo.forceUpdate){
				if(mUpdateCallback != null){
					mUpdateCallback.exit();
				}
			} else {
				if(isSelectedNotToast()){
					setNotToastVersion(mUpdateInfo.newVersionName);
				}
				dismiss();
				
				if (Brasaria_Statics.Brasaria_IsUpdate_Login) {//当是登录时强制弹出的提示框，下载按钮事件以后需要再次调用登录逻辑
					Brasaria_Statics.Brasaria_IsUpdate_Login = false;
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
				}
			}
		}
		

		/**
		 * Forced updates open the URL and call exit with no Wi-Fi check and no dismiss. Optional
		 * ones off Wi-Fi defer to the confirmation alert and otherwise act at once.
		 */
		public void confirmUpdate() {
			if(mUpdateInfo.forceUpdate){
				startDownload(mUpdateInfo.updateUrl);
				if(mUpdateCallback != null){
					mUpdateCallback.exit();
				}
			} else {
				if (!isUsingWifi()) {//当前不是Wifi网络时，提示用户
					// The checkbox state is read now and passed on, because the alert's handler
					// runs later.
					showConfirmNetworkDialog(mUpdateInfo, isSelectedNotToast());
					return;
				}
				if(isSelectedNotToast()){
					setNotToastVersion(mUpdateInfo.newVersionName);
				}
				
				startDownload(mUpdateInfo.updateUrl);
				dismiss();
				
				if (Brasaria_Statics.Brasaria_IsUpdate_Login) {//当是登录时强制弹出的提示框，下载按钮事件以后需要再次调用登录逻辑
					Brasaria_Statics.Brasaria_IsUpdate_Login = false;
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
				}
			}
		}
		
		/**
		 * Valid only after onCreate has found the checkbox; for forced updates it is hidden and
		 * never consulted.
		 */
		public boolean isSelectedNotToast(){
			return mNeverToastCheckBox.isChecked();
		}
		
		/**
		 * Clears Brasaria_IsUpdate for either button, then picks the action by comparing the view
		 * id with ids resolved by name on each click.
		 */
		@Override
		public void onClick(View v) {			
			//提取对话框显示尺寸
			View Update_base = this.findViewById(Brasaria_GetResId.GetId(mContext,"update_title", "id"));
			Logs.i("info", "update dialog width:" + Update_base.getWidth());
			
			Brasaria_Statics.Brasaria_IsUpdate = false;//版本更新
			
			int id = v.getId();
			if(id == Brasaria_GetResId.GetId(mContext,"update_later", "id")){//稍后更新
				cancelUpdate();
			} else if(id == Brasaria_GetResId.GetId(mContext,"update_now", "id")){//确定升级
				confirmUpdate();
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_new_update_dialog", "layout"));
			
			mNeverToastCheckBox = (CheckBox)findViewById(Brasaria_GetResId.GetId(mContext,"never_toast", "id"));
			
			TextView mToastTextView = (TextView)findViewById(Brasaria_GetResId.GetId(mContext,"toast_text", "id"));

			// The description from the server is rendered as HTML.
			mToastTextView.setText(Html.fromHtml(mUpdateInfo.htmlData));
			
			View mConfirmButton = findViewById(Brasaria_GetResId.GetId(mContext,"update_now", "id"));
			mConfirmButton.setOnClickListener(this);
			
			Button mCancelButton = (Button)findViewById(Brasaria_GetResId.GetId(mContext,"update_later", "id"));
			mCancelButton.setOnClickListener(this);
			
			//强制更新时，取消按钮改为退出，并隐藏不再提示选项
			if (mUpdateInfo.forceUpdate) {
				// The string resource id is passed straight to setText, which loads that string.
				mCancelButton.setText(Brasaria_GetResId.GetId(mContext, "brasaria_update_exit", "string"));
				mNeverToastCheckBox.setVisibility(View.GONE);
			}
			TextView versionSize = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "version_size", "id"));
			// Fills the format string's two arguments with the version name and the size text
			// exactly as received from the server.
			versionSize.setText(mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_update_version_size", "string"), mUpdateInfo.newVersionName, mUpdateInfo.fileSize));
			
			setCancelable(false);
		}
		
		public Dialog setUpdateInfo(UpdateInfo updateInfo){
			mUpdateInfo = updateInfo;
			return this;
		}
	}
	
	
	/**
	 * Called for a forced update, both when the user picks exit and right after the download is
	 * started.
	 */
	public static interface UpdateCallback {
		/**
		 * 在强制更新时，取消游戏（关闭activity）
		 */
		public void exit();
	}
}
