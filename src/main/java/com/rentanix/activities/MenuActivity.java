/*
 * Every screen subclasses this, so super.onCreate applies the volume-key setting before the
 * subclass sets its layout. Both menu callbacks go to MenuOptions.
 */
package com.rentanix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rentanix.menu.MenuOptions;

/**
 * What every screen shares: the volume keys' stream and the options menu of MenuOptions.
 */
public abstract class MenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenuOptions.setVolumeControlStreamToMediaIfAllowed(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuOptions.createOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An id that MenuOptions does not handle falls through to Activity's default, which
		// returns false, as AppTest checks with id 99.
		return MenuOptions.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}
}
