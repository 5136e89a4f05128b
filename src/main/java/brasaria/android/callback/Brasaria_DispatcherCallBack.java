/*
 * Single callback that receives the dispatch result as one string when handling finishes.
 */
package brasaria.android.callback;

/**
 * 渠道分发处理完成回调
 */
public interface Brasaria_DispatcherCallBack {

	public void onFinished(String retInfo);
}
