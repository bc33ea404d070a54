package com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalvodex.music.downloader.mp3songdownload.R;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

/**
 * Shows the page at AppConfig.privacyLink in a full-screen WebView under a toolbar titled "Privacy
 * Policy".
 */
public class S_WebActivity extends AppCompatActivity {

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requestWindowFeature throws once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.s_activity_web);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Install the toolbar as the support action bar
		// Throws if the theme already supplies a window decor action bar; with a null toolbar the
		// action bar is removed and the default window callback restored.
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("Privacy Policy");
		}

		webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Scale 1 together with overview mode and wide viewport starts the page zoomed out to the
		// screen width.
		webView.setInitialScale(1);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on; only the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(S_WebActivity.this, description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String request) {
				// Returning false lets the WebView load http and https itself; any other scheme
				// goes to ACTION_VIEW, and a link that no app handles is left unopened.
				if (request.startsWith("http:") || request.startsWith("https:")) {
					return false;
				}

				// Hand non-web links to another app
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app for this link; the page stays as it is
				}
				return true;
			}
		});
		String url = AppConfig.privacyLink;
		// With no link received yet, the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int menuItemId = menuItem.getItemId();
		// The toolbar up arrow closes the screen.
		if (menuItemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
