/*
 * Shows a dialog that cannot be cancelled while a downloader object fetches expansion files, and
 * mirrors that download's state and progress on screen. The constructor stores the activity and
 * callback, and onCreate inflates the layout by looking up resource names. show(...) first shows
 * the dialog so its views exist, then creates a fresh downloader that reports back through
 * mDownloader_Progress. That listener sets the status text, the button visibility and a clipped
 * progress bar. On success it dismisses the dialog and passes the result to the caller's callback,
 * while the lifecycle methods hand start, stop and destroy on to the current downloader.
 */
package com.google.android.our.downloaderobb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.Helpers;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Downloader_UpdateDialog extends Dialog  implements View.OnClickListener{

	private static final String LOG_TAG = "Downloader_obb 》》 ";
	/**
	 * Receives the final result; this class calls it only with true, after a successful download.
	 */
	private Brasaria_Downloader_CallBack mBrasaria_Downloader_CallBack;
	/**
	 * Set in the constructor before onCreate runs, because every resource lookup and the layout
	 * inflation use it as the context.
	 */
	private Activity mActivity;

	/**
	 * Drawable of the progress image; its level, from 0 to 10000, sets how much of the bar is
	 * drawn.
	 */
	private ClipDrawable mClipDrawable;
	private TextView mTextViewSize;
	private TextView mTextViewProgress;
	private TextView mTextViewTimeRemaining;
	private TextView mTextViewmCurrentSpeed;
	private TextView mTextViewmState;
	private Button mButtonRetry;
	private Button mButtonwifi;
	/**
	 * Parent of both buttons; the state handler hides or shows it together with the retry button.
	 */
	private LinearLayout mLayout_Button;

	/**
	 * Resolves each view by resource name, so the layout must contain every id looked up here; the
	 * listener calls and later setText calls dereference the views found.
	 */
	private void init(Context context) {
		View my_view = LayoutInflater.from(context).inflate(
				Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_update_loading", "layout"),null);
		setContentView(my_view);

		ImageView my_ImageView = (ImageView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_update_progress", "id"));
		// The image's drawable must be a ClipDrawable for this cast to succeed.
		mClipDrawable = (ClipDrawable) my_ImageView.getDrawable();
		mTextViewSize = (TextView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_filesize", "id"));
		mTextViewProgress = (TextView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_progress", "id"));
		mTextViewTimeRemaining = (TextView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_timeremaining", "id"));
		mTextViewmCurrentSpeed = (TextView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_currentspeed", "id"));
		mTextViewmState = (TextView) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_state", "id"));
		mButtonRetry = (Button) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_button_retry", "id"));
		mButtonwifi = (Button) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_upadate_button_wifi", "id"));
		mButtonRetry.setOnClickListener(this);
		mButtonwifi.setOnClickListener(this);
		mLayout_Button = (LinearLayout) my_view.findViewById(Brasaria_GetResId.GetId(mActivity,"brasaria_googleobb_button_layout", "id"));
	}

	/**
	 * Order matters: show() triggers onCreate and so init, which builds the views before the new
	 * downloader can start reporting into them.
	 */
	public void show(Boolean bCancel,int current,long dowmloadSize,boolean bOpen){
		show();
		setDownload(bCancel,current,dowmloadSize,bOpen);
	}

	/**
	 * Current downloader; replaced on each setDownload and set to null by dismiss.
	 */
	private Brasaria_Google_Downloader_obb mBrasaria_Google_Downloader_obb;
	/**
	 * Calls onDestroy on any previous downloader before replacing it, then passes all four
	 * arguments unchanged to the new one.
	 */
	private void setDownload(Boolean bCancel,int current,long dowmloadSize,boolean bOpen){
		if (mBrasaria_Google_Downloader_obb != null) {
			mBrasaria_Google_Downloader_obb.onDestroy();
		}
		mBrasaria_Google_Downloader_obb =  new Brasaria_Google_Downloader_obb(mActivity,mDownloader_Progress);

		mBrasaria_Google_Downloader_obb.setDownload(bCancel,current,dowmloadSize,bOpen);
	}

	public Brasaria_Google_Downloader_UpdateDialog(Activity activity,Brasaria_Downloader_CallBack downloaderCallBack) {
		// The theme style is looked up by name; views are not built until onCreate.
		super(activity,Brasaria_GetResId.GetId(activity,"brasaria_googleobb_LoginDialog", "style"));
		mBrasaria_Downloader_CallBack = downloaderCallBack;
		mActivity = activity;
	}

	@Override
	public void onStart() {
		if (mBrasaria_Google_Downloader_obb != null) {
			mBrasaria_Google_Downloader_obb.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBrasaria_Google_Downloader_obb != null) {
			mBrasaria_Google_Downloader_obb.onStop();
		}
	}

	/**
	 * Destroys and drops the downloader after closing, so a later show(...) starts with a new one.
	 */
	public void dismiss() {
		super.dismiss();
		if (mBrasaria_Google_Downloader_obb != null) {
			mBrasaria_Google_Downloader_obb.onDestroy();
			mBrasaria_Google_Downloader_obb = null;
		}
	}

	/**
	 * Unlike dismiss, this keeps the reference, so later calls still reach the same downloader.
	 */
	public void onDestroy() {

		if (mBrasaria_Google_Downloader_obb != null) {
			mBrasaria_Google_Downloader_obb.onDestroy();
		}
	}

	/**
	 * Callbacks from the downloader; they write to the views, so they rely on init having run.
	 */
	private Brasaria_Google_Downloader_obb.Downloader_Progress  mDownloader_Progress = new Brasaria_Google_Downloader_obb.Downloader_Progress() {

		@Override
		public void onDownloadStateChanged(int newState) {
			Logs.i("info", LOG_TAG +" mBrasaria_Downloader_Progress newState = "+newState);
			// Codes -1, 2, 3, 5 and 6 show the retry button and its layout, while 0, 1 and 4 hide
			// both; every branch hides the wifi button, and any other code leaves the screen
			// unchanged.
			if(newState == -1){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_unknown"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			}else if(newState == 0){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_downloading"));
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			}else if(newState == 1){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_completed"));
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			}else if(newState == 2){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_paused_by_request"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			}else if(newState == 3){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_paused_by_request"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

				// Ask whether the download may continue over the cellular network
				new Brasaria_Tip(mActivity, false, Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype_yes"),
						Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype_no"),
						Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype"),new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						// Confirming calls the cellular setting on whichever downloader is
						// current; cancelling does nothing, so the retry button stays visible.
						mBrasaria_Google_Downloader_obb.SetDownload_Net_Cellula();

					}

					@Override
					public void onClickCancel() {

					}
				}).show();
			}else if(newState == 4){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_idle"));
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			}else if(newState == 5){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_failed"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			}else if(newState == 6){
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_failed_nonet"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			}

		}

		@Override
		public void onDownloadProgress(DownloadProgressInfo progress) {
			Logs.i( "info_progress", LOG_TAG +" onDownloadProgress mOverallProgress = "+progress.mOverallProgress);
			Logs.i( "info_progress", LOG_TAG +" onDownloadProgress mOverallTotal = "+progress.mOverallTotal);
			Logs.i( "info_progress", LOG_TAG +" onDownloadProgress mTimeRemaining = "+progress.mTimeRemaining);
			Logs.i( "info_progress", LOG_TAG +" onDownloadProgress mCurrentSpeed = "+progress.mCurrentSpeed);
			// Integer percent, for example 25,000,000 of 100,000,000 bytes gives 25, so the level
			// below is 2500 and the text reads "25%".
			long my_percentValue = progress.mOverallProgress * 100 / progress.mOverallTotal;
			// ClipDrawable levels run from 0 to 10000
			mClipDrawable.setLevel((int) my_percentValue * 100);
			mTextViewProgress.setText(Long.toString(progress.mOverallProgress * 100/ progress.mOverallTotal) + "%");
			// The speed string from the expansion downloader library gets a fixed " KB/s" suffix.
			mTextViewmCurrentSpeed.setText(String.format("%1$s KB/s",
					Helpers.getSpeedString(progress.mCurrentSpeed)));
			mTextViewTimeRemaining.setText(String.format("%1$s",
					Helpers.getTimeRemaining(progress.mTimeRemaining)));
			mTextViewSize.setText(Helpers.getDownloadProgressString(
					progress.mOverallProgress, progress.mOverallTotal));
		}

		@Override
		public void onDownload(Boolean result) {
			// On success the dialog is dismissed, destroying the downloader, before the caller is
			// told.
			if(result){
				Logs.i( "info", LOG_TAG +"  onDownload  result = "+result);
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_completed"));
				dismiss();
				if (mBrasaria_Downloader_CallBack != null) {
					mBrasaria_Downloader_CallBack.onDownload(true);
				}
			}else{
				// On failure only the status text and the two buttons change; the button layout
				// keeps whatever visibility the last state set.
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_failed"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views saved in init.
		if(mButtonRetry == v){
			// Retry asks the current downloader to resume.
			mBrasaria_Google_Downloader_obb.requestContinueDownload();
		}else if(mButtonwifi == v){
			// The wifi button applies the same cellular setting as the confirm choice in the
			// state-3 prompt.
			mBrasaria_Google_Downloader_obb.SetDownload_Net_Cellula();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together with dispatchKeyEvent, this keeps the user from closing the dialog themselves;
		// it closes through dismiss, which the success path calls.
		setCancelable(false);
		init(mActivity);
	}

	// Swallow back, search and menu keys so the dialog stays up while downloading
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent  event.getKeyCode() = "+event.getKeyCode());
		// On key release, Enter is consumed as well as back, search and menu.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Logs.i("info", "dispatchKeyEvent  按下了");
				return true;
			}
		}

		// On press or repeat, only back, search and menu are consumed; Enter and all other keys
		// reach the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Implemented by the caller to learn that the download finished.
	 */
	public interface Brasaria_Downloader_CallBack {

		public void onDownload(Boolean result);
	}
}
