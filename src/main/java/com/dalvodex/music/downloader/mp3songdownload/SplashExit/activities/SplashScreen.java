/*
 * Shows a full-screen splash, starts loading a Facebook interstitial, and after 4000 ms opens
 * MainActivity. The interstitial is shown on top only if it has loaded by then; the splash
 * finishes itself either way. Back presses are ignored while it waits.
 */
package com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.dalvodex.music.downloader.mp3songdownload.MainActivity;
import com.dalvodex.music.downloader.mp3songdownload.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;

import androidx.appcompat.app.AppCompatActivity;

import listeners.InterstitialListener;

public class SplashScreen extends AppCompatActivity {
	public InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.s_activity_splash_screen);

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		interstitialAd.setAdListener(new InterstitialListener(this));

		if (interstitialAd != null) {
			interstitialAd.loadAd();
		}

		// The runnable runs once after a fixed 4 second delay; there is no retry or early exit if
		// the ad loads sooner.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					startActivity(new Intent(SplashScreen.this, MainActivity.class));
					interstitialAd.show();
				} else {
					startActivity(new Intent(SplashScreen.this, MainActivity.class));
					interstitialAd = null;
				}
				// Finishing removes the splash from the back stack, so going back from
				// MainActivity does not return here.
				finish();
			}
		}, 4000);
	}

	/**
	 * Empty override, so back neither closes the splash nor cancels the pending launch.
	 */
	@Override
	public void onBackPressed() {

	}
}
