/*
 * A daemon thread wakes every minute and renews the saved login when it is due. Create starts the
 * thread and Destroy stops it; the run flag and the current thread are both checked, so a replaced
 * thread exits.
 */
package brasaria.android.channels.Base_Play;

import brasaria.tools.android.logs.Logs;

/**
 * Renews the saved guest session on its own thread: once half of its lifetime has passed, the
 * saved token is sent again (Brasaria_BasePlay_Util.implicitQuickLogin), which saves the new one.
 */
public class Brasaria_BasePlay_ImplicitLogin_Heart implements Runnable {
	private static final long CheckPeriod = 60 * 1000;
	private volatile Thread mThread = null;
	private volatile boolean run = false;

	public void CreateImplicitLoginHeartBeat() {
		run = true;
		// A second Create while the thread lives only sets run again; no second thread is started.
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.setDaemon(true);
			mThread.start();
			Logs.i("info", "Brasaria_BasePlay_ImplicitLogin_Heart onCreate... ");
		}
	}

	public void DestroyImplicitLoginHeartBeat() {
		Logs.i("info", "Brasaria_BasePlay_ImplicitLogin_Heart onDestroy... ");
		run = false;
		// Clearing mThread lets a later Create start a fresh thread, while the old one ends after
		// its current sleep.
		mThread = null;
	}

	@Override
	public void run() {
		while (run && Thread.currentThread() == mThread) {
			try {
				Thread.sleep(CheckPeriod);
				long expirationTime = Brasaria_BasePlay_Util.GetUserLoginExpirationTime();
				long passed = System.currentTimeMillis() / 1000 - Brasaria_BasePlay_Util.GetUserLoginSuccessLocalTime();
				// For example, an expirationTime of 7200 with 3600 passed renews the login; a
				// non-positive expiration never renews it.
				if (run && Thread.currentThread() == mThread && expirationTime > 0 && passed >= expirationTime / 2) {
					Brasaria_BasePlay_Util.implicitQuickLogin(Brasaria_BasePlay_Util.GetUserLoginToken());
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				Logs.i("info", "Brasaria_BasePlay_ImplicitLogin_Heart is error, e = " + e);
			}
		}
	}
}
