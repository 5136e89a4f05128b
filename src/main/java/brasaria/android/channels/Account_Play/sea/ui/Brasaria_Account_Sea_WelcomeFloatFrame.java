/*
 * Shows a short welcome banner with the user's name near the top of an activity, adding it
 * straight to the WindowManager instead of to a layout. A single shared instance from getInstance
 * holds the current banner view and its window manager. Each Show first closes any banner already
 * up, so one Show replaces another. The public Show gives the banner a two-second lifetime. A
 * delayed task closes it only if no newer Show has run since, tracked through mShowCount.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Sea_WelcomeFloatFrame {
    private WindowManager                 mWindowManager;
    private WindowManager.LayoutParams    mLayoutParams;
    private WelcomeFloatFrame_View        mRelativeLayout;
    private AnimationSet                  mAnimationSet1;
    private static final int              FloatFrame_TOP = 10;
    /**
     * Counts Show calls; a pending close timer acts only if the count still equals the value it
     * captured.
     */
    private int                           mShowCount;

    private static Brasaria_Account_Sea_WelcomeFloatFrame mBrasaria_ShowFloatFrame;

    /**
     * CloseTime is in seconds; zero or less schedules no timer, so the banner stays until Close or
     * the next Show.
     */
    private void Show(final Activity context, int CloseTime, String _UserName) {
        // Closing first replaces any earlier banner instead of stacking it. An earlier pending
        // timer only closes the banner it was scheduled for.
        Close();
        final int showId = ++mShowCount;
        if (CloseTime > 0) { // 倒数几秒后关闭
            // Handler() binds to the calling thread's Looper, so Show must run on a thread that
            // has one. Example: Show A sets the count to 1, Show B sets it to 2; A's timer then
            // sees 1 != 2 and leaves B's banner up. A CloseTime of 2 gives a delay of 2000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showId == mShowCount) {
                        Close();
                    }
                }
            }, CloseTime * 1000);
        }

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mAnimationSet1 = new AnimationSet(true);
        AlphaAnimation AlphaAnimation1 = new AlphaAnimation(0, 1);
        AlphaAnimation1.setDuration(1500);
        AlphaAnimation1.setStartOffset(0);
        mAnimationSet1.addAnimation(AlphaAnimation1);
        mAnimationSet1.setFillBefore(false);
        mAnimationSet1.setFillAfter(true);

//		获取当前手机使用的语言
        Locale od = Brasaria_LocaleUtils.getUserLocale(context);
        // 判断是否需要改变语言，是的话设置默认语言
        if (Brasaria_LocaleUtils.needUpdateLocale(context, od)) {
            Brasaria_LocaleUtils.updateEnterLocale(context);
        }
        mRelativeLayout = new WelcomeFloatFrame_View(context);
        mRelativeLayout.setUserName(_UserName);

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = 1000;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.format = 1;
        mLayoutParams.alpha = 0.9f;
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With top-center gravity, y shifts the banner 10 pixels down from the top edge.
        mLayoutParams.y = FloatFrame_TOP;
        // Not focusable, so keys and input focus stay with the activity underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        try {
            // A failed add is only logged; both fields stay set, so the next Close still tries
            // removeView and logs that failure the same way.
            mWindowManager.addView(mRelativeLayout, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Brasaria_Account_Sea_WelcomeFloatFrame getInstance() {
        // Created on first use; every caller then shares this instance and the banner it holds.
        if (mBrasaria_ShowFloatFrame == null) {
            mBrasaria_ShowFloatFrame = new Brasaria_Account_Sea_WelcomeFloatFrame();
        }
        return mBrasaria_ShowFloatFrame;
    }

    public void Close() {
        // Does nothing when no banner is up; clearing both fields afterwards makes repeated calls
        // harmless.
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


    public void Show(final Activity context, String _UserName) {
        // Fixed lifetime of two seconds.
        Show(context, 2, _UserName);
    }


    class WelcomeFloatFrame_View extends RelativeLayout {
        private TextView mTextView;
        private Context  mContext;

        public WelcomeFloatFrame_View(Context context) {
            super(context);
            // init runs before mContext is assigned, so it uses its parameter; setUserName reads
            // mContext and works only once construction has finished.
            init(context);
            this.mContext = context;
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(
                    Brasaria_GetResId.GetId(context, "brasaria_account_sea_layout_welcomefloat_frame", "layout"), this);
            mTextView = findViewById(Brasaria_GetResId.GetId(context, "brasaria_welcomefloatframe_username_tip", "id"));
        }

        public void setUserName(String UserName) {
            // The looked-up string is used as a format pattern with the name as its only argument;
            // a pattern with no placeholder is shown unchanged.
            String UserName_Tip = String.format(Brasaria_GetResId.GetString(mContext, "brasaria_loginsuccess_tip"),
                    UserName);
            mTextView.setText(UserName_Tip);
        }
    }
}
