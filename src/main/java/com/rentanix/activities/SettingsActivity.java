/*
 * Reads both settings from the default shared preferences, shows them in a checkbox and a spinner,
 * and writes every change back at once with commit. Other screens read these values only when they
 * are created, so a change shows on screens opened afterwards.
 */
package com.rentanix.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.rentanix.Identifiers;
import com.rentanix.search.R;

/**
 * Sets whether the volume keys control the media volume, and the order of the history.
 */
public class SettingsActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_layout);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		CheckBox volume = findViewById(R.id.chkIos);
		// The default of true matches a fresh install, where HistorySettingsTest expects the box
		// checked and the music stream in use.
		volume.setChecked(prefs.getBoolean("media_volume", true));
		volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// commit writes synchronously, so a screen created right after this already sees
				// the new value.
				prefs.edit().putBoolean("media_volume", isChecked).commit();
			}
		});

		// Position 1 is alphabetical, position 0 most recent.
		Spinner sortOrder = findViewById(R.id.sort_order_spinner);
		sortOrder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {
				getString(R.string.sort_order_most_recent), getString(R.string.sort_order_alphabetical) }));
		// With nothing saved, the most-recent value is used, which selects position 0.
		String saved = prefs.getString(Identifiers.kSortOrder(), Identifiers.SortOrderMostRecent());
		// Any stored string other than the alphabetical value selects position 0.
		sortOrder.setSelection(saved.equals(Identifiers.SortOrderAlphabetical()) ? 1 : 0);
		sortOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner delivers this callback through the main looper, so HistorySettingsTest
			// idles the looper after setSelection(1) before it expects the write.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions map back to stored values in the same order the adapter lists them, so
				// reordering the array means changing both ternaries.
				String order = position == 1 ? Identifiers.SortOrderAlphabetical() : Identifiers.SortOrderMostRecent();
				prefs.edit().putString(Identifiers.kSortOrder(), order).commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
