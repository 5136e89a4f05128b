/*
 * Holds up to two user-picked images in memory for a problem report. updateGameImage opens the
 * system picker from the service activity and keeps the callback. serviceActivityResult, which
 * must be handed the activity result, reads the chosen content into bytes, stores its name, MIME
 * type and data, and answers that callback. Stored images are read back by index, shown scaled by
 * displayLargeImage, removed one at a time or cleared. All state lives in one lazily created
 * instance, so every caller shares the same images.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * 问题的截图（最多两张）：从相册选取、缩略图显示、删除。图片以字节保存在内存里，提交时由
 * Brasaria_OpService_Net 上传。
 */
public class Brasaria_OpService_Update_Image {
	private static final String Log_Tag = "OpService_Update_Image ==>";
	/** 选图的请求码 */
	public static final int PICK_IMAGE_REQUEST_CODE = 99998;
	/** 最多两张截图 */
	public static final int MAX_IMAGE_COUNT = 2;
	private static Brasaria_OpService_Update_Image mInstance;
	/**
	 * Three parallel lists in which entry i of each describes the same image. Every add, remove
	 * and clear therefore touches all three together.
	 */
	private List<String> mUpdateImgNames = new ArrayList<String>();
	private List<String> mUpdateImgTypes = new ArrayList<String>();
	private List<byte[]> mUpdateImgDatas = new ArrayList<byte[]>();
	/**
	 * Callback of the pending pick. It is set when the picker opens and cleared when the result
	 * arrives or when launching fails.
	 */
	private Brasaria_OpServiceCallBack mCallBack;

	private Brasaria_OpService_Update_Image() {
	}

