/*
 * Stand-in for AppsFlyer's com.appsflyer.CreateOneLinkHttpTask (AppsFlyer SDK, not served). The tree
 * only uses its ResponseListener, the answer of LinkGenerator.generateLink.
 */
package com.appsflyer;

public class CreateOneLinkHttpTask {

    public interface ResponseListener {

        void onResponse(String oneLinkUrl);

        void onResponseError(String error);
    }
}
