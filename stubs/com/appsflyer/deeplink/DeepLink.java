/*
 * Stand-in for AppsFlyer's com.appsflyer.deeplink.DeepLink (AppsFlyer SDK, not served): the deep
 * link data of a FOUND DeepLinkResult. The stand-in AppsFlyerLib cannot reach AppsFlyer's deep
 * link service, so it never finds one; a test makes one to hand to the deep link listener.
 */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {

    private final JSONObject data;
    private final boolean deferred;

    public DeepLink(JSONObject data, boolean deferred) {
        this.data = data;
        this.deferred = deferred;
    }

    public boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
