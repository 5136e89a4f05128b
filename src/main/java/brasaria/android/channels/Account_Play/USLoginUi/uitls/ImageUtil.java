/*
 * Static helpers that copy a file in 1024-byte chunks, render a Drawable into a Bitmap, format the
 * current time, mask a bitmap into a rounded rectangle with chosen square corners, decode a
 * resource at its native pixel size, and scale a bitmap by a factor or to fit a frame.
 * scaleToFitFrame gets its factor from sizeFitRatio and passes it to scaleImage. Most
 * bitmap-producing methods catch IllegalArgumentException and OutOfMemoryError, log them and
 * return null instead of throwing. The only shared state is the log tag.
 */
package brasaria.android.channels.Account_Play.USLoginUi.uitls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * 拷贝
	 */
	public static boolean copyToLocation(String src, String dest) {
		File sourceFile = new File(src);
		// A missing source returns false before the destination file is opened or created.
		if (!sourceFile.exists()) {
			return false;
		}
		File destFile = new File(dest);
		byte[] b = new byte[1024];
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		int result = 0;
		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(destFile);
			bos = new BufferedOutputStream(fos);
			// Only `result` bytes are written each pass because the last read can be short: a
			// 2500-byte file is copied as 1024, 1024 and 452 bytes, then read returns -1.
			result = fis.read(b);
			while (result != -1) {
				bos.write(b, 0, result);
				bos.flush();
				result = fis.read(b);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each stream that was opened is closed; an IOException while closing is only logged,
			// so the method still returns true.
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1 here, so createBitmap throws
		// IllegalArgumentException and the method returns null.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = null;
		// Non-opaque drawables need ARGB_8888 to keep alpha; opaque ones use RGB_565 at two bytes
		// per pixel.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		try {
			bitmap = Bitmap.createBitmap(width, height, config);
			Canvas canvas = new Canvas(bitmap);
			// Without these bounds the drawable would not be drawn over the whole bitmap.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		} catch (IllegalArgumentException e) {
			android.util.Log.e(TAG, "Illegal argument exception.");
			return null;
		} catch (OutOfMemoryError e) {
			android.util.Log.e(TAG, "Out of memory error :(");
			return null;
		}
		return bitmap;
	}

	public static String getImageTemTime() {
		// 获取现在时间
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The fixed zone makes the result independent of the device's time zone setting.
		dff.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date date = new Date();
		long time = date.getTime();
		date.setTime(time);
		String str = dff.format(date);
		return str;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels,
			float f, float g, boolean topLeftRound, boolean topRightRound,
			boolean bottomLeftRound, boolean bottomRightRound) {
		Bitmap output = null;
		// f and g are the output width and height; pixels is the corner radius.
		float left = 0, top = 0, width = f, height = g;
		try {
			output = Bitmap.createBitmap((int) width, (int) height,
					Bitmap.Config.ARGB_8888);
		} catch (IllegalArgumentException e) {
			android.util.Log.e(TAG, "Illegal argument exception.");
		} catch (OutOfMemoryError e) {
			android.util.Log.e(TAG, "Out of memory error :(");
			// After an OutOfMemoryError the output stays null, so the method returns null below.
			System.gc();
		}
		if (null == output) {
			return null;
		}
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final RectF rectF = new RectF(left, top, width, height);

		// A transparent background keeps everything outside the mask transparent once SRC_IN is
		// applied.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		// fill the quarters whose corner should stay square
		if (!topLeftRound) {
			// Example: for a 200x100 output with topLeftRound false, this fills (0,0)-(100,50) and
			// covers the rounded top-left arc, leaving that corner square.
			canvas.drawRect(0, 0, width / 2, height / 2, paint);
		}
		if (!topRightRound) {
			canvas.drawRect(width / 2, 0, width, height / 2, paint);
		}
		if (!bottomLeftRound) {
			canvas.drawRect(0, height / 2, width / 2, height, paint);
		}
		if (!bottomRightRound) {
			canvas.drawRect(width / 2, height / 2, width, height, paint);
		}

		// SRC_IN keeps source pixels only where the mask drawn above has alpha, so the bitmap
		// takes the mask's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Matrix sc = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 400x400 source drawn
		// into 200x100 uses factors 0.5 and 0.25.
		sc.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		canvas.drawBitmap(bitmap, sc, paint);

		return output;
	}

	/**
	 * Load an image file specified by a resource id directly to Bitmap object.
	 */
	public static Bitmap loadBitmapFromResource(Resources res, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // disable density scaling
		Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId, options);
		// DENSITY_NONE keeps a Canvas from rescaling the bitmap when it is drawn, matching
		// inScaled = false at decode.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		return bitmap;
	}

	/**
	 * scale image
	 */
	public static Bitmap scaleImage(Bitmap bitmap, float scale) {
		// A factor of exactly 1 returns the same instance; other factors create a new bitmap with
		// sizes truncated to int, so 101 px at 0.5 becomes 50 px, and a result of 0 px throws and
		// yields null.
		if (scale != 1f) {
			int newWidth = (int) (bitmap.getWidth() * scale);
			int newHeight = (int) (bitmap.getHeight() * scale);
			try {
				return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
						true);
			} catch (IllegalArgumentException e) {
				android.util.Log.e(TAG, "Illegal argument exception.");
				return null;
			} catch (OutOfMemoryError e) {
				android.util.Log.e(TAG, "Out of memory error :(");
				System.gc();
				return null;
			}
		} else {
			return bitmap;
		}
	}

	/**
	 * Scales the image to specified width/height while maintaining the aspect
	 * ratio of the original bitmap.
	 * <p>
	 * The original bitmap is scaled proportionally such the the final image will
	 * use the maximum width and/or height possible while still maintaining the
	 * aspect ratio of the original and keeping the width/height for the final
	 * image within the boundaries specified.
	 */
	public static Bitmap scaleToFitFrame(Bitmap bitmap, float width, float height) {
		// Example: a 400x200 bitmap in a 100x100 frame gets ratio 0.25 and becomes 100x50.
		float ratio = sizeFitRatio(bitmap.getWidth(), bitmap.getHeight(),
				width, height);
		return scaleImage(bitmap, ratio);
	}

	/**
	 * Calculate how to scale an original size to fit in frame that specified in
	 * width and height, keeping the aspect ratio
	 */
	public static float sizeFitRatio(float w, float h, float width, float height) {
		float ratio = 1f;
		// A zero source dimension skips the division and keeps 1. The smaller ratio makes both
		// sides fit the frame, and the !(ratio > 0) test also turns zero, negative or NaN ratios
		// into 1.
		if (w != 0 && h != 0) {
			float wRatio = width / w;
			float hRatio = height / h;
			ratio = wRatio < hRatio ? wRatio : hRatio;
			if (!(ratio > 0)) {
				ratio = 1f;
			}
		}
		return ratio;
	}

}
