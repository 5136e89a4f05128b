/*
 * Shows a short-lived tip overlay at the top centre of an activity's window, its text made by
 * formatting a looked-up string with the caller's argument, and removes it again. Show(Activity,
 * String) delegates to the private Show with a two-second lifetime. That method first calls Close
 * and cancels any pending close task, then schedules Close on a Handler and adds a new
 * RelativeLayout through the activity's WindowManager. Close and Show share the window manager,
 * layout and handler fields, and Handler() binds to the calling thread's Looper, so calls belong
 * on one thread that has a Looper.
 */
package brasaria.android.account;

import android.app.Activity;
import android.app.Service;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_FloatFrame {

	/***
	 * windowManager
	 */
	private WindowManager mWindowManager;
	
	private LayoutParams mLayoutParams;
	
	private AnimationSet mAnimationSet;
	
	private RelativeLayout mRelativeLayout;
	
	/**
	 * Used both as the window's y offset in pixels below the top edge and as the anchor id in the
	 * tip's RIGHT_OF rule.
	 */
	private final static int FloatFrame_TOP = 10;
	
	private static Brasaria_Authority_FloatFrame mBrasaria_ShowFloatFrame;
	
	private Handler mCloseHandler;
	
	/**
	 * Pending auto-close task, kept with its handler so the next Show can cancel it.
	 */
	private Runnable mCloseTask;
	
	
	/***
	 * 
	 * @param time 展示多少秒
	 * @param str 格式化后的文字  %@
	 */
	private void Show(Activity context, int time, String str){
		
		// Removing the previous overlay first means repeated calls replace the tip instead of
		// stacking windows.
		Close();
		
		// Cancelling the old timer matters: otherwise it would fire Close and remove the new
		// overlay early.
		if (mCloseHandler != null && mCloseTask != null) {
			mCloseHandler.removeCallbacks(mCloseTask);
		}
		mCloseTask = null;
		// A time of zero or less posts no task, so the tip stays until Close is called; time 2
		// posts Close after 2000 ms.
		if(time>0){
			mCloseHandler = new Handler();
			mCloseTask = new Runnable() {
				
				@Override
				public void run() {
					
					Close();
				}
			};
			mCloseHandler.postDelayed(mCloseTask, time*1000);
		}
		
		mWindowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
		mAnimationSet = new AnimationSet(true);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1500L);
		
		alphaAnimation.setStartOffset(0L);
		mAnimationSet.addAnimation(alphaAnimation);
		mAnimationSet.setFillBefore(false);
		mAnimationSet.setFillAfter(true);
		
		int view_id = Brasaria_GetResId.GetId(context, "brasaria_loginsuccess_tip", "drawable");
		
		mRelativeLayout = new RelativeLayout(context);
		mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mRelativeLayout.setBackgroundResource(view_id);
		mRelativeLayout.setVisibility(View.VISIBLE);
		
		
		TextView tip = new TextView(context);
		
		ViewGroup.MarginLayoutParams mMarginLayoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		mMarginLayoutParams.setMargins(10, 0, 10, 0);
		
		
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMarginLayoutParams);
		
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, FloatFrame_TOP);
		
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(15);
		tip.setLayoutParams(layoutParams);
		
		tip.setGravity(Gravity.CENTER);
		// The string fetched for this key is used as a format pattern, and str fills its
		// specifiers.
		tip.setText(String.format(Brasaria_GetResId.GetString(context, "brasaria_loginsuccess_tip"), str));
		
		mRelativeLayout.addView(tip);
		
		mLayoutParams = new LayoutParams();
		mLayoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;

		// WRAP_CONTENT
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;

		// WRAP_CONTENT
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;

		mLayoutParams.format = PixelFormat.RGBA_8888;

		mLayoutParams.alpha = 0.9f;
		
		mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		
		 mLayoutParams.y = FloatFrame_TOP;
		
		 // Not focusable, so key input keeps going to the activity's own window.
		 mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		
		
		// If addView fails the fields stay set; a later Close then attempts removeView and its
		// exception is caught.
		try {
			mWindowManager.addView(mRelativeLayout, mLayoutParams);// 挂载到顶层
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	

	public Brasaria_Authority_FloatFrame() {
		
	}

	public static Brasaria_Authority_FloatFrame getInstance(){
		
		if (mBrasaria_ShowFloatFrame == null) {
			
			mBrasaria_ShowFloatFrame = new Brasaria_Authority_FloatFrame();
			
		}
		
		return mBrasaria_ShowFloatFrame;
		
	}
	
	/***
	 * 退出
	 */
	public void Close(){
		
		// Clearing both fields makes a second Close do nothing; the auto-close task is not
		// cancelled here, only by the next Show.
		if (mWindowManager != null && mRelativeLayout != null) {
			
			try {
				mWindowManager.removeView(mRelativeLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mRelativeLayout = null;
			
			mWindowManager = null;
			
		}
		
	}
	
	/***
	 * 显示登陆成功的提示
	 * @param context
	 * @param str
	 */
	public void Show(Activity context, String str){
		
		Show(context, 2, str);
		
	}
	
	
	
	
}
