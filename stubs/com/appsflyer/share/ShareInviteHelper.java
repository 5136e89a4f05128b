/*
 * Stand-in for AppsFlyer's com.appsflyer.share.ShareInviteHelper (AppsFlyer SDK, not served): makes
 * the LinkGenerator for a user invite link on the OneLink set with AppsFlyerLib.setAppInviteOneLink.
 */
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class ShareInviteHelper {

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().getAppInviteOneLink());
    }
}
