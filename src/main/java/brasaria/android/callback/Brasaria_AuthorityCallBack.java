package brasaria.android.callback;

/**
 * 绑定邮箱/手机、改密、找回密码等结果回调（Brasaria_Statics 中各字段的类型，目前没有调用它的地方）
 */
public interface Brasaria_AuthorityCallBack {
}
