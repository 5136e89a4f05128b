/*
 * Runs a background heartbeat loop: each round sleeps for a server-given number of seconds, sends
 * a GET with the user token to the heartbeat URL, then takes the next interval from the response
 * and stores any "tokenExpireAfter" value in the default shared preferences. startHeartbeat reads
 * the URL and first interval from netInitData and spawns a thread only when none is registered in
 * mThread. stopHeartbeat clears the run flag and mThread. Each loop thread checks that it is still
 * the registered thread, so a stopped thread exits without disturbing one started after it.
 */
package brasaria.android.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_HeartBeat implements Runnable {
	private String mUrl;
	/**
	 * Interval in seconds kept as a string, parsed every round and replaced by each response's
	 * "interval" field.
	 */
	private String mTime;
	private int count = 0;
	/**
	 * Both fields are volatile because the caller's thread writes them and the loop thread reads
	 * them.
	 */
	private volatile Thread mThread = null;
	private volatile boolean run = false;

	private synchronized void SaveUserLoginExpirationTime( long ExpirationTimes ){
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( Brasaria_Entry_Model.mActivity );
        SharedPreferences.Editor editor = p.edit();
        editor.putLong( "Our_Overseas_ExpirationTime", ExpirationTimes );
        editor.commit();
    }
	
	@Override
	public void run() {
		// After stopHeartbeat then startHeartbeat, mThread points to the new thread, so the old
		// thread fails this test and exits.
		while ( run && mThread == Thread.currentThread() ) {
			Logs.i("info", "Brasaria_Account_HeartBeat run...");
			try {
                // An empty interval or "0" ends the loop; mThread is then released below, so a
                // later startHeartbeat can start again.
                if( Brasaria_Statics.IsNull( mTime ) || mTime.equals("0") ){
                    Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat, time is 0");
                    run = false;
                    break;
                }
                // For example, "30" sleeps 30000 ms; a non-numeric value throws
                // NumberFormatException, which the generic catch turns into a stop.
                Thread.sleep( 1000*Integer.parseInt( mTime ) );
                // Checked again after the sleep so a thread replaced while sleeping sends no
                // request.
                if (mThread != Thread.currentThread()) {
                    break;
                }
                JSONObject json = new JSONObject();
                json.put( "tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken() );
                // org.json's put with a null value adds no key, so an empty object means the token
                // was null.
                if(json.length() <= 0){
                    Logs.i("info", "Brasaria_Account_HeartBeat run fail, json length = 0, maybe tokenId is null");
                    run = false;
                    break;
                }
                String Value = json.toString();
                if(Brasaria_Statics.IsNull( Value )){
                	Logs.i("info", "Brasaria_Account_HeartBeat run fail, maybe JSONObject tostring is error");
                    run = false;
                    break;
                }
                Brasaria_Go_Http http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
                String res = http.Get_HttpString( 
                        mUrl, "jsonStr=" + Value, 
                        false, true, Brasaria_Statics.getHeader() , 0);
                Logs.i("info", "Brasaria_Account_HeartBeat res == " + res);
                // A response that is not JSON or lacks "interval" leaves mTime unchanged, so the
                // next round reuses the previous interval.
                try{
                    JSONObject jo = new JSONObject(res);
                    mTime = jo.getString("interval");
                    //更新時間
                    if(jo.has("tokenExpireAfter")){
                        SaveUserLoginExpirationTime(jo.getLong("tokenExpireAfter"));
                    }
                }catch(Exception e ){
                	e.printStackTrace();
                }
                count ++;
                Logs.i("info", "Brasaria_Account_HeartBeat count = " + count);
            } catch (InterruptedException e) {
            	e.printStackTrace();
            	Logs.i("info", "Brasaria_Account_HeartBeat is error, e = " + e);
            	run = false;
            } catch (Exception e) {
            	Logs.i("info", "Brasaria_Account_HeartBeat is error, e = " + e);
            	// Other failures stop the loop only for the registered thread, leaving a newer
            	// thread's flag alone.
            	if (mThread == Thread.currentThread()) {
            		run = false;
            	}
            }
		}
		// 循环结束（如 token 过期）后放开线程，下次 startHeartbeat 才会重新启动
		if (mThread == Thread.currentThread()) {
			mThread = null;
		}
	}

	/**
	 * run is set even when a thread already exists, so a repeat call keeps the running thread and
	 * does not reread the URL or interval.
	 */
	public void startHeartbeat() {
		run = true;
		if (mThread == null) {
			try {
				mUrl = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
				mTime = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time();
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Account_HeartBeat startHeartbeat...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopHeartbeat() {
		Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat...");
		// The thread is not interrupted: the loop exits after its current sleep, without a request.
		run = false;
		// Clearing mThread makes the old thread fail its ownership check and lets the next
		// startHeartbeat create a new thread at once.
		mThread = null;
	}
}
