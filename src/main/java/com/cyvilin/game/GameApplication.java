package com.cyvilin.game;

import brasaria.android.channels.Info.Brasaria_Channels_Application;

/**
 * The game's Application (android:name in the manifest). Brasaria_Channels_Application does the
 * SDK's application work: crash handler, analytics and push application init, locale. This class
 * only keeps the instance, for code that needs the application Context, such as XG push
 * registration in BrasariaLifeTime.
 */
public class GameApplication extends Brasaria_Channels_Application {

    private static GameApplication application = null;

    /**
     * Null until the application has been created.
     */
    public static GameApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
    }
}
