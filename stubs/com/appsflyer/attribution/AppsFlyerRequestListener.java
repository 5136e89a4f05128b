/*
 * Stand-in for AppsFlyer's com.appsflyer.attribution.AppsFlyerRequestListener (AppsFlyer SDK, not
 * served): the answer to AppsFlyerLib.start.
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String error);
}
