/*
 * Handles push-click broadcasts addressed to this app's own package and turns them into an action.
 * onReceive forwards the "Bundle_ket" extra to a Handler as message 1. The Handler reads
 * "command": "2" opens commandContent with ACTION_VIEW, "3" starts an intent carrying only that
 * URI, and any other value brings the app's activity to the front. It then sends a push log with
 * event 70002. The static mContext connects the two steps, since the Handler starts activities
 * with the context from the last broadcast.
 */
package brasaria.android.channels.Push.server;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_BroadcastReceiver extends BroadcastReceiver {
	private final String TAG_MSG="Brasaria_Push_BroadcastReceiver >> ";
	private final String TAG = "our_push";
	/**
	 * Static and overwritten on every broadcast, so messages the Handler processes use the most
	 * recent receiver context.
	 */
	private static Context mContext = null;

	@Override
	 public void onReceive(Context context, Intent intent ) {
		String action = intent.getAction();
		mContext = context;
	 Logs.i(TAG, TAG_MSG+" 收到了  " +action+" PackageName = "+mContext.getPackageName());
	 // Adding the package name to the action means each app containing this receiver handles only
	 // its own pushes.
	 if(action.equals("brasaria.pushserver.receiver."+mContext.getPackageName())) {
	  Logs.i(TAG, TAG_MSG+" 点击了  " + action);
	  // If the extra is absent, Message.getData returns an empty Bundle, so command defaults to
	  // "1" and the app is brought forward.
	  Bundle bundle = intent.getBundleExtra("Bundle_ket");
	  Message msg = new Message();
	  msg.what = 1;
	  msg.setData(bundle);
	  handler.sendMessage(msg);
	 }
	}
	
	
	/**
	 * Created without an explicit Looper, so messages are handled on the thread that constructs
	 * the receiver.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				Bundle mBundle = msg.getData();
				String commad = mBundle.getString("command", "1");
				String commandContent = mBundle.getString("commandContent", "1");
				
				if(commad.equals("2")){
					// 浏览器 
					Logs.i(TAG, TAG_MSG+"浏览器 ");
					
					//打开网页
					Intent MyIntent = new Intent(); 
					MyIntent.setAction("android.intent.action.VIEW");
					String url = commandContent; 
					Uri uri = Uri.parse(url); 
					MyIntent.setData(uri);
					MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(MyIntent);
				} else if(commad.equals("3")){
					// No action is set here, so the system resolves the intent by its data URI
					// alone.
					Intent MyIntent = new Intent(); 
					String url = commandContent; 
					Uri uri = Uri.parse(url); 
					MyIntent.setData(uri);
					MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(MyIntent);
				} else{
					// 游戏 
					PackageManager manager = mContext.getPackageManager();
					
					
					Logs.i(TAG, TAG_MSG+" handleMessage  mContext.getPackageName() ++++++++++++++++++++++++++++"+mContext.getPackageName());
					
					// First tries the activity class currently held by Brasaria_Entry_Model. If
					// that start throws, it uses the meta-data class name, or the package launch
					// intent when that name is null or empty.
					if(Brasaria_Entry_Model.mActivity!=null){
						// 客户使用首次启动主界面 
						String Loading_Activity_Name =Brasaria_Entry_Model.mActivity.getClass().getName();
						//加载项目的第一  Activity
						try{
							Intent Brasaria_intent = new Intent(Intent.ACTION_MAIN);   
							Brasaria_intent.addCategory(Intent.CATEGORY_LAUNCHER);  
							Brasaria_intent.setComponent(new ComponentName(mContext.getPackageName(), Loading_Activity_Name));  
							Brasaria_intent.setAction(android.content.Intent.ACTION_MAIN);   
							Brasaria_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(Brasaria_intent);
						}catch(Exception ex){
							Logs.i(TAG, TAG_MSG+" handleMessage  Exception ="+ex);
							String Loading_Activity_Name2 =getCurrentActivityName(mContext);
							// 使用 meta-data 中配置的 Activity
							Intent Brasaria_intent = new Intent(Intent.ACTION_MAIN);   
							Brasaria_intent.addCategory(Intent.CATEGORY_LAUNCHER);  
							if(Loading_Activity_Name2==null || Loading_Activity_Name2.length()==0){
								Brasaria_intent = manager.getLaunchIntentForPackage(mContext.getPackageName());
							} else{
								Brasaria_intent.setComponent(new ComponentName(mContext.getPackageName(), Loading_Activity_Name2));  
							}
							Brasaria_intent.setAction(android.content.Intent.ACTION_MAIN);   
							Brasaria_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(Brasaria_intent);
						}
					} else{
						// 没有 Brasaria_Entry_Model.mActivity 时使用包的启动 Intent 启动游戏  
						Intent startIntent = manager.getLaunchIntentForPackage(
								mContext.getPackageName());
						startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(startIntent);
					}
				}
				
				// Runs after any branch returns normally. pushChannelID defaults to "", and pushId
				// and pushMsg default to "0".
				Brasaria_Push_Statics.SendPushLog(mContext,70002,mBundle.getString("pushChannelID", ""),
						mBundle.getString("pushId","0"), "0","2",mBundle.getString("pushMsg","0"),"0");
				
			}
			super.handleMessage(msg);
		}
    };
    
    /***
	 * 从 meta-data 读取 brasaria_class_name 配置的 Activity 名
	 * @param mContext
	 * @return
	 */
	private String getCurrentActivityName(Context mContext) {
		String mActivityName = "";
		
		try{
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			mActivityName = appInfo.metaData.getString("brasaria_class_name");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		Logs.i(TAG, TAG_MSG+" handleMessage  getCurrentActivityName ="+mActivityName);
		return mActivityName;
	}
}
