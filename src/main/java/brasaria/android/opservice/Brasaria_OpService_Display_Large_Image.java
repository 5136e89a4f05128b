/*
 * Dialog that shows screenshot number mIndex enlarged, loading it through the shared
 * Brasaria_OpService_Update_Image instance in onCreate. Tapping the image or outside the dialog
 * closes it. The delete button removes that screenshot through Brasaria_OpService_Entry and then
 * closes the dialog.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 截图大图：点图片关闭，点删除删掉这张截图（与提交问题框里的删除按钮相同）并关闭。
 */
public class Brasaria_OpService_Display_Large_Image extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * Index of the screenshot shown. delQuestionImage treats 0 as the first image and any other
	 * value as the second.
	 */
	private int mIndex;
	private ImageView mLargeImageView;
	private Button mDelButton;

	public Brasaria_OpService_Display_Large_Image(Context context, int theme, int index) {
		super(context, theme);
		mContext = context;
		mIndex = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_OpService_Display_Large_Image onCreate index = " + mIndex);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_large_image", "layout"));
		setCanceledOnTouchOutside(true);
		mLargeImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_large_image_view", "id"));
		mDelButton = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_large_image_del", "id"));
		Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mLargeImageView, mIndex, 0);
		mLargeImageView.setOnClickListener(this);
		mDelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mDelButton) {
			// Deleting goes through the entry rather than the image store. When the submit dialog
			// is open, its own delete button handles the removal, so the dialog's thumbnails stay
			// in step.
			Brasaria_OpService_Entry.getInstance().delQuestionImage(mIndex);
			dismiss();
		} else if (v == mLargeImageView) {
			dismiss();
		}
	}
}
