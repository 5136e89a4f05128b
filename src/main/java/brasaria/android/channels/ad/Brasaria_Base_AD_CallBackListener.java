package brasaria.android.channels.ad;

/**
 * 广告回调：Brasaria_Base_AD.initAD 保存的监听，由广告插件（或无插件时的模拟测试弹框）在广告各阶段回调。
 */
public interface Brasaria_Base_AD_CallBackListener
{
	/** 广告已被点击 */
	void Clicked();

	/** 广告已关闭 */
	void Closed();

	/** 广告准备失败 */
	void PreparedFailed();

	/** 广告准备成功 */
	void PreparedSuccess();

	/** 广告开始展示 */
	void Show();

	/** 广告播放失败 */
	void ShowFailed();

	/** 视频广告播放完毕（在 Closed 之前回调） */
	void VideoAdCompleted();
}
