/*
 * Hosts the game as a subclass of MyMainActivity and forwards each lifecycle, result, permission,
 * configuration, back-press and new-intent callback to the AppLifecycle singleton, always after
 * the superclass handler has run. It also reads a string extra named "data": at creation it goes
 * to Unity as a push-notification message, and on an activity result it goes as a deep-link
 * message.
 */
package com.dravorio.sdk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.unity.base.UnityMessage;
import com.yyxx.buin.activity.MyMainActivity;

public class PZUnityPlayerActivity extends MyMainActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this activity lets AppLifecycle act on the running game; the call comes after
		// super.onCreate has finished.
		AppLifecycle.getInstance().onCreate(this);

		// Only a launch intent with a non-empty "data" extra is forwarded; a missing intent, a
		// missing extra or an empty string sends nothing to Unity.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
			UnityMessage.unitySendPushNotificationMessage(getIntent().getStringExtra("data"));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLifecycle.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLifecycle.getInstance().onStop(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		AppLifecycle.getInstance().onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLifecycle.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLifecycle.getInstance().onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLifecycle.getInstance().onDestroy(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLifecycle.getInstance().onActivityResult(requestCode, resultCode, data);

		// The result intent may be null, for example when the started activity set no result data;
		// then, or when "data" is empty, no deep-link message is sent.
		if (data != null && !TextUtils.isEmpty(data.getStringExtra("data"))) {
			UnityMessage.unitySendDeepLinkMessage(data.getStringExtra("data"));
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppLifecycle.getInstance().onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AppLifecycle.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLifecycle.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only forwarded: a "data" extra on a new intent is not read here, unlike in onCreate.
		AppLifecycle.getInstance().onNewIntent(intent);
	}
}
