/*
 * Reads the facebook_open_id section of function.json into four values. Each value keeps a
 * built-in default when the section is null or its key is absent. Only the constructor sets them,
 * and the getters return them exactly as read.
 */
package brasaria.android.configure;

import org.json.JSONObject;

/**
 * function.json 中 facebook_open_id 的数据：
 * close_time    关闭 Facebook 功能的时间（yyyy-MM-dd HH:mm:ss），未配置时为 "9999-12-31 23:59:59"，即不关闭
 * bind_show     是否显示 Facebook 绑定，"1" 显示
 * notify_bind_other     是否提示绑定其他账号，"1" 提示
 * notify_interval_days  提示间隔天数，未配置时 7 天
 */
public class Brasaria_Configure_FacebookOpenId_Data {
    private String closeTime = "9999-12-31 23:59:59";
    private String bindShow = "0";
    private String notifyBindOther = "0";
    private int notifyIntervalDays = 7;

    /**
     * A null section leaves every default in place. optString and optInt take the current field
     * value as their fallback, so a missing key keeps the default. optInt also converts a numeric
     * string such as "14" into 14.
     */
    public Brasaria_Configure_FacebookOpenId_Data(JSONObject data) {
        if (data == null) {
            return;
        }
        closeTime = data.optString("close_time", closeTime);
        bindShow = data.optString("bind_show", bindShow);
        notifyBindOther = data.optString("notify_bind_other", notifyBindOther);
        notifyIntervalDays = data.optInt("notify_interval_days", notifyIntervalDays);
    }

    public String getBindShow() {
        return bindShow;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getNotifyBindOther() {
        return notifyBindOther;
    }

    public int getNotifyIntervalDays() {
        return notifyIntervalDays;
    }
}
