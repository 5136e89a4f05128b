/*
 * Bridges a game engine and the Brasaria SDK on Android. The engine calls the static methods here,
 * which parse its JSON strings and forward them to Brasaria_Entry and related services. SDK
 * results come back through listener callbacks, which turn them into JSON text and pass them to
 * SendMessageToGameEngine under names such as Callback_Brasaria_Login. onCreate must run first,
 * because it stores the activity in Brasaria_Entry_Model.mActivity, which every method without an
 * Activity parameter reads. Brasaria_Prepare and Brasaria_Init then set the version fields and
 * register the SDK listeners. Messages produced before the engine calls
 * SetGameEngineMessageListener wait in a queue and are passed on in order once it does.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Apart from the two file helpers and the message queue, which lives on the currentActivity
 * instance, every member is static.
 */
public class Brasaria_GameEntry {
	
    private static final String LogTag = "GameEntry";

	
    /**
     * Implemented on the engine side; each call carries a callback name such as
     * Callback_Brasaria_Pay and its payload, which is JSON text in every call this class makes.
     */
    public static interface GameEngineMessageListener {
        void SendMessageToGameEngine(String methodName, String paramStr);
    }
    
	/**
	 * The fields below are set from the JSON given to Brasaria_Prepare and Brasaria_Init.
	 */
	public static int DevMode = 0;
	/**
	 * Only instance of this class in use here; its GameEngineMessageQueue holds undelivered
	 * messages, and the two message methods lock on that queue.
	 */
	public static Brasaria_GameEntry currentActivity = new Brasaria_GameEntry();

    /**
     * Null until SetGameEngineMessageListener runs; while it is null, SendMessageToGameEngine
     * queues messages instead of delivering them.
     */
    private static GameEngineMessageListener gameEngineMessageListener = null;

	/**
	 * Unlike the rest of the class these two are instance methods, but they still resolve
	 * Brasaria_Entry through the static mActivity, not through any field of this object.
	 */
	public String Brasaria_GetFilePath(String fileinfo) {
		
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetFilePath(fileinfo);
	}
	
	public String Brasaria_ReadFile(String fileinfo) {
		
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ReadFile(fileinfo);
	}

	
	/**
	 * Gates only the Toast messages shown by the SDK callbacks below; the Logs calls in this class
	 * run whatever its value.
	 */
	public static boolean openBrasariaLog = false;
    /**
     * Keeps this default unless Brasaria_Prepare or Brasaria_Init finds "gameVer"; the value in
     * force when Brasaria_Init reaches its SDK call is the one sent.
     */
    public static String GameVersion = "1.0.0";
    /**
     * Empty unless "gameResVer" is given to Brasaria_Prepare or Brasaria_Init.
     */
    public static String GameResVersion = "";
    /**
     * Overwritten by "gameType" in Brasaria_Prepare.
     */
    public static String GameType = "1";
    /**
     * Stays null unless Brasaria_Prepare receives "x_forwarded_for".
     */
    public static String X_forwarded_for;
    /**
     * Overwritten by "callback_sdk_log" in Brasaria_Prepare.
     */
    public static String Callback_sdk_log = "1";
	/**
	 * FIFO of (methodName, paramStr) pairs waiting for a listener; it is read and written only
	 * while its own monitor is held.
	 */
	private LinkedList<Pair<String,String>> GameEngineMessageQueue = new LinkedList<Pair<String,String>>();



	/**
	 * Flattens one level of a JSON object into a map of key to getString value. If the text does
	 * not parse, the empty map is returned. If reading one key throws, the entries put before it
	 * stay in the map, so a caller can receive a partial map and no exception.
	 */
	public static HashMap<String, String> JsonParamsToStringMap(String jsonParams){
		
		HashMap<String, String> extendParams = new HashMap<String, String>();

		try {
			
			JSONObject json = new JSONObject(jsonParams);
			Iterator<String> nameItr = json.keys();
			while(nameItr.hasNext()) {
				String name = nameItr.next();
				// A key whose value getString rejects ends the loop through the catch below, and
				// every key after it is lost.
				String outStr= json.getString(name);

				extendParams.put(name, outStr);
			}
		} catch (Exception e) {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
		}
		
		return extendParams;
	}


	/**
	 * Same walk as JsonParamsToStringMap, but into an Object-valued map for the SDK calls that
	 * take HashMap<String, Object>; each value stored is still the String from getString.
	 */
	public static HashMap<String, Object> JsonParamsToStringObjMap(String jsonParams){
		
		HashMap<String, Object> extendParams = new HashMap<String, Object>();

		try {
			
			JSONObject json = new JSONObject(jsonParams);
			Iterator<String> nameItr = json.keys();
			while(nameItr.hasNext()) {
				String name = nameItr.next();
				String outStr= json.getString(name);

				extendParams.put(name, outStr);
			}
		} catch (Exception e) {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
		}
		
		return extendParams;
	}

	
	/**
	 * This and the other lifecycle forwards pass the caller's activity to
	 * Brasaria_Entry.getInstance instead of reading mActivity, and add nothing but an info log.
	 */
	public static void onSaveInstanceState(Activity act, Bundle outState) {

    	Logs.i(LogTag,"Brasaria_UnityEntry onSaveInstanceState ");
    	Brasaria_Entry.getInstance(act).onSaveInstanceState(outState);
    }
	

