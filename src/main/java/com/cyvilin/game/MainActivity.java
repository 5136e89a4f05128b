package com.cyvilin.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import brasaria.android.uitls.Brasaria_LocaleUtils;

public class MainActivity extends UnityPlayerActivity {
	public static Activity mainActivity;
	private static final String TAG = "SDKDemo";
	private MainLifeTime mainLifeTime = null;

	private void InitMainLifeTime() {
		if (mainLifeTime == null) {
			mainLifeTime = new BrasariaLifeTime();
		}
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mainLifeTime.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mainLifeTime.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		uk.lgl.MainActivity.Start(this);

		byte[] decode = Base64.decode("TElURUFQS1MuQ09NICYgOU1PRC5DT00=", Base64.DEFAULT);
		Toast.makeText(this, new String(decode), Toast.LENGTH_LONG).show();

		super.onCreate(savedInstanceState);
		mainActivity = this;
		InitMainLifeTime();
		mainLifeTime.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		InitMainLifeTime();
		mainLifeTime.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mainLifeTime.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mainLifeTime.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainLifeTime.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainLifeTime.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mainLifeTime.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mainLifeTime.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mainLifeTime.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mainLifeTime.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mainLifeTime.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
