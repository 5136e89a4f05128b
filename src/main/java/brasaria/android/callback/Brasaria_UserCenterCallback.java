package brasaria.android.callback;

/**
 * 用户中心回调（Brasaria_Statics.mUserCenterCallback 的类型，目前没有调用它的地方）
 */
public interface Brasaria_UserCenterCallback {
}
