/*
 * Stand-in for Helpshift SDK X's com.helpshift.Helpshift (Helpshift support SDK, not served). Only
 * the members brasaria.android.helpshift.Brasaria_HelpShift_Entry calls. The FAQs and the
 * conversations live on Helpshift's servers, which can't be reached here: install keeps the
 * platform id, domain and settings, login / logout the user, setLanguage the language, and each
 * show call (ignored before install) opens a plain dialog naming the screen, the FAQ or section,
 * the user, the language and the config it was opened with, with a Close button.
 */
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class Helpshift {
    private static String mPlatformId;
    private static String mDomain;
    private static Map<String, Object> mInstallConfig;
    private static Map<String, String> mUser;
    private static String mLanguage = "";

    public static void install(Application application, String platformId, String domain, Map<String, Object> config) {
        mPlatformId = platformId;
        mDomain = domain;
        mInstallConfig = config == null ? new HashMap<String, Object>() : new HashMap<String, Object>(config);
    }

    /** userData: userId, userName and, with identity verification, userAuthToken. */
    public static void login(Map<String, String> userData) {
        mUser = new HashMap<String, String>(userData);
    }

    public static void logout() {
        mUser = null;
    }

    public static void setLanguage(String language) {
        mLanguage = language == null ? "" : language;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "FAQs", config);
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, Map<String, Object> config) {
        show(activity, "FAQ section " + sectionPublishId, config);
    }

    public static void showSingleFAQ(Activity activity, String faqPublishId, Map<String, Object> config) {
        show(activity, "FAQ " + faqPublishId, config);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, "Conversation", config);
    }

    private static void show(Activity activity, String screen, Map<String, Object> config) {
        if (mPlatformId == null) {
            return;
        }
        String user = mUser == null ? "anonymous" : mUser.get("userName") + " (" + mUser.get("userId") + ")";
        new AlertDialog.Builder(activity)
                .setTitle("Helpshift: " + screen)
                .setMessage(mDomain + " / " + mPlatformId + "\nuser: " + user + "\nlanguage: " + mLanguage
                        + "\nconfig: " + (config == null ? "{}" : config.toString()))
                .setPositiveButton("Close", null)
                .show();
    }
}
