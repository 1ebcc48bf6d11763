/*
 * Shows a portrait info screen whose two buttons each close it and start another activity: the
 * first opens the system live wallpaper list, falling back to the set-wallpaper chooser, and the
 * second opens a store search.
 */
package com.obvara.lwpdonate.android3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class readmenow extends Activity {
	/**
	 * Gives the anonymous listeners a handle on the enclosing activity, the same as
	 * readmenow.this.
	 */
	final readmenow myreadmenow = this;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.info);
		
		Button b1 = findViewById(R.id.ButtonConfig);
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only marks the activity to close, so the startActivity calls below
				// still run.
				myreadmenow.finish();
				// Open the system live wallpaper picker, or the wallpaper chooser where it is missing
				Intent IntentofLiveMenu = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperListActivity"));  
				try {
					startActivity(IntentofLiveMenu);
				} catch (ActivityNotFoundException e) {
					// Reached when no installed activity matches the explicit picker component
					// above.
					startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
				}
			}
		});
		
		Button blink1 = findViewById(R.id.ButtonLink1);
		blink1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myreadmenow.finish();
				// The market scheme needs an installed store app to handle the search.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=sample.studio"));  
				startActivity(marketIntent);
			}
		});
		
	}
}
