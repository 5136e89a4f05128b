/*
 * Checks runtime permissions on API 23 and above and asks for the missing ones under one request
 * code. checkPermission returns true only when nothing is missing or the API is older. Otherwise
 * it starts a request through RequestPermissions and returns false, so the caller has to wait for
 * the result callback.
 */
package brasaria.android.uitls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Permission {
	private static final String Log_tag = "Brasaria_Permission >> ";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean RequestPermissions(Activity act, String... permission) {
		if (!shouldShowRequestPermissionRationale(act, permission)) {
			act.requestPermissions(permission, REQUEST_CODE_ASK_PERMISSIONS);
			Logs.i("info", Log_tag + " ShowRequest = ");
			return false;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkPermission(Activity act, String... permission) {
		if (Build.VERSION.SDK_INT < 23) {
			//api 23才需要申请权限
			return true;
		}

		// Only permissions not yet granted are collected and requested.
		ArrayList<String> _permission = new ArrayList<String>();
		for (String temp : permission) {
			if (act.checkCallingOrSelfPermission(temp) != PackageManager.PERMISSION_GRANTED) {
				_permission.add(temp);
			}
		}

		String[] _sPermission = new String[_permission.size()];
		int size = 0;
		for (String temp : _permission) {
			_sPermission[size] = temp;
			size++;
		}
		Logs.i("info", Log_tag + " size = " + size);
		if (size > 0) {
			RequestPermissions(act, _sPermission);
			return false;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean shouldShowRequestPermissionRationale(Activity activity,
		String... permission) {//需要提示弹窗
		boolean rationale = false;
		for (String temp : permission) {
			if (activity.shouldShowRequestPermissionRationale(temp)) {
				rationale = true;
			}
		}
		if (rationale) {
			activity.requestPermissions(permission, REQUEST_CODE_ASK_PERMISSIONS);
		}
		return rationale;
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[],
		int[] grantResults) {
		// Results that carry any other request code are ignored.
		if (REQUEST_CODE_ASK_PERMISSIONS != requestCode) {
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

			}
		}
	}
}