	public static Brasaria_OpService_Update_Image getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Update_Image();
		}
		return mInstance;
	}

	/**
	 * 打开相册选一张截图；选好后回调 Brasaria_Success，取消时 Brasaria_Fail(null)，出错时 Brasaria_Fail(error)
	 */
	public void updateGameImage(Brasaria_OpServiceCallBack callBack) {
		// With two images already stored, this fails at once with the message max under the key
		// reset, without opening the picker.
		if (getUpdateImageCount() >= MAX_IMAGE_COUNT) {
			Logs.i("info", Log_Tag + "image count is max");
			if (callBack != null) {
				callBack.Brasaria_Fail(errorJson("max"));
			}
			return;
		}
		Activity activity = Brasaria_OpService_Activity.getOpServiceActivity();
		if (activity == null) {
			if (callBack != null) {
				callBack.Brasaria_Fail(errorJson("no activity"));
			}
			return;
		}
		mCallBack = callBack;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		try {
			// The intent is wrapped in a chooser dialog. Its result comes back to the activity
			// under PICK_IMAGE_REQUEST_CODE.
			activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), PICK_IMAGE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Logs.e("info", Log_Tag + "updateGameImage e = " + e);
			mCallBack = null;
			if (callBack != null) {
				callBack.Brasaria_Fail(errorJson("no chooser"));
			}
		}
	}

	/**
	 * 选图结果，由 Brasaria_OpService_Entry.serviceActivityResult 转来；其它请求码不处理
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_IMAGE_REQUEST_CODE) {
			return;
		}
		// The callback is taken and cleared first, so each pick answers at most once even if
		// another result with this code arrives.
		Brasaria_OpServiceCallBack callBack = mCallBack;
		mCallBack = null;
		// A cancelled picker or a result without a URI reports Brasaria_Fail with null, which
		// callers can tell apart from the error objects.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			if (callBack != null) {
				callBack.Brasaria_Fail(null);
			}
			return;
		}
		if (addImage(data.getData())) {
			if (callBack != null) {
				callBack.Brasaria_Success(null);
			}
		} else if (callBack != null) {
			callBack.Brasaria_Fail(errorJson("read image error"));
		}
	}

	private boolean addImage(Uri uri) {
		// The count is checked again because the result is handled separately from the check in
		// updateGameImage.
		if (getUpdateImageCount() >= MAX_IMAGE_COUNT) {
			return false;
		}
		Activity activity = Brasaria_OpService_Activity.getOpServiceActivity();
		if (activity == null) {
			return false;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			try {
				// The whole stream is copied into memory in 4 KB steps, and the stream is closed
				// even if a read fails.
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			byte[] bytes = bos.toByteArray();
			if (bytes.length == 0) {
				return false;
			}
			String type = activity.getContentResolver().getType(uri);
			// A missing or non-image MIME type is recorded as image/jpeg.
			if (type == null || !type.startsWith("image/")) {
				type = "image/jpeg";
			}
			String name = getImageName(activity, uri);
			mUpdateImgNames.add(name);
			mUpdateImgTypes.add(type);
			mUpdateImgDatas.add(bytes);
			Logs.i("info", Log_Tag + "addImage name = " + name + " size = " + bytes.length);
			return true;
		} catch (Exception e) {
			Logs.e("info", Log_Tag + "addImage e = " + e);
			return false;
		}
	}

	private String getImageName(Activity activity, Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			name = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The name falls back from the provider's display name to the URI's last path segment,
		// then to screenshot plus the current time in milliseconds plus .jpg.
		if (name == null || name.length() == 0) {
			name = uri.getLastPathSegment();
		}
		if (name == null || name.length() == 0) {
			name = "screenshot" + System.currentTimeMillis() + ".jpg";
		}
		return name;
	}

	/**
	 * Error payload with the message under the key reset.
	 */
	private static JSONObject errorJson(String message) {
		JSONObject error = new JSONObject();
		try {
			error.put("reset", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	public int getUpdateImageCount() {
		return mUpdateImgDatas.size();
	}

	public String getUpdateImgName(int index) {
		return mUpdateImgNames.get(index);
	}

	public String getUpdateImgType(int index) {
		return mUpdateImgTypes.get(index);
	}

	public byte[] getUpdateImgData(int index) {
		return mUpdateImgDatas.get(index);
	}

	/**
	 * 删除第 index 张截图，后面的前移；越界不处理
	 */
	public void delUpdateImgName(int index) {
		if (index < 0 || index >= getUpdateImageCount()) {
			return;
		}
		Logs.i("info", Log_Tag + "delUpdateImgName index = " + index);
		mUpdateImgNames.remove(index);
		mUpdateImgTypes.remove(index);
		mUpdateImgDatas.remove(index);
	}

	public void clearImageData() {
		mUpdateImgNames.clear();
		mUpdateImgTypes.clear();
		mUpdateImgDatas.clear();
	}

	/**
	 * 把第 index 张截图显示到 imageView；size（dp）大于 0 时按较长边缩到 size 的缩略图，否则不超过屏幕
	 */
	public void displayLargeImage(ImageView imageView, int index, int size) {
		if (imageView == null || index < 0 || index >= getUpdateImageCount()) {
			return;
		}
		byte[] bytes = mUpdateImgDatas.get(index);
		int maxPx;
		if (size > 0) {
			// Target edge in pixels is dp times density, rounded, so 100 dp at density 3.0 gives
			// 300 px.
			maxPx = (int) (size * imageView.getResources().getDisplayMetrics().density + 0.5f);
		} else {
			maxPx = Math.max(imageView.getResources().getDisplayMetrics().widthPixels,
					imageView.getResources().getDisplayMetrics().heightPixels);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sample = 1;
		int longer = Math.max(options.outWidth, options.outHeight);
		// The sample doubles while halving still leaves the longer edge at least maxPx. A
		// 4000x3000 image with maxPx 300 goes 2, 4, 8 and stops because 4000/16 = 250, so it
		// decodes at about 500x375. Bytes whose bounds can't be read leave longer at -1, so sample
		// stays 1 and the full decode below returns null.
		while (maxPx > 0 && longer / (sample * 2) >= maxPx) {
			sample *= 2;
		}
		// A fresh Options object, so inJustDecodeBounds is off and real pixels are decoded.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null) {
			Logs.e("info", Log_Tag + "displayLargeImage decode fail index = " + index);
			return;
		}
		imageView.setImageBitmap(bitmap);
	}
}
