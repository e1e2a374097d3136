/*
 * Builds the five-entry options menu that the app's activities share, and turns a chosen entry
 * into a switch to another screen. Item ids link the two halves: createOptionsMenu assigns ids 1
 * to 5, and onOptionsItemSelected maps each id to a launch method. Each launch method starts its
 * target activity and then finishes the caller, so screens replace one another rather than
 * stacking.
 */
package com.rentanix.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.rentanix.activities.HistoryActivity;
import com.rentanix.activities.HomeActivity;
import com.rentanix.activities.SettingsActivity;
import com.rentanix.activities.WebviewActivity;
import com.rentanix.search.R;

public class MenuOptions {
	
	public enum HelpScreen{ABOUT_US, HELP}
	
	public static Menu createOptionsMenu (Activity parent, Menu menu) {
		MenuItem item;
		item = menu.add(0, 1, 0, R.string.menu_home);
		item.setAlphabeticShortcut('s');
		item.setIcon(2130837511);

		item = menu.add(0, 2, 0, "History");
		item.setAlphabeticShortcut('s');
		item.setIcon(2130837512);

		item = menu.add(0, 3, 0, "Settings");
		item.setAlphabeticShortcut('s');
		item.setIcon(2130837514);

		// Help gets id 5 but is added before About (id 4), so the display order differs from id
		// order; the switch below depends only on ids.
		item = menu.add(0, 5, 0, "Help");
		item.setAlphabeticShortcut('s');
		item.setIcon(2130837509);

		item = menu.add(0, 4, 0, "About");
		item.setAlphabeticShortcut('s');
		item.setIcon(2130837510);
	
 		return menu;
	}

	/**
	 * Returns true only for ids 1 to 5 created above; any other id gives false so the calling
	 * activity can handle the item itself.
	 */
	public static boolean onOptionsItemSelected (Activity parent, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			launchSearch(parent);
			return true;
		case 2:
			launchHistory(parent);
			return true;
		case 3:
			launchSettings(parent);
			return true;
		case 4:
			launchAbout(parent, HelpScreen.ABOUT_US);
			return true;
		case 5:
			launchAbout(parent, HelpScreen.HELP);
			return true;
		}
		
		return false;
	}
	
	public static void launchAbout(Activity parent, HelpScreen helpScreen) {
		Intent myIntent = new Intent(parent, WebviewActivity.class);
		
		Bundle b = new Bundle(); 
		
		// The bundle holds one string under WebviewActivity's screen key, "Help" or "About", which
		// is passed to WebviewActivity with the intent.
		switch(helpScreen){
		case HELP:
			b.putString(WebviewActivity.I_SCREEN(), "Help");
			break;
		case ABOUT_US:
			b.putString(WebviewActivity.I_SCREEN(), "About");
			break;
		}
		
		myIntent.putExtras(b);
		parent.startActivity(myIntent);
		parent.finish();
	}
	
	public static void launchHistory(Activity parent){
		Intent myIntent = new Intent(parent, HistoryActivity.class);
				
		parent.startActivity(myIntent);
		parent.finish();
	}
	
	public static void launchSearch(Activity parent){
		Intent myIntent = new Intent(parent, HomeActivity.class);
				
		parent.startActivity(myIntent);
		parent.finish();
	}
	
	public static void launchSettings(Activity parent){
		Intent myIntent = new Intent(parent, SettingsActivity.class);
				
		parent.startActivity(myIntent);
		parent.finish();
	}
	
	
	/**
	 * Sets the preferred stream of the volume buttons.
	 */
	public static void setVolumeControlStreamToMediaIfAllowed(Activity parent){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.getApplicationContext());
		// A missing "media_volume" preference counts as true, so the media stream is the default;
		// when it is false, the activity's volume stream is left as it was.
		boolean volume  = prefs.getBoolean("media_volume",true);
		if(volume){parent.setVolumeControlStream(AudioManager.STREAM_MUSIC);}
	}
	
	
}
