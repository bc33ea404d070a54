/*
 * Shows the thank-you layout and wires btn_exit to finishAffinity, which finishes this activity
 * and those below it in its task that share its affinity; back keeps its default handling.
 */
package com.dalvodex.music.downloader.mp3songdownload.SplashExit.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvodex.music.downloader.mp3songdownload.R;

/**
 * Exit screen: the button closes the app (every screen of its task); back returns to the home
 * screen beneath.
 */
public class ThankyouActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_thankyou);
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAffinity();
			}
		});
	}
}
