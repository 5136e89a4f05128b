/*
 * Shows a full-screen logo whose layout, view and drawable are looked up by resource name. The
 * live instance is kept in a static field so closeLogoActivity can finish it from anywhere.
 * onCreate sets the field and onDestroy clears it.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 功能 闪屏 Logo 页
 * 显示 Logo，直到 closeLogoActivity 关闭（退出游戏时也会关闭）
 */
public class Brasaria_LogoScreen_Activity extends Activity {

	private static Brasaria_LogoScreen_Activity mLogoScreen_Activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogoScreen_Activity = this;
		setContentView(Brasaria_GetResId.GetId(this, "brasaria_logo_screen", "layout"));
		ImageView logoView = (ImageView) findViewById(Brasaria_GetResId.GetId(this,
				"brasaria_logo_image", "id"));
		logoView.setImageDrawable(Brasaria_GetResId.GetDrawable(this, "brasaria_logo"));
		Logs.i("info", "Brasaria_LogoScreen_Activity onCreate");
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only when it still points at this instance, so a newer logo page
		// created before this one is destroyed stays reachable.
		if (mLogoScreen_Activity == this) {
			mLogoScreen_Activity = null;
		}
		super.onDestroy();
	}

	/**
	 * 关闭 Logo 页，未打开时什么都不做
	 */
	public static void closeLogoActivity() {
		if (mLogoScreen_Activity != null) {
			Logs.i("info", "closeLogoActivity");
			mLogoScreen_Activity.finish();
			// The field is cleared at once so a second close call does nothing, even before
			// onDestroy runs.
			mLogoScreen_Activity = null;
		}
	}
}
