/*
 * Hands each MainActivity lifecycle event to the Brasaria SDK. onCreate also starts the Java SDK
 * bridge and registers for push, whose token is stored in BrasariaGameSdk.XGPushToken. The back
 * key is consumed here, so the system never handles it.
 */
package com.cyvilin.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Forwards every Activity lifecycle event to Brasaria_Entry and sets up push registration. Dropping
 * a forward leaves the SDK unaware of that event.
 */
public class BrasariaLifeTime implements MainLifeTime {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        UnityToJavaSDK.Init_JavaBrasaria();



        // The token stays "-1" until push registration succeeds. ParseJson sends whatever value is
        // here at login, so an early login sends "-1".
        BrasariaGameSdk.XGPushToken="-1";

        XGPushManager.registerPush(GameApplication.getApplication(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
                // The token arrives as an untyped object and is cast to String. A failed
                // registration leaves "-1" in place and only logs.
                BrasariaGameSdk.XGPushToken=(String)data;
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    @Override
    public void onStart()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onResume();
    }

    @Override
    public void onPause()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onPause();
    }

    @Override
    public void onStop()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onStop();
    }

    @Override
    public void onDestroy()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onDestroy();
    }

    @Override
    public void	onRestart()
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_onNewIntent(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back press asks the SDK to start its exit flow and consumes the event. Other keys
        // return false and stay unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 返回键的事件，和随后的back处理要区分开(离开游戏)。
            {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_ExitGame(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-up of back is handled here. Inside a game scene Unity handles it, otherwise
        // the SDK exit flow starts. Returning true keeps the system's own back handling from
        // running.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (BrasariaGameSdk.isEnterGameScene) {
                JavaSdkToUnity.SystemBackBtn();
            } else {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_ExitGame(true);
            }
            return true; //屏蔽系统弹出界面
        }
        return false;
    }
}
