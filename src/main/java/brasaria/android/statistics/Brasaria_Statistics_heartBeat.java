/*
 * Runs a background loop that, once every Brasaria_Statistics_Data.getLogPeriod() seconds, has a
 * new Brasaria_Statistics_Mode send a heartbeat log. CreateStatisticsHeartBeat starts a thread
 * only when none is held, and DestroyStatisticsHeartBeat clears the flag and the thread reference
 * so the loop ends once its current sleep is over.
 */
package brasaria.android.statistics;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_heartBeat implements Runnable{
	private volatile Thread mThread = null;
	private volatile boolean run = false;
	
	public void CreateStatisticsHeartBeat(){
		try{
			run = true;
			if(mThread == null){
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Statistics_heartBeat onCreate... ");
			}
		}catch(Exception e){
			Logs.e("info", "Brasaria_Statistics_heartBeat onCreate Exception =" +e);
		}
	}
	public void DestroyStatisticsHeartBeat(){
		Logs.i("info", "Brasaria_Statistics_heartBeat onDestroy... ");
		run = false;
		mThread = null;
	}
	@Override
	public void run() {
		// The thread also exits when mThread no longer points to it, so after a destroy followed
		// by a create the old thread stops instead of running beside the new one.
		while(run && mThread == Thread.currentThread()){
			try {
				// The period is in seconds: for example 30 gives a 30000 ms wait before each send,
				// so the first heartbeat comes one full period after start.
				Thread.sleep(Brasaria_Statistics_Data.getLogPeriod() * 1000);
				Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
				mBrasaria_Statistics_Mode.sendHeartBeatLog();
			} catch (InterruptedException e) {
				e.printStackTrace();
				//重新设置中断标识
				Thread.currentThread().interrupt();
				Logs.i("info", "Brasaria_Statistics_heartBeat is Interrupte error, e = " + e);
			} catch(Exception e){
				Logs.i("info", "Brasaria_Statistics_heartBeat is error, e = " + e);
			}
		}
	}
}
