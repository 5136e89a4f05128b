/*
 * Stand-in for AppsFlyer's com.appsflyer.AppsFlyerConsent (AppsFlyer SDK, not served): the GDPR
 * consent handed to AppsFlyerLib.setConsentData.
 */
package com.appsflyer;

public class AppsFlyerConsent {

    private final boolean hasConsentForDataUsage;
    private final boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        this.hasConsentForDataUsage = hasConsentForDataUsage;
        this.hasConsentForAdsPersonalization = hasConsentForAdsPersonalization;
    }

    /**
     * Only GDPR consent can be made here; the AppsFlyer SDK also offers forNonGDPRUser.
     */
    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    @Override
    public String toString() {
        return "AppsFlyerConsent{GDPR, dataUsage=" + hasConsentForDataUsage
                + ", adsPersonalization=" + hasConsentForAdsPersonalization + "}";
    }
}
