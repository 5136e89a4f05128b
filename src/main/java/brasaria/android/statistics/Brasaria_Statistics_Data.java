/*
 * Process-wide store for the statistics URL, the heartbeat interval in seconds, and the special
 * attributes added to each log. Access is synchronized so the sending thread and callers on other
 * threads see consistent values.
 */
package brasaria.android.statistics;

import java.util.HashMap;

/**
 * 统计日志的公共数据：统计地址（初始化应答的 initStatistics.url）、心跳日志间隔（秒）和游戏设置的特殊属性。
 */
public class Brasaria_Statistics_Data {
	/** 心跳日志默认间隔（秒），统计服务器应答中的 interval 可以改变它 **/
	public static final int DEFAULT_LOG_PERIOD = 300;

	private static String mStatisticsUrl;
	private static int mLogPeriod = DEFAULT_LOG_PERIOD;
	private static final HashMap<String, String> mSpecialAttributes = new HashMap<String, String>();

	public static synchronized String getStatisticsUrl() {
		return mStatisticsUrl;
	}

	public static synchronized void setStatisticsUrl(String url) {
		mStatisticsUrl = url;
	}

	public static synchronized int getLogPeriod() {
		return mLogPeriod;
	}

	/** 只接受大于 0 的间隔 **/
	public static synchronized void setLogPeriod(int period) {
		// A zero or negative value, such as an interval that reads as 0, leaves the current period
		// unchanged.
		if (period > 0) {
			mLogPeriod = period;
		}
	}

	/** 返回特殊属性的副本 **/
	public static HashMap<String, String> getSpecialAttributes() {
		synchronized (mSpecialAttributes) {
			// A copy is returned so a log can be built from it while other threads put or clear
			// attributes.
			return new HashMap<String, String>(mSpecialAttributes);
		}
	}

	public static void putSpecialAttributes(HashMap<String, String> attributes) {
		if (attributes == null) {
			return;
		}
		synchronized (mSpecialAttributes) {
			mSpecialAttributes.putAll(attributes);
		}
	}

	public static void cleanSpecialAttributes() {
		synchronized (mSpecialAttributes) {
			mSpecialAttributes.clear();
		}
	}
}
