/*
 * Looks up resources by name and type in the app's own package, so layouts, ids, strings and
 * drawables are found without compile-time R references.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import brasaria.tools.android.logs.Logs;

/**
 * 按名字取资源（SDK 的资源与游戏打在同一个包里，按包名查找）
 */
public class Brasaria_GetResId {

	/**
	 * @param name 资源名
	 * @param type 资源类型：id、layout、string、drawable、style、color ...
	 * @return 资源 id，找不到时为 0
	 */
	public static int GetId(Context context, String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// A missing resource yields 0 and is only logged. GetString and GetDrawable pass that 0 on
		// to Resources, which throws a not-found exception.
		if (id == 0) {
			Logs.e("info", "Brasaria_GetResId not found: " + type + "/" + name);
		}
		return id;
	}

	/**
	 * @return string 资源的文字
	 */
	public static String GetString(Context context, String name) {
		return context.getResources().getString(GetId(context, name, "string"));
	}

	/**
	 * @return drawable 资源
	 */
	public static Drawable GetDrawable(Context context, String name) {
		return context.getResources().getDrawable(GetId(context, name, "drawable"), context.getTheme());
	}
}
