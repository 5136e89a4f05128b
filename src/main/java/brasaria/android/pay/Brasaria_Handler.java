/*
 * Hands a result string from any thread to the main thread, where handleMessage passes it to the
 * callback set most recently.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把子线程的网络结果交回主线程：msg.obj 为结果字符串，交给 setHandlerCallback 设置的回调
 */
public class Brasaria_Handler extends Handler {

	public interface Brasaria_HandlerCallBack {
		public void handlerCallBack(String data);
	}

	private volatile Brasaria_HandlerCallBack mCallBack;

	public Brasaria_Handler() {
		super(Looper.getMainLooper());
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		// The volatile field is read once, so a concurrent setHandlerCallback(null) cannot clear
		// it between the check and the call. msg.obj must be a String or null; any other type
		// throws ClassCastException.
		Brasaria_HandlerCallBack callBack = mCallBack;
		if (callBack != null) {
			callBack.handlerCallBack((String) msg.obj);
		}
	}
}
