/*
 * Checks runtime permissions and requests any that are not granted. Below Android M (API 23),
 * checkPermission treats every permission as granted. Otherwise it collects the missing
 * permissions and requests them under REQUEST_CODE_ASK_PERMISSIONS. No request is made when any of
 * them should show a rationale. It returns true only when nothing is missing.
 */
package brasaria.android.channels.JPBrasaria_Play.Jpourpalm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Jpourpalm_Permission {
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;
    private static final String Log_tag = "Brasaria_Permission >> ";



    /**
     * Requests only when no permission needs a rationale, and returns that rationale flag, which
     * checkPermission ignores.
     */
    private static boolean RequestPermissions(final Activity mActivity, final String... permission) {
        boolean ShowRequest = shouldShowRequestPermissionRationale(mActivity,permission);
        if (!ShowRequest) {
            mActivity.requestPermissions(permission, REQUEST_CODE_ASK_PERMISSIONS);
            Logs.i("info", Log_tag + " ShowRequest = ");
        }
        return ShowRequest;
    }

    public static boolean checkPermission(Activity mActivity, String... permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissionList = new ArrayList<>();
        for (String aPermission : permission) {
            if (mActivity.checkCallingOrSelfPermission(aPermission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(aPermission);
            }
        }
        // Copies the list into an array. size ends equal to the list size; for example, two
        // permissions with one granted gives size 1 and a request for that one.
        int size = 0;
        String[] pers = new String[permissionList.size()];
        for (String per : permissionList) {
            pers[size] = per;
            size++;
        }
        Logs.i("info", Log_tag + " size = " + size);
        if (size > 0) {
            RequestPermissions(mActivity,pers);
            return  false;
        }else {
            return true;
        }
    }


    /**
     * True if any permission in the set should show a rationale, not only the first one.
     */
    private static boolean shouldShowRequestPermissionRationale(final Activity mActivity, final String... permission) {
        boolean ShowRequest = false;
        for (String aPermission : permission) {
            if (mActivity.shouldShowRequestPermissionRationale(aPermission)) {
                ShowRequest = true;
            }
        }
        return ShowRequest;
    }

    /**
     * Results for other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (REQUEST_CODE_ASK_PERMISSIONS != requestCode) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
        }
    }


}
