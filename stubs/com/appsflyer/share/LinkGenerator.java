/*
 * Stand-in for AppsFlyer's com.appsflyer.share.LinkGenerator (AppsFlyer SDK, not served). It gathers
 * the link parameters; generateLink needs AppsFlyer's OneLink service, which cannot be reached
 * here, so it always answers onResponseError.
 */
package com.appsflyer.share;

import android.content.Context;
import android.util.Log;

import com.appsflyer.CreateOneLinkHttpTask;

import java.util.HashMap;
import java.util.Map;

public class LinkGenerator {

    private static final String TAG = "AppsFlyer_standin";

    private final String oneLinkId;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private String campaign;
    private String channel;
    private String brandDomain;
    private String referrerCustomerId;

    LinkGenerator(String oneLinkId) {
        this.oneLinkId = oneLinkId;
    }

    public LinkGenerator addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public LinkGenerator setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkGenerator setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkGenerator setBrandDomain(String brandDomain) {
        this.brandDomain = brandDomain;
        return this;
    }

    public LinkGenerator setReferrerCustomerId(String referrerCustomerId) {
        this.referrerCustomerId = referrerCustomerId;
        return this;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        Log.i(TAG, "generateLink oneLink=" + oneLinkId + " campaign=" + campaign + " channel=" + channel
                + " brandDomain=" + brandDomain + " referrer=" + referrerCustomerId + " params=" + parameters);
        // The answer comes at once on the calling thread, while the AppsFlyer SDK answers later,
        // after its request to the OneLink service.
        if (listener != null) {
            listener.onResponseError("AppsFlyer OneLink service is not reachable");
        }
    }
}
