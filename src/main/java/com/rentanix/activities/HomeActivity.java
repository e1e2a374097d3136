/*
 * Acts both as the home screen and as the activity the search framework sends its intents to.
 * onCreate wires the five buttons and then handles the intent it was started with, and onNewIntent
 * handles intents that reach the running instance, so handleIntent is the single place that
 * dispatches. ACTION_SEARCH swaps in the results layout and queries DictionaryProvider.
 * ACTION_VIEW records the picked word through its dictionary/<id> URI and opens History.
 * SEARCH_ONLINE starts a web search with the URI's last path segment.
 */
package com.rentanix.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rentanix.database.HistoryDatabase;
import com.rentanix.database.SuggestionsDatabase;
import com.rentanix.menu.MenuOptions;
import com.rentanix.search.DictionaryProvider;
import com.rentanix.search.R;

import java.util.Date;

/**
 * The home screen's buttons, and the searchable activity that handles what the search dialog sends.
 */
public class HomeActivity extends MenuActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// All five ids share this one listener, and onClick tells them apart by view id.
		for (int id : new int[] { R.id.search_btn, R.id.history_btn, R.id.settings_btn, R.id.help_btn, R.id.about_btn }) {
			findViewById(id).setOnClickListener(this);
		}
		// This handles the launch intent as well, so a search that starts a new instance is served
		// at once.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent and not the one the
		// activity was first started with.
		setIntent(intent);
		handleIntent(intent);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			onSearchRequested();
			break;
		case R.id.history_btn:
			MenuOptions.launchHistory(this);
			break;
		case R.id.settings_btn:
			MenuOptions.launchSettings(this);
			break;
		case R.id.help_btn:
			MenuOptions.launchAbout(this, MenuOptions.HelpScreen.HELP);
			break;
		case R.id.about_btn:
			MenuOptions.launchAbout(this, MenuOptions.HelpScreen.ABOUT_US);
			break;
		}
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			showResults(intent.getStringExtra(SearchManager.QUERY));
		} else if (Intent.ACTION_VIEW.equals(action)) {
			addToHistory(intent.getData());
		} else if (SuggestionsDatabase.SEARCH_ONLINE.equals(action)) {
			// The typed text travels as the last path segment, and getLastPathSegment decodes it,
			// so an appended "qzx y" comes back with its space.
			searchOnline(intent.getData().getLastPathSegment());
		}
	}

	private void showResults(final String query) {
		setContentView(R.layout.results);
		ListView list = findViewById(R.id.searchlist);
		list.setEmptyView(findViewById(R.id.emptyText));

		// The query text goes in selectionArgs, not in the URI. A null cursor leaves the list with
		// no adapter, and ListView then shows the empty view.
		Cursor cursor = getContentResolver().query(DictionaryProvider.CONTENT_URI, null, null, new String[] { query }, null);
		if (cursor != null) {
			list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
					new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { android.R.id.text1 }));
		}
		// The listener is set even when there is no adapter, in which case it never fires.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search-online row that getWordMatches puts first has the id -1.
				if (id == -1) {
					searchOnline(query);
				} else {
					// Any other id is a row id, and appending it to CONTENT_URI builds the same
					// dictionary/<id> URI that ACTION_VIEW brings.
					addToHistory(Uri.withAppendedPath(DictionaryProvider.CONTENT_URI, String.valueOf(id)));
				}
			}
		});
	}

	/**
	 * Adds the word at a dictionary/<id> URI to the history and opens the History screen.
	 */
	private void addToHistory(Uri uri) {
		// The provider returns null for an id with no row, as SearchTest shows for
		// dictionary/99999999, so in that case nothing is stored and no screen opens.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		cursor.moveToFirst();
		// The word is read from the first column of the first row.
		String word = cursor.getString(0);
		cursor.close();

		HistoryDatabase history = HistoryDatabase.get(this);
		// The current date puts the word first under the most-recent order. HistorySettingsTest
		// shows that re-inserting a word moves it up but keeps its first audio, and null stores no
		// audio.
		history.insertWord(word, new Date(), null);
		history.close();
		// History opens after every pick, so the word just added is visible at the top under the
		// default order.
		MenuOptions.launchHistory(this);
	}

	private void searchOnline(String text) {
		Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
		search.putExtra(SearchManager.QUERY, text);
		startActivity(search);
	}
}
