/*
 * Builds the word list once in onCreate from HistoryDatabase.getData, which returns the words
 * already ordered by the saved setting, and then closes the database.
 */
package com.rentanix.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentanix.database.HistoryDatabase;
import com.rentanix.search.R;

/**
 * Lists the words looked up, in the saved sort order.
 */
public class HistoryActivity extends MenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		HistoryDatabase history = HistoryDatabase.get(this);
		ListView list = findViewById(R.id.historylist);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, history.getData(this)));
		// Closing straight after getData works because the adapter holds the list that was already
		// read, not a cursor, so later history changes show only when the screen is created again.
		history.close();
	}
}
