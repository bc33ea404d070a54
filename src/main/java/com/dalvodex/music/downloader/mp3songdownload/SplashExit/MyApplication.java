/*
 * Starts the push library when the app process is created: it builds a PushManager configuration
 * with app lifecycle callbacks, notification display mode and enabled set to true, then calls
 * init.
 */
package com.dalvodex.music.downloader.mp3songdownload.SplashExit;

import android.app.Application;

import push.PushManager;

import lifecycle.AppLifecycleCallbacks;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		PushManager.Builder builder = PushManager.startInit(this);
		builder.setCallbacks(new AppLifecycleCallbacks(this));
		builder.setDisplayMode(PushManager.Mode.Notification);
		builder.setEnabled(true);
		builder.init();
	}

}
