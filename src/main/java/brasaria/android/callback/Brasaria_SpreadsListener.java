package brasaria.android.callback;

/**
 * 自定义扩展处理：arg[0] 为 id，其余为参数，返回处理结果
 * Channel_Spreads 方法上可加 Brasaria_Spreads_Handler 注解，由 Brasaria_Statics.SetSpreadsListener(listener) 按注解注册
 */
public interface Brasaria_SpreadsListener {

	public String Channel_Spreads(String... arg);
}
