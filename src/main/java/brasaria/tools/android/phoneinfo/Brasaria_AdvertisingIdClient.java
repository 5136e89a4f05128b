/*
 * Fetches the advertising id by binding the identifier service in the GMS package and calling it
 * through raw Binder parcels. getAdvertisingIdInfo first insists on a background thread and an
 * installed store package. It then binds an AdvertisingConnection and blocks for up to
 * CONNECT_TIMEOUT_SECONDS while onServiceConnected hands the binder over through a one-slot queue.
 * getId runs the transaction, and the service is unbound in finally whether or not the read
 * succeeds.
 */
package brasaria.tools.android.phoneinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import brasaria.tools.android.logs.Logs;

/**
 * 读取 Google 广告 ID：绑定 Google Play 服务的广告 ID 服务并通过 Binder 读取。
 * 不能在主线程调用（等待服务连接时会阻塞）。设备上没有 Google Play（com.android.vending）、
 * 服务绑定失败或超时都会抛出异常，此时没有广告 ID，调用者在 catch 中处理。
 */
public class Brasaria_AdvertisingIdClient {
	private static final String TAG = "Brasaria_AdvertisingIdClient";
	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final long CONNECT_TIMEOUT_SECONDS = 10;

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// ServiceConnection callbacks are delivered on the main thread, so blocking there for the
		// binder could only end in the timeout.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// 没有 Google Play 时抛出 NameNotFoundException
		context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);

		AdvertisingConnection connection = new AdvertisingConnection();
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(GMS_PACKAGE);
		// A false return throws before the try block, so unbindService runs only after a bind that
		// was accepted.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play advertising id service is not available");
		}
		try {
			IBinder binder = connection.getBinder();
			String id = getId(binder);
			Logs.i(TAG, "getAdvertisingIdInfo, id is null == " + (id == null));
			return new AdInfo(id);
		} finally {
			context.unbindService(connection);
		}
	}

	private static String getId(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			// The interface token must come first in the request parcel. Flags 0 make the call
			// synchronous, and readException rethrows any exception the service wrote before the
			// string is read.
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels come from the pool and are recycled even when the transaction throws.
			reply.recycle();
			data.recycle();
		}
	}

	private static final class AdvertisingConnection implements ServiceConnection {
		/**
		 * The capacity of one means offer drops any later binder, for example on a reconnect,
		 * instead of blocking the callback thread.
		 */
		private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				queue.offer(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		IBinder getBinder() throws Exception {
			// Waits for the first binder. A null after the timeout means the service never
			// connected.
			IBinder binder = queue.poll(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("Google Play advertising id service did not connect");
			}
			return binder;
		}
	}
}
