package com.cyvilin.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface MainLifeTime
{
    public void onConfigurationChanged(Configuration newConfig);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public boolean dispatchKeyEvent(KeyEvent event);
    boolean onKeyDown(int keyCode, KeyEvent event);
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onStop();
    public void onDestroy();
    public void onPause();
    public void onResume();
    public void onSaveInstanceState(Bundle outState);
    public void onRestart();
    public void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
}
