/*
 * Single method that delivers an extension result: its id plus any number of string arguments.
 */
package brasaria.android.callback;

/**
 * 扩展回调：id 为协议类型，arg 为该协议返回的参数
 */
public interface Brasaria_SpreadsCallBack {

	public void Brasaria_Spreads(String id, String... arg);
}
