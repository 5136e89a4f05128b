/*
 * Shows a short-lived text banner as a separate application-panel window across the top of the
 * screen, fading in over 1.5 seconds and removed after a timeout. Callers use the single lazily
 * created instance: Show inflates the layout, sets the tip text and adds it to the WindowManager,
 * and Close removes it. Each Show first closes any banner still attached, and showCount serves as
 * a token so that only the newest Show's timer closes the banner.
 */
package brasaria.android.channels.GoogleLogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import brasaria.android.account.Brasaria_HasNotchInScreen;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_GoogleAchievements_FloatFrame
{

	private WindowManager.LayoutParams params;
	private WindowManager mWindowManager;
	private View WelcomeView;
	private static Brasaria_GoogleAchievements_FloatFrame mBrasaria_ShowFloatFrame;
	private AnimationSet animationset1;
	/**
	 * Incremented on every Show; a delayed close only acts when its captured value still equals
	 * this, so an older timer cannot remove a newer banner.
	 */
	private int showCount;
	/**
	 * Default vertical offset in pixels from the top, used in landscape and in portrait without a
	 * notch.
	 */
	private static final int FloatFrame_TOP=25;

	// In portrait with a notch, the frame is pushed below the notch
	private int FloatFrameMarginTop() {
		int top=FloatFrame_TOP;
		if(!Brasaria_Statics.IsLANDSCAPE())
		{
			if(Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(Brasaria_Entry_Model.mActivity))
			{
				// A notch height reported as zero or negative falls back to 90 pixels, so the
				// banner still clears the cut-out.
				top = Brasaria_HasNotchInScreen.getNotchPixelSize_height(Brasaria_Entry_Model.mActivity);
				if(top<=0){
					top=90;
				}
			}
		}
		return top;
	}

	public static int dip2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int)(dpValue*scale+0.5f);
	}

	public static Brasaria_GoogleAchievements_FloatFrame getInstance()
	{
		// Created on first call and reused afterwards, so showCount and the attached view are
		// shared by all callers.
		if (mBrasaria_ShowFloatFrame == null)
		{
			mBrasaria_ShowFloatFrame = new Brasaria_GoogleAchievements_FloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}

	public void Show(Activity context,String tipName)
	{
		// Default display time is 3 seconds.
		Show(context,3,tipName);
	}
	private void Show(final Activity context, int times,String tipName)
	{
		// Removing the current banner first keeps at most one view attached, because the fields
		// below are overwritten with the new view.
		Close();
		final int current = ++showCount;
		if(times>0)
		{
			// new Handler() binds to the calling thread's Looper, so Show must run on a thread
			// that has one; times 3 gives a delay of 3000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// E.g. Show A gets 1, Show B one second later gets 2; A's timer at 3 s sees 1
					// != 2 and leaves B, and B's timer at 4 s closes it.
					if (current == showCount) {
						Close();
					}
				}
			}, 1000 * times);
		}
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		animationset1 = new AnimationSet(true);
		AlphaAnimation alphaupanimation1 = new AlphaAnimation(0, 1);
		alphaupanimation1.setDuration(1500);
		alphaupanimation1.setStartOffset(0);
		animationset1.addAnimation(alphaupanimation1);
		animationset1.setFillBefore(false);
		// fillAfter keeps the view at full alpha once the fade ends instead of snapping back.
		animationset1.setFillAfter(true);
		int id = Brasaria_GetResId.GetId(context, "brasaria_loginwelcome_bg", "layout");
		WelcomeView = LayoutInflater.from(context).inflate(id, null);
		TextView ontipname = (TextView)WelcomeView.findViewById(Brasaria_GetResId.GetId(context,"brasaria_ui_loginwelcome_tipname","id"));
		ontipname.setText(tipName);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		// The window alpha of 0.9 applies on top of the view's fade, so the banner never becomes
		// fully opaque.
		params.alpha = 0.9f;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// With TOP gravity, y is the pixel offset down from the top edge.
		params.y = FloatFrameMarginTop();
		// Not focusable, so key input keeps going to the activity underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager.addView(WelcomeView, params);
		WelcomeView.startAnimation(animationset1);

	}

	public void Close()
	{
		// Both fields are cleared after removal, so a repeated Close, including a late timer, does
		// nothing.
		if (mWindowManager != null)
		{
			if (WelcomeView != null)
			{
				mWindowManager.removeView(WelcomeView);
				WelcomeView = null;
				mWindowManager = null;
			}
		}
	}

}
