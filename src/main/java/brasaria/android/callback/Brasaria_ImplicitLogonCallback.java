package brasaria.android.callback;

/**
 * 无感登录回调（Brasaria_Statics.mImplicitLogon / mGetSystemUserName 的类型，目前没有调用它的地方）
 */
public interface Brasaria_ImplicitLogonCallback {
}
