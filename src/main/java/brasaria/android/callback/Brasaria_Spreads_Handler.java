/*
 * Runtime-visible, repeatable method annotation whose value names one extension id; when it is
 * used more than once, the compiler gathers the uses into Brasaria_Spreads_Handlers.
 */
package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 Brasaria_SpreadsListener.Channel_Spreads 上，value 为该监听处理的扩展 id，可重复标注
 * 注意：只标一个时编译器不生成 Brasaria_Spreads_Handlers 容器，Brasaria_Statics 读不到，需写成 @Brasaria_Spreads_Handlers({...})
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(Brasaria_Spreads_Handlers.class)
public @interface Brasaria_Spreads_Handler {

	String value();
}
