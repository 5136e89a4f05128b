/*
 * Stand-in for AppsFlyer's com.appsflyer.deeplink.DeepLinkResult (AppsFlyer SDK, not served): the
 * answer handed to DeepLinkListener.onDeepLinking.
 */
package com.appsflyer.deeplink;

public class DeepLinkResult {

    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    /**
     * Only NETWORK here; the AppsFlyer SDK's Error also has other kinds, such as TIMEOUT.
     */
    public enum Error {
        NETWORK
    }

    private final Status status;
    private final Error error;
    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink, Error error) {
        this.deepLink = deepLink;
        this.error = error;
        if (error != null) {
            this.status = Status.ERROR;
        } else if (deepLink != null) {
            this.status = Status.FOUND;
        } else {
            this.status = Status.NOT_FOUND;
        }
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
