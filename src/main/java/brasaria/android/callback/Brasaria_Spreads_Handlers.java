/*
 * Container the compiler builds when Brasaria_Spreads_Handler appears more than once on a method;
 * kept at runtime so reflection can list every id.
 */
package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Brasaria_Spreads_Handler 注解的容器，运行时由 Brasaria_Statics.SetSpreadsListener(listener) 反射读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Brasaria_Spreads_Handlers {

	Brasaria_Spreads_Handler[] value();
}
