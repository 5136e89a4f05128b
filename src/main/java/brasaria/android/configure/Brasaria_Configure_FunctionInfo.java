/*
 * Holds the on/off switches read from function.json as strings, where only exactly "1" means on.
 * Every switch starts as "0", and each setter turns a null argument into "0", so the getters never
 * return null.
 */
package brasaria.android.configure;

/**
 * function.json 中各功能的开关，"1" 开启，其他关闭；未配置的开关为 "0"。
 */
public class Brasaria_Configure_FunctionInfo {
    private String facebookShow = "0";
    private String vkShow = "0";
    private String twitterShow = "0";
    private String googleShow = "0";
    private String sdkPrivacyDenyBtnShow = "0";     // 隐私协议拒绝按钮
    private String synchronizeOrder = "0";          // 渠道支付前先向服务器下单

    public String getSdkPrivacyDenyBtnShow() {
        return sdkPrivacyDenyBtnShow;
    }

    public String getSynchronizeOrder() {
        return synchronizeOrder;
    }

    public void setFacebookShow(String facebookShow) {
        this.facebookShow = notNull(facebookShow);
    }

    public void setGoogleShow(String googleShow) {
        this.googleShow = notNull(googleShow);
    }

    public void setSdkPrivacyDenyBtnShow(String sdkPrivacyDenyBtnShow) {
        this.sdkPrivacyDenyBtnShow = notNull(sdkPrivacyDenyBtnShow);
    }

    public void setSynchronizeOrder(String synchronizeOrder) {
        this.synchronizeOrder = notNull(synchronizeOrder);
    }

    public void setTwitterShow(String twitterShow) {
        this.twitterShow = notNull(twitterShow);
    }

    public void setVKShow(String vkShow) {
        this.vkShow = notNull(vkShow);
    }

    /**
     * Maps null to "0" so an unset switch reads as off. Any non-null value is stored unchanged,
     * which means any value other than "1" also counts as off.
     */
    private static String notNull(String value) {
        return value == null ? "0" : value;
    }
}