	/**
	 * Forwards newBase for the host's attachBaseContext step.
	 */
	public static void Brasaria_attchBassContext(Activity act, Context newBase) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_attchBassContext ");
    	Brasaria_Entry.getInstance(act).Brasaria_attchBassContext(newBase);
    }


	public static void Brasaria_onStop(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onStop ");
    	Brasaria_Entry.getInstance(act).Brasaria_onStop();
	}

	public static void Brasaria_onStart(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onStart ");
    	Brasaria_Entry.getInstance(act).Brasaria_onStart();
	}

	public static void Brasaria_onResume(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onResume ");
    	Brasaria_Entry.getInstance(act).Brasaria_onResume();
	}

	public static void Brasaria_onRestart(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onRestart ");
    	Brasaria_Entry.getInstance(act).Brasaria_onRestart();
	}

	/**
	 * Any non-zero showTip means true; Brasaria_SetLogs and Brasaria_SetDebug treat their int
	 * argument the same way.
	 */
	public static void Brasaria_ExitGame(int showTip) {

		Logs.i(LogTag, "Brasaria_ExitGame");

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ExitGame((showTip != 0));
	}

	/**
	 * Hands requestCode, permissions and grantResults through unchanged.
	 */
	public static void Brasaria_onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {


    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onRequestPermissionsResult ");
    	Brasaria_Entry.getInstance(act).Brasaria_onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	

	public static void Brasaria_onPause(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onPause ");
    	Brasaria_Entry.getInstance(act).Brasaria_onPause();
	}

	public static void Brasaria_onNewIntent(Activity act, Intent intent) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onNewIntent ");
    	Brasaria_Entry.getInstance(act).Brasaria_onNewIntent(intent);
	}
	

	public static void Brasaria_onDestroy(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onDestroy ");
    	Brasaria_Entry.getInstance(act).Brasaria_onDestroy();
	}


	public static void Brasaria_onConfigurationChanged(Activity act, Configuration newConfig) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onConfigurationChanged ");
    	Brasaria_Entry.getInstance(act).Brasaria_onConfigurationChanged(newConfig);
	}



	public static void Brasaria_onBackPressed(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onBackPressed ");
    	Brasaria_Entry.getInstance(act).Brasaria_onBackPressed();
	}


	public static void Brasaria_onActivityResult( Activity act,int requestCode, int resultCode, Intent data) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onActivityResult ");

    	Brasaria_Entry.getInstance(act).Brasaria_onActivityResult(requestCode, resultCode, data);

	}



	/**
	 * Passes back the SDK's boolean unchanged.
	 */
	public static boolean Brasaria_dispatchTouchEvent(Activity act, MotionEvent ev) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_dispatchTouchEvent ");
    	return Brasaria_Entry.getInstance(act).Brasaria_dispatchTouchEvent(ev);
	}



	/**
	 * Same pattern as the touch forward; the SDK's boolean result is returned as is.
	 */
	public static boolean Brasaria_dispatchKeyEvent(Activity act, KeyEvent event) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_dispatchKeyEvent ");
    	return Brasaria_Entry.getInstance(act).Brasaria_dispatchKeyEvent(event);
	}

	
	
	/**
	 * The class-level lock and the queue lock are both held while the listener is checked, so a
	 * message cannot slip between the null check and the enqueue while
	 * SetGameEngineMessageListener drains. Delivery itself runs after the queue lock is released
	 * but still under the class lock.
	 */
	public static synchronized void SendMessageToGameEngine(String methodName, String paramStr) {

				
        // Messages are queued until the game engine registers its listener
        synchronized(currentActivity.GameEngineMessageQueue){
            // With no listener, the message is stored and the method returns without calling
            // anything.
            if (gameEngineMessageListener == null){
				
                Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null," 
                		+ "methodName=" + methodName + ",paramStr=" + paramStr);
                
                // Appended at the tail, so queued messages later go out in the order they were
                // produced.
                currentActivity.GameEngineMessageQueue.add(new Pair<String, String>(methodName, paramStr));

                return;
            }
        }
        
		// Messages named Callback_SDK_Log skip the info log; every other message is logged with
		// its full payload before delivery.
		if(!"Callback_SDK_Log".equals(methodName)){
	        Logs.i(LogTag, "Brasaria_GameEntry gameEngineMessageListener," 
		                + "methodName=" + methodName + ",paramStr=" + paramStr);
        }
        
        // Runs on the caller's thread, which may be a UI or SDK callback thread, so the listener
        // must accept calls from any of them.
        gameEngineMessageListener.SendMessageToGameEngine(methodName,paramStr);
    }
	

    /**
     * Stores the listener and then drains the queue. With a non-null listener, each queued pair
     * reaches it through SendMessageToGameEngine, in arrival order.
     */
    public static synchronized void SetGameEngineMessageListener(GameEngineMessageListener listener) {

        synchronized(currentActivity.GameEngineMessageQueue){
        	
            gameEngineMessageListener = listener;
            // Each poll removes one pair before sending it, so a pair is sent at most once by this
            // loop when a listener is present.
            while (!currentActivity.GameEngineMessageQueue.isEmpty()) {
                Pair<String, String> pair = currentActivity.GameEngineMessageQueue.poll();
                if (pair != null) {
                	// This re-enters the class lock and the queue lock already held; Java monitors
                	// are reentrant, so the nested call does not block.
                	SendMessageToGameEngine(pair.first, pair.second);
                }
            }
        }
    }

	
	/**
	 * Only mActivity is set here; no SDK object is created until a later call reaches
	 * Brasaria_Entry.getInstance.
	 */
	public static void onCreate(Activity act) {

    	Logs.i(LogTag,"Brasaria_UnityEntry onCreate ");

		// Stores the activity used by every method that does not take one as a parameter. It must
		// run before Brasaria_Prepare, Brasaria_Init or any other such call.
		Brasaria_Entry_Model.mActivity = act;
	}


	/**
	 * Runs three steps in order: it reads the version overrides, registers the spreads callback,
	 * then starts SDK initialisation with a listener for init, login, logout, account switch and
	 * exit, and finally registers the account-bind listener. Results come back later through
	 * SendMessageToGameEngine, not through a return value.
	 */
	public static void Brasaria_Init(final String json) {

		// The version fields here and the PackageManager lookup share one try block. An exception
		// at any step leaves GameVersion and GameResVersion at their earlier values, from
		// Brasaria_Prepare or the defaults, and initialisation still continues below.
		try {
			PackageManager pm = Brasaria_Entry_Model.mActivity.getPackageManager();
			pm.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);

			JSONObject jsonObj = new JSONObject(json);
			
			if(jsonObj.has("gameVer")) {
				
				String s = jsonObj.getString("gameVer");
				GameVersion = s;
			}


			if(jsonObj.has("gameResVer")) {
				
				String s = jsonObj.getString("gameResVer");
				GameResVersion = s;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_INIT  Brasaria_INIT ");

    	// Registered before Brasaria_Init so that spread events raised during initialisation
    	// already have a handler.
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
        	
	        @Override
	        public void Brasaria_Spreads(String id,String... arg) { 
	        	
	        	JSONObject retJson = new JSONObject();
	        	    
				try {	   	        		

					// Three ids are forwarded under their own names with arg[0] as the payload. A
					// different number of args for these ids sends nothing and still returns, so
					// they never fall through to the generic wrapper.
					if(id.equals("CloseAccountWithUserInfo")) {
						
						if(arg.length == 1) {
 	        				String userInfo = arg[0];//Json
			        		
			        		SendMessageToGameEngine("Callback_CloseAccountWithUserInfo", userInfo);
						}
						
						return;
					}
					
        			if(id.equals("Callback_Brasaria_Share")) {
						
						if(arg.length == 1) {
 	        				String result = arg[0];//Json
 	        				SendMessageToGameEngine("Callback_Brasaria_Share", result);
						}
						
						return;
					}
					
        			if(id.equals("Callback_AdmobRewardedAd")) {
						
						if(arg.length == 1) {
 	        				String result = arg[0];//Json
 	        				SendMessageToGameEngine("Callback_AdmobRewardedAd", result);
						}
						
						return;
					}
					

		        	// Every other id is wrapped as {"id":...,"result":...} and sent as
		        	// Callback_Brasaria_Channel_Spreads.
		        	retJson.put("id", id);
					// Examples: id "X" with args ("a","b") gives {"id":"X","result":["a","b"]}; a
					// single arg "a" gives "result":"a"; no args gives "result":"".
					if(arg.length > 1) {
						
						JSONArray jsonArray = new JSONArray();

						for (int i = 0; i < arg.length; i++) {

							jsonArray.put(arg[i]);
						}
						
			        	retJson.put("result", jsonArray);
					}
					else {
						
						String result = "";
						
						if(arg.length == 1)
						{
							result = arg[0];
						}
						
			        	retJson.put("result", result);
					}
					
					Logs.i(LogTag,"Brasaria_UnityEntry Callback_Brasaria_Channel_Spreads retJson ="+retJson.toString());
		        	SendMessageToGameEngine("Callback_Brasaria_Channel_Spreads",retJson.toString());
		        	
			    } catch (Exception e) {
			    	Logs.e(LogTag, e.toString());
			    }

	        }
	    });



    	// GameVersion and GameResVersion are read at this point. Brasaria_Prepare or the json
    	// passed to this method must set them before this call for them to take effect.
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init("1", GameVersion, GameResVersion, new Brasaria_CallBackListener() {

		// The exit message is handed to the listener synchronously before finish() and
		// killProcess. If no listener is registered yet, it only reaches the queue, which ends
		// with the process.
		public void Brasaria_ExitGame() {

			// With code 0 and both strings empty, the payload is
			// {"code":"0","reason":"","desc":""}.
			SendMessageToGameEngine("Callback_ExitGame", String.format("{\"code\":\"%d\",\"reason\":\"%s\",\"desc\":\"%s\"}",
					0, "", ""));
			
			Brasaria_Entry_Model.mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		public void Brasaria_InitSuccess() {

			if (openBrasariaLog) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, "初始化成功", Toast.LENGTH_LONG).show();
			}
			
			
			// Fixed payload; success carries "success":"1" and code "0".
			SendMessageToGameEngine("Callback_Brasaria_Init", "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}");

		}

		public void Brasaria_InitFail(int code) {

			if (openBrasariaLog) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败 code= " + code, Toast.LENGTH_LONG).show();
			}
			
			// %d writes the SDK's int inside quotes, so code -1 reaches the game as "code":"-1".
			SendMessageToGameEngine("Callback_Brasaria_Init",String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",
					code));
			
			
		}

         // Builds a JSON object from the SDK's user info. "id", "userName" and "email" are read
         // with getString, so a missing one throws into the catch. The game still receives
         // Callback_Brasaria_Login with only the fields put before the failure, for example {}
         // when "id" is absent.
         public void Brasaria_LoginSuccess(String tokenId, String userInfoJsonString){

            
      	   JSONObject userInfo;
             String userNameString = "";
             String brasariaUserId = "";
   			JSONObject retJson = new JSONObject();

             try{

             	userInfo = new JSONObject(userInfoJsonString);
             	
             	brasariaUserId = userInfo.getString("id");
              	userNameString = userInfo.getString("userName");

              	Logs.i("info", "Brasaria_UserName == " + userNameString + ", Brasaria_UserId == " + brasariaUserId);
              	
              	// "data" holds nested JSON as a string, so it is parsed a second time to reach
              	// loginType. When "data" is absent, loginType is simply left out of the payload.
              	if(userInfo.has("data")) {
                	
                	// If "data" exists but has no loginType, getString throws before token and
                	// every later field is put.
                	JSONObject dataJson = new JSONObject(userInfo.getString("data"));
                	Logs.i("info", "dataJson == " + dataJson.toString());
                	
                	String loginType = dataJson.getString("loginType");
        			retJson.put("loginType", loginType);
                }
    			retJson.put("token", tokenId);
    			retJson.put("email", userInfo.getString("email"));
    			retJson.put("userName", userNameString);
    			retJson.put("userId", brasariaUserId);
    			// The SDK's full user-info text is passed on as returnJson, so the game can read
    			// fields this method does not copy.
    			retJson.put("returnJson", userInfoJsonString);
    			retJson.put("success", "1");
    			retJson.put("code", "0");
    			retJson.put("desc", "");



             }
             catch (JSONException e){
                 
                 
                 e.printStackTrace();
             }
             
             
             
 			if(openBrasariaLog) {
 				Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆成功", Toast.LENGTH_LONG).show();
 			}
			
			
 			// Sent whether or not parsing succeeded; only the fields present tell the game which
 			// case it got.
 			SendMessageToGameEngine("Callback_Brasaria_Login", retJson.toString());

		}

		public void Brasaria_LoginFail(int code) {

			if(openBrasariaLog) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败, code == " + code, Toast.LENGTH_LONG).show();
			}
			
			// Login failure shares the Callback_Brasaria_Login name and is told apart by
			// "success":"0".
			SendMessageToGameEngine("Callback_Brasaria_Login",String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",  
					code));
			
		}


		public void Brasaria_LogoutSuccess(){

			if(openBrasariaLog) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, "注销成功", Toast.LENGTH_LONG).show();
			}
			
			SendMessageToGameEngine("Callback_Brasaria_Logout","{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}");

		}
		
		
		public void Brasaria_LogoutFail(int code){

			if(openBrasariaLog) {
				Toast.makeText(Brasaria_Entry_Model.mActivity, "注销失败, code == " + code, Toast.LENGTH_LONG).show();
			}
			
			SendMessageToGameEngine("Callback_Brasaria_Logout",String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",  
					code));
			
		}

		
		// On success it builds the same fields as login. Email is left out, and loginType is read
		// from the top level with optString, which yields "" instead of throwing when the key is
		// missing.
		public void Brasaria_SwitchingAccount(boolean isSwitchAccountSuccess, String tokenId, String userInfoJsonString){

			Logs.i(LogTag, "Brasaria_SwitchingAccount Success = "+ isSwitchAccountSuccess + " userInfo = "+userInfoJsonString);
       	   JSONObject userInfo;
             String userNameString = "";
             String brasariaUserId = "";
             JSONObject retJson = new JSONObject();
            
			// A failed switch sends a fixed payload; tokenId and userInfoJsonString are not read
			// in that branch.
			if(isSwitchAccountSuccess == true)
			{
	             try{

	              	userInfo = new JSONObject(userInfoJsonString);
	              	brasariaUserId = userInfo.getString("id");
	               	userNameString = userInfo.getString("userName");

	               	Logs.i("info", "Brasaria_UserName == " + userNameString + ", Brasaria_UserId == " + brasariaUserId);

	       			retJson.put("token", tokenId);
	       			retJson.put("userName", userNameString);
	       			retJson.put("userId", brasariaUserId);
	       			retJson.put("loginType", userInfo.optString("loginType"));			
	       			retJson.put("returnJson", userInfoJsonString);
	       			retJson.put("success", "1");
	       			retJson.put("code", "0");
	       			retJson.put("desc", "");
				

	             }
	             catch (JSONException e){
	                 
	                 e.printStackTrace();
	             }
					

				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号成功", Toast.LENGTH_LONG).show();
				}
	
				
				SendMessageToGameEngine("Callback_SwitchingAccount", retJson.toString());
			}
			else
			{

				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号失败", Toast.LENGTH_LONG).show();
				}
				
				// The failure payload has code "0", the same code as success, so only "success"
				// tells the two apart.
				SendMessageToGameEngine("Callback_SwitchingAccount",String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"\"}"));
	            
			}
		}
	});
	


		// Registered after Brasaria_Init has been called; this listener reports bind success,
		// failure and cancel under the one name Callback_Brasaria_AccountBind.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetBrasaria_AccountBindListener(new Brasaria_AccountBindListener(){

			@Override
			public void Brasaria_AccountBindSuccess(String tokenId, String userInfoJsonString) {

				Logs.i("info", "Brasaria_AccountBindSuccess, userInfo = "+userInfoJsonString);
				
				JSONObject userInfo;
	            String brasariaUserId = "";
	            String userNameString = "";
				JSONObject retJson = new JSONObject();
				
				try{

					userInfo = new JSONObject(userInfoJsonString);
					
					// Each key is checked with has() first, so missing id or userName leave "" in
					// the payload instead of aborting, unlike the login callback.
					if(userInfo.has("id")) {
						brasariaUserId = userInfo.getString("id");
					}
					
					if(userInfo.has("userName")) {
						userNameString = userInfo.getString("userName");
					}

					retJson.put("token", tokenId);
					
					if(userInfo.has("email")) {
						retJson.put("email", userInfo.getString("email"));
					}
					retJson.put("userName", userNameString);
					retJson.put("userId", brasariaUserId);
					
					if(userInfo.has("loginType")) {
						retJson.put("loginType", userInfo.optString("loginType"));
					}

         					

					// bindType and bindPlatformJson are copied only when present; the game must
					// handle their absence.
					if(userInfo.has("bindType")) {
						retJson.put("bindType", userInfo.getString("bindType"));
					}
					if(userInfo.has("bindPlatformJson")) {
						retJson.put("bindPlatformJson", userInfo.getString("bindPlatformJson"));
					}
					retJson.put("success", "1");
					retJson.put("code", "0");
					retJson.put("desc", "");


				}
				catch (JSONException e){
					
					e.printStackTrace();
				}
				
				Logs.i("info", "Brasaria_AccountBindSuccess, retJson == "+retJson.toString());
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定成功", Toast.LENGTH_LONG).show();
				}

				SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());
				
			}

			@Override
			public void Brasaria_AccountBindFail(int code) {

				Logs.i("info", "Brasaria_AccountBindFail, code ="+code);
			    JSONObject retJson = new JSONObject();
				
				try{


					retJson.put("success", "0");
					// The int is stored as a string, matching the quoted codes in the other
					// payloads, for example 3 becomes "3".
					retJson.put("code", Integer.toString(code));
					retJson.put("desc", "");

				}
				catch (JSONException e){
					
					e.printStackTrace();
				}
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定失败", Toast.LENGTH_LONG).show();
				}
				

				SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());

				
			}

			@Override
			public void Brasaria_AccountBindCancel() {

				Logs.i("info", "Brasaria_AccountBindCancel");

			    JSONObject retJson = new JSONObject();
				
				try {
					// Cancel uses a third success value, "2", with desc "user cancel", so the game
					// can tell it apart from "0" failures on the same callback name.
					retJson.put("success", "2");
		            retJson.put("code", "0");
		            retJson.put("desc", "user cancel");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定取消", Toast.LENGTH_LONG).show();
				}
				
				SendMessageToGameEngine("Callback_Brasaria_AccountBind", retJson.toString());
			}
        	
        });

		
	}



	public static void Brasaria_SetLogs(int showTip) {

		Log.i(LogTag,"Brasaria_UnityEntry SetLogs ");
		// Logs through android.util.Log instead of Logs.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(showTip != 0? true : false);
	}


	public static void Brasaria_Login() {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Login  Brasaria_Login ");
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
	}



	public static void Brasaria_SetDebug(int debug) {

    	Logs.i(LogTag,"Brasaria_UnityEntry SetDebug ");
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetDebug(debug != 0 ? true : false);
	}

	/**
	 * The account name and password are passed to the SDK unchanged, with no parsing or logging of
	 * their values.
	 */
	public static void Brasaria_Login_SupportPreApi(String accountName, String accountPwd) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Login_SupportPreApi  ");
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login_SupportPreApi(accountName, accountPwd);
	}



	

	public static void Brasaria_Logout() {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Logout  ");
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
	}


    /**
     * Answered by Brasaria_ServiceCode_Entry instead of Brasaria_Entry, and the SDK result is
     * returned directly to the caller.
     */
    public static String Brasaria_GetServiceCode(String commodityCode) {

    	Logs.i(LogTag,"Brasaria_GetServiceCode ");
       return Brasaria_ServiceCode_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_getServiceCode(commodityCode);
    }


    /**
     * Reads optional role and order details from jsonExtendParams, with role levels defaulting to
     * "0" and the rest to "". It then always starts the payment, even when the JSON fails to
     * parse, in which case every default is sent. The outcome arrives through the payment
     * callbacks as Callback_Brasaria_Pay or Callback_Brasaria_Pay_Order.
     */
    public static void Brasaria_Pay(String propId, String chargeCash,String currencyType, String propName,String propCount, 
			String propDes, String Gameurl, String jsonExtendParams){
    	
        
        	Logs.i(LogTag, "Brasaria_UnityEntry Brasaria_Pay  ");
        
     	String roleLevel = "0";
     	String roleVipLevel = "0";
        String roleId = "";
        String roleName = "";
        String serverId = "";
    	String Params = "";
    	String purchaseinfo = "";
    	

       try {
    	   
     	   JSONObject exJson = new JSONObject(jsonExtendParams);
     	   
   	      if(exJson.has("Params"))
   	      {
   	    	  // "Params" is passed to the SDK as a separate argument ahead of the callback, apart
   	    	  // from the role fields that follow it.
   	    	  Params = exJson.getString("Params");
   	      }
   	      
   	      if(exJson.has("rolelv"))
   	      {
   	    	  roleLevel = exJson.getString("rolelv");
   	      }
   	      
   	      if(exJson.has("roleviplv"))
   	      {
   	    	  roleVipLevel = exJson.getString("roleviplv");
   	      }

		// The "userId" key fills the roleName variable, so the SDK's role-name argument carries
		// the game's userId.
		if(exJson.has("userId")) {
		  roleName = exJson.getString("userId");
		}
		if(exJson.has("roleId")) {
		  roleId = exJson.getString("roleId");
		}
		if(exJson.has("serverId")) {
		  serverId = exJson.getString("serverId");
		}
   	      
		// purchaseinfo goes out as the last SDK argument; it is "" when absent.
		if(exJson.has("purchaseinfo")){
			purchaseinfo = exJson.getString("purchaseinfo");
		}

		}catch(Exception e){
			
			Logs.e(LogTag, e.toString());
		}
      
       // The trailing arguments go in the order level, VIP level, name, server, role id, purchase
       // info. Reordering the variables would silently swap values in the SDK call, since all are
       // Strings.
       Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, Params, new Brasaria_PaymentCallBack() {

			// 支付成功回掉
			@Override
			public void Brasaria_PaymentSuccess(int code, String ssid, String channelOrderId , String pbid) {
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "支付成功了。。。*_*", Toast.LENGTH_SHORT).show();
				}

				// The ids are inserted into the JSON text as given, so the payload is only
				// well-formed JSON when they contain no quotes or backslashes.
				SendMessageToGameEngine("Callback_Brasaria_Pay",
						String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",
								code,ssid,channelOrderId,pbid));


			}

			@Override
			public void Brasaria_PaymentFail(int code, String ssid, String channelOrderId, String pbid) {
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "支付失败了", Toast.LENGTH_SHORT).show();
				}

				// Same shape as success, with "success":"0".
				SendMessageToGameEngine("Callback_Brasaria_Pay",
						String.format("{\"success\":\"0\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",
								code,ssid,channelOrderId,pbid));

				
			}

			@Override
			public void Brasaria_OrderSuccess(int code, String ssid, String channelOrderId, String pbid) {
				
				if(openBrasariaLog) {
					Toast.makeText(Brasaria_Entry_Model.mActivity, "下单成功了", Toast.LENGTH_SHORT).show();
				}
				
				
				// An order being placed is reported under its own name,
				// Callback_Brasaria_Pay_Order, apart from the final Callback_Brasaria_Pay result.
				SendMessageToGameEngine("Callback_Brasaria_Pay_Order",
						String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",
								code,ssid,channelOrderId,pbid));
				
		
			}
		}, roleLevel,roleVipLevel,roleName,serverId,roleId,purchaseinfo);
	
	}


	/**
	 * Every one of the six keys is read with getString. If any is missing or the JSON does not
	 * parse, the catch logs it and Brasaria_SetGameInfo is never called; there is no partial
	 * update.
	 */
	public static void Brasaria_SetGameInfo(int type, String json) {

    	Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_SetGameInfo  ");
    
 	   try {

		String ServiceId = "";
		String ServiceName = "";
		String RoleId = "";
		String RoleName = "";
		String RoleLevel = "";
		String RoleVipLevel = "";

      	JSONObject jsonObj = new JSONObject(json);

      	ServiceName = jsonObj.getString("gameServerName");
      	ServiceId = jsonObj.getString("serverID");
      	RoleName = jsonObj.getString("roleName");
      	RoleId = jsonObj.getString("roleID");
         RoleLevel = jsonObj.getString("rolelv");
         RoleVipLevel = jsonObj.getString("roleviplv");

 		
 		// The SDK's argument order is server name, server id, role name, role id, level, VIP
 		// level, which differs from the order the keys are read.
 		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetGameInfo(type, ServiceName, ServiceId, RoleName, RoleId, RoleLevel, RoleVipLevel);


      	
		} catch (Exception e) {
			Logs.e(LogTag, e.toString());
		}

	}

	public static void Brasaria_GoCenter() {
		
		Logs.i(LogTag,"Brasaria_GoCenter");
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GoCenter();
	}

	public static void Brasaria_CloseFrame() {
		Logs.i(LogTag,"Brasaria_CloseFrame");
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CloseFrame();
	}
	
	public static void Brasaria_SwitchAccount() {
		Logs.i(LogTag,"Brasaria_SwitchAccount");
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
	}

	public static void Brasaria_OpenFrame() {
		Logs.i(LogTag,"Brasaria_OpenFrame");
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenFrame();
	}


	public static void Brasaria_CleanSpecAttr() {
		Logs.i(LogTag,"Brasaria_CleanSpecAttr");
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CleanSpecAttr();
	}
	
	
	/**
	 * The params are flattened with JsonParamsToStringMap, so invalid JSON sends an empty map
	 * instead of failing.
	 */
	public static void Brasaria_SetSpecAttr(String extendParams) {
		Logs.i(LogTag,"OurpalBrasaria_SetSpecAttrm_GoCenter");
		
		HashMap<String, String> extendParamsMap = JsonParamsToStringMap(extendParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpecAttr(extendParamsMap);
	}



	/**
	 * extendParams reaches the SDK as raw text, unlike the map-based calls; the result comes back
	 * as Callback_GiftExchange.
	 */
	public static void Brasaria_GiftExchange(String giftCode,String platformUserId,String extendParams) {
		
		Logs.i(LogTag,"Brasaria_GiftExchange ");

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GiftExchange(giftCode, platformUserId, extendParams, new Brasaria_GiftExchangeCallBack() {

			@Override
			public void Brasaria_Success(String message, String extParams) {

				JSONObject retJson = new JSONObject();
				
				try {
	            
					retJson.put("success", "1");
					retJson.put("code", "0");
					// The SDK's message argument is exposed to the game under the key packageId.
					retJson.put("packageId", message);
					retJson.put("extendParams", extParams);
					

				} catch (Exception e) {
					Logs.e(LogTag,e.toString());
				}
				
				SendMessageToGameEngine("Callback_GiftExchange", retJson.toString());
			}


			@Override
			public void Brasaria_Fail(int code) {

				// Failure carries only the code, for example {"success":"0","code":"5","desc":""}
				// for code 5.
				SendMessageToGameEngine("Callback_GiftExchange",
						String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",code));
			}

			
		});
	}
	
	/**
	 * This and the next four wrappers pass a fixed id and the raw params to the string form of
	 * Brasaria_Channel_Spreads and ignore its return value.
	 */
	public static void Brasaria_ShowBlog(String extendParams) {
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBlog", extendParams);
	}
	
	public static void Brasaria_ShowBBS(String extendParams) {
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBBS", extendParams);
	}
	
	public static void Brasaria_ShowPrivacyProtocol(String extendParams) {
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowPrivacyProtocol", extendParams);
	}
	
	public static void Brasaria_ShowUserProtocol(String extendParams) {
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowUserProtocol", extendParams);
	}

	/**
	 * The spreads callback registered in Brasaria_Init has a branch for the id
	 * CloseAccountWithUserInfo that sends Callback_CloseAccountWithUserInfo.
	 */
	public static void Brasaria_CloseAccountWithUserInfo(String extendParams) {
		
	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo", extendParams);
	}
	

	/**
	 * Returns the SDK's string synchronously, unlike the callback-based calls. Only
	 * "appsflyer_Link_url" has its params converted to a map first; any other name sends the raw
	 * text.
	 */
	public static String Brasaria_Channel_Spreads(String methodName, String extendParams) {
		

		String retStr = "";
		
		if(methodName.equals("appsflyer_Link_url")) {
						
			HashMap<String, Object> extendParamsMap = JsonParamsToStringObjMap(extendParams);
			// The map overload takes the map first and the name second, the reverse of the string
			// overload below.
			retStr = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(extendParamsMap, methodName);
			
			return retStr;
		}
		
		retStr = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(methodName, extendParams);
		
		
		return retStr;
	}
	
/**
 * Reads six optional fields, each defaulting to "". Only a facebook text share is dispatched; any
 * other platform or shareType, or JSON that fails to parse, ends with no SDK call and no message
 * to the game.
 */
public static void Brasaria_Share(String jsonStr) {
		
		String platform = "";
		String shareType = "";
		String title = "";
		String content = "";
		String link = "";
		String iconUrl = "";
		
		Logs.i(LogTag, "Brasaria_Share json =" + jsonStr);
		
		try {
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			if(jsonObj.has("platform")) {
				
				platform = jsonObj.getString("platform");
			}
			
			if(jsonObj.has("shareType")) {
				
				shareType = jsonObj.getString("shareType");
			}
			
			if(jsonObj.has("title")) {
				
				title = jsonObj.getString("title");
			}
			
			if(jsonObj.has("content")) {
				
				content = jsonObj.getString("content");
			}
			
			if(jsonObj.has("link")) {
				
				link = jsonObj.getString("link");
			}
			
			if(jsonObj.has("iconUrl")) {
				
				iconUrl = jsonObj.getString("iconUrl");
			}
			
			
			// trim() lets " facebook " and "shareText " match, while the comparison stays
			// case-sensitive.
			if(platform.trim().equals("facebook") && shareType.trim().equals("shareText")) {
				
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("share", 
						title,content,link,iconUrl);
			}
				
		}catch(Exception e) {
			
			Logs.i(LogTag, "Brasaria_Share e ="+e);
		}
		
	}


	public static void Brasaria_RankListAnyCompaign(){
		
		Logs.i(LogTag, "Brasaria_RankListAnyCompaign");
	}
	
	public static void Brasaria_RandListScore(int score, int rankType) {

		Logs.i(LogTag, "Brasaria_RandListScore");
	}


	/**
	 * logValueList goes to the SDK as raw text, while extendParams is flattened into a map first.
	 */
	public static void Brasaria_SendGameInfoLog(String logKey, String logValueList, String extendParams) {
		
		HashMap<String, Object> extendParamsMap = JsonParamsToStringObjMap(extendParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(logKey, logValueList, extendParamsMap);
	}

	
	public static void Brasaria_SendAnalyticsInfoLog(String logKey, String extendParams) {
		
		Logs.i(LogTag,"Brasaria_SendAnalyticsInfoLog logKey  =  "+logKey);
		
		HashMap<String, Object> extendParamsMap = JsonParamsToStringObjMap(extendParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLog(logKey, extendParamsMap);
	}

	/**
	 * Params are flattened with JsonParamsToStringObjMap, so invalid JSON sends an empty map.
	 */
	public static void Brasaria_PushChannel_Spreads(String extendParams) {

		Logs.i(LogTag,"Brasaria_PushChannel_Spreads ");
		
		HashMap<String, Object> extendParamsMap = JsonParamsToStringObjMap(extendParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_PushChannel_Spreads(extendParamsMap);
	}

	
	/**
	 * Applies each optional key it finds to the static fields. It must run after onCreate, because
	 * "isOpenLogs" reaches Brasaria_Entry through mActivity, and before Brasaria_Init for gameVer
	 * and gameResVer to reach the SDK.
	 */
	public static void Brasaria_Prepare(String json) {

		 try {
		      	// Any exception, including invalid JSON or a non-int isOpenLogs or DevMode, is
		      	// swallowed without a log; fields assigned before the failing key keep their new
		      	// values.
		      	JSONObject jsonObj = new JSONObject(json);

		    	if(jsonObj.has("gameType")) {

		    		String s = jsonObj.getString("gameType");
		    		GameType = s;
		    	}

				if(jsonObj.has("gameVer")) {
					
					String s = jsonObj.getString("gameVer");
					GameVersion = s;
									}
				

				if(jsonObj.has("gameResVer")) {
					
					String s = jsonObj.getString("gameResVer");
					GameResVersion = s;
										
				}
				
				if(jsonObj.has("callback_sdk_log")) {
					
					String s = jsonObj.getString("callback_sdk_log");
					Callback_sdk_log = s;
				}
				
				// Only the value 1 turns logs on; 0 or any other number leaves the current setting
				// alone instead of turning logs off.
				if(jsonObj.has("isOpenLogs")) {
					
					int isOpenLogs = jsonObj.getInt("isOpenLogs");
					
					if(isOpenLogs == 1) {
						
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(true);
					}
				}
				
				
				// getInt means a DevMode value it cannot read as an int throws, so x_forwarded_for
				// after it is then skipped.
				if(jsonObj.has("DevMode")) {
					
					int mode = jsonObj.getInt("DevMode");
					DevMode = mode;
				}

				if(jsonObj.has("x_forwarded_for")) {
					
					X_forwarded_for = jsonObj.getString("x_forwarded_for");
				}
				
		      	
	    	} catch (Exception e) {
			}
	}

	public static void Brasaria_NetworkDiagnosis(String checkTarget, String desc, String IspISO) {

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_NetworkDiagnosis(checkTarget, desc, IspISO);
	}
    

    public static boolean Brasaria_ShowAdvertisement() {

		Logs.i(LogTag,"Brasaria_ShowAdvertisement ");
    
    	return false;
    }
    
    /**
     * This getter and the Brasaria_Entry getters below log and return the SDK's value unchanged.
     */
    public static String Brasaria_GetChannelName() {

		Logs.i(LogTag,"getChannelName ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelName();
    }
    

    public static String  Brasaria_GetGameAbout() {

		Logs.i(LogTag,"getGameAbout ");
    
    	return "";
    }
    


    public static String  Brasaria_GetLocaleId() {

		Logs.i(LogTag,"getLocaleId ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getLocaleId();
    }
    

    
    public static String  Brasaria_GetOpId() {

		Logs.i(LogTag,"getOpId ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getOpId();
    }

    public static String  Brasaria_GetChannelId() {

		Logs.i(LogTag,"getChannelId ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelId();
    }

    
    public static String  Brasaria_GetServiceId() {

		Logs.i(LogTag,"getServiceId ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId();
    }


    public static String  Brasaria_GetDeviceGroupId() {

		Logs.i(LogTag,"getDeviceGroupId ");
    	
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getDeviceGroupId();
    }
    
    /**
     * The token arrives only through Callback_GetPushToken; this method returns nothing itself.
     */
    public static void Brasaria_GetPushToken() {
    	
    	Logs.i(LogTag, "Brasaria_GetPushToken ");
    	
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
			
			
			@Override
			public void Success(String result) {
				
				// result (JSON text) is quoted, so the payload stays valid JSON.
				SendMessageToGameEngine("Callback_GetPushToken", String.format("{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\",\"token\":%s}",
						JSONObject.quote(result)));
			}
			
			@Override
			public void Fail(String result) {
				
				// On failure the SDK text is inserted into desc without quoting, and token is "".
				SendMessageToGameEngine("Callback_GetPushToken", String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"%s\",\"token\":\"\"}",
						result));
			}
		});
    }
    
    /**
     * "webUrl" is required: if it is missing or the text is not JSON, the catch only logs and no
     * web view opens.
     */
    public static void Brasaria_OpenWebView(String jsonStr) {
    	
    	Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = "+jsonStr);
    	try {
    		JSONObject jsonObj = new JSONObject(jsonStr);
    		String url = jsonObj.getString("webUrl");
    		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(url);
    	}catch(Exception e) {
    		Logs.i(LogTag, "Brasaria_OpenWebView jsonParams = "+jsonStr);
    	}
    	
    }

	public static String Brasaria_GetEnableInterface(){
		Logs.i(LogTag,"Brasaria_GetEnableInterface");

		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetEnableInterface();
	}

	public static void Brasaria_OpenRankListActivity(){

		Logs.i(LogTag, "Brasaria_OpenRankList");
	}

	public static void Brasaria_OpenRankList(){

		Logs.i(LogTag, "Brasaria_OpenRankList");
	}

	public static void Brasaria_FreeHGlobal(long handler){

	}

    /**
     * The two outcomes go to the game as separate message names, each with the payload "{}".
     */
    public static void Brasaria_ActivityNoticeisNotice(){

        Logs.i(LogTag, "Brasaria_ActivityNoticeisNotice");

        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
            @Override
            public void Brasaria_NoNewNotice() {

                SendMessageToGameEngine("Brasaria_NoNewNotice", "{}");
            }

            @Override
            public void Brasaria_ExistNewNotice() {

                SendMessageToGameEngine("Brasaria_ExistNewNotice", "{}");
            }
        });
    }

	public static void Brasaria_OpenActivityNoticeWebView(){
    	Logs.i(LogTag, "Brasaria_OpenActivityNoticeWebView");

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenActivityNoticeWebView();
	}

	/**
	 * The query runs on the UI thread through runOnUiThread, so it is posted instead of run before
	 * this method returns.
	 */
	public static void GetServiceQuestion(){
		Logs.i("info", "GetServiceQuestion ");
    	Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack() {

					@Override
					public void Brasaria_OpServiceResult(int code) {
						Logs.i("info", "GetNewReplyInfo Result =" + code);

						// Code 0 means a new reply, 1 means failure, and anything else is an
						// error; the branches only log or toast.
						if (code == 0) {
							if(openBrasariaLog) {
								Toast.makeText(Brasaria_Entry_Model.mActivity, "您在客服的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
							}
							
							Logs.i("info", "GetNewReplyInfo Success");
						} else if (code == 1) {
							Logs.i("info", "GetNewReplyInfo fail");
							
						} else {
							Logs.i("info", "GetNewReplyInfo error");
							
						}
						
						// "success" is always "1" here; the game must read "code" for the real
						// outcome, for example {"success":"1","code":"1"} when the query failed.
						SendMessageToGameEngine("Callback_GetServiceQuestion",String.format("{\"success\":\"1\",\"code\":\"%d\"}",code));
					}
				});
			}
    	});
	}
	
	/**
	 * Unlike GetServiceQuestion, this call runs on the caller's thread.
	 */
	public static void Brasaria_EnterServiceQuestion(){
		Logs.i(LogTag, "Brasaria_EnterServiceQuestion ");
		
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}

	/**
	 * Loads the locale helper by name through reflection, so a missing class or method only logs
	 * an error.
	 */
	public static void SetLanguage(String languageId) {
    	try {
			Class<?> localeUtils = Class.forName("brasaria.android.uitls.Brasaria_LocaleUtils");
			Method updateLocale = localeUtils.getDeclaredMethod("updateLocale", Context.class, java.util.Locale.class);
			// languageId must contain an underscore: "en_US" gives Locale("en","US"), while "en"
			// throws ArrayIndexOutOfBoundsException into the catch and the locale stays unchanged.
			String[] language = languageId.split("_");
			Locale locale = new Locale(language[0], language[1]);
			// invoke with a null receiver requires updateLocale to be static.
			updateLocale.invoke(null, Brasaria_Entry_Model.mActivity, locale);
		}catch(Exception e){
    		Log.e(LogTag, "SetLanguage is error, e == " + e);
		}
	}

	/**
	 * This and the four Event methods below reach the analytics class by reflection and call its
	 * static methods. If the class or method is absent, each one only logs an error.
	 */
	public static void BrasariaEventStart(String eventName){
		try {
			Class<?> entryClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = entryClass.getDeclaredMethod("timeEventStart", String.class);
			method.invoke(null, eventName);
		}catch(Exception e){
			Log.e(LogTag, "BrasariaEventStart is error, e == " + e);
		}
	}

	public static void BrasariaEventEnd(String eventName, String eventInfo){
		try {
			Class<?> entryClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = entryClass.getDeclaredMethod("timeEventEnd", String.class, JSONObject.class);
			// eventInfo must be a JSON object; invalid text throws before invoke, so the timed
			// event is not ended.
			JSONObject eventJson = new JSONObject(eventInfo);
			method.invoke(null, eventName, eventJson);
		}catch(Exception e){
			Log.e(LogTag, "BrasariaEventEnd is error, e == " + e);
		}
	}

	public static void BrasariaEventTrack(String eventName, String eventInfo){
		try {
			Class<?> entryClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = entryClass.getDeclaredMethod("track", String.class, JSONObject.class);
			// As in BrasariaEventEnd, the JSON is parsed first, so bad eventInfo means nothing is
			// tracked.
			JSONObject eventJson = new JSONObject(eventInfo);
			method.invoke(null, eventName, eventJson);
		}catch(Exception e){
			Log.e(LogTag, "BrasariaEventTrack is error, e == " + e);
		}
	}

	public static void BrasariaEventLogin(String accountId){
		try {
			Class<?> entryClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			// accountId is passed through unchanged as the single String argument.
			Method method = entryClass.getDeclaredMethod("login", String.class);
			method.invoke(null, accountId);
		}catch(Exception e){
			Log.e(LogTag, "BrasariaEventLogin is error, e == " + e);
		}
	}

	public static void BrasariaEventLogout(){
		try {
			Class<?> entryClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			// The lookup takes no parameter types, so it matches only the no-argument logout.
			Method method = entryClass.getDeclaredMethod("logout");
			method.invoke(null);
		}catch(Exception e){
			Log.e(LogTag, "BrasariaEventLogout is error, e == " + e);
		}
	}


	/**
	 * Params are flattened into an Object map, and the activity is passed explicitly along with
	 * it. The SDK's finishing text is forwarded unchanged as channelsDispatcher_Finished.
	 */
	public static void Brasaria_channelsDispatcher(String methodName, String extendParams) {

		Logs.i(LogTag,"Brasaria_channelsDispatcher ");

		HashMap<String, Object> extendParamsMap = JsonParamsToStringObjMap(extendParams);

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_channelsDispatcher(Brasaria_Entry_Model.mActivity, extendParamsMap, new Brasaria_DispatcherCallBack(){

			@Override
			public void onFinished(String retInfo) {

				SendMessageToGameEngine("channelsDispatcher_Finished", retInfo);
			}
		});
	}

}
