/*
 * Exercises search from the framework's side. Suggestions are fetched through SearchManager using
 * HomeActivity's searchable meta-data, so the provider's authority and suggest paths are checked
 * along with DictionaryProvider and SuggestionsDatabase. The activity tests send HomeActivity the
 * intents the search dialog would, addressed by class name, and read back what it starts. The last
 * test works on the words.sqlite file directly to check when the bundled word list is copied in
 * and when an existing copy is kept.
 */
package com.rentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ListView;

import com.rentanix.activities.HistoryActivity;
import com.rentanix.activities.HomeActivity;
import com.rentanix.database.HistoryDatabase;
import com.rentanix.database.SuggestionsDatabase;
import com.rentanix.search.DictionaryProvider;
import com.rentanix.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled word list, suggestions through DictionaryProvider, and what a picked word does. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	/**
	 * This is the base for provider URIs, to which paths such as dictionary/<id> and
	 * search_suggest_shortcut/<id> are appended.
	 */
	private static final String AUTHORITY = "content://" + DictionaryProvider.AUTHORITY + "/";

	/** Asks for suggestions as the search dialog does, through HomeActivity's searchable meta-data. */
	private Cursor suggestions(String text) throws Exception {
		SearchableInfo searchable = SearchableInfo.getActivityMetaData(context, context.getPackageManager()
				.getActivityInfo(new ComponentName(context, HomeActivity.class), PackageManager.GET_META_DATA), 0);
		// Matching the hint proves the meta-data was found and read before suggestions are
		// requested.
		assertEquals(context.getString(R.string.search_hint), context.getString(searchable.getHintId()));
		// getSuggestions builds the suggest URI from the meta-data and queries the provider, as
		// the dialog does.
		return context.getSystemService(SearchManager.class).getSuggestions(searchable, text);
	}

	private static String text(Cursor cursor, int row) {
		cursor.moveToPosition(row);
		return cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1));
	}

	private long idOf(String word) throws Exception {
		Cursor cursor = suggestions(word);
		cursor.moveToFirst();
		// The intent-data id of the first suggestion is the id that dictionary/<id> URIs accept.
		return cursor.getLong(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
	}

	private static Intent intent(String action, Uri data) {
		// The explicit component sends the intent to HomeActivity whatever its action.
		return new Intent(action, data).setClassName("com.rentanix.search", HomeActivity.class.getName());
	}

	@Test
	public void suggestionsGiveTheNextTwentyWordsOrSearchOnlineFirst() throws Exception {
		Cursor cursor = suggestions("Ap");
		// Suggestions are 20 words that sort at or after the typed text, compared without case, so
		// "Ap" gives apace and then apart.
		assertEquals(20, cursor.getCount());
		assertEquals("apace", text(cursor, 0));
		assertEquals("apart", text(cursor, 1));

		cursor = suggestions("qzx");
		// For qzx, which no listed word begins with, a search-online row comes first. That row
		// carries the typed text as its data id and SEARCH_ONLINE as its action, and the rows
		// after it are still the next words, starting with rabbinate.
		assertEquals(">> Search Online <<", text(cursor, 0));
		assertEquals("qzx", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
		assertEquals(SuggestionsDatabase.SEARCH_ONLINE,
				cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
		assertEquals("rabbinate", text(cursor, 1));
	}

	@Test
	public void submittedSearchShowsResultsOrNoResults() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				intent(Intent.ACTION_SEARCH, null).putExtra(SearchManager.QUERY, "apple")).setup().get();
		ListView list = home.findViewById(R.id.searchlist);
		// A submitted search fills the list, so the empty view stays gone.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.emptyText).getVisibility());

		// Clicking a row passes its row id, which becomes a dictionary/<id> URI in addToHistory.
		// Here the first row is expected to be apple.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(HistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		HistoryDatabase history = HistoryDatabase.get(context);
		assertEquals("apple", history.getData(context).get(0));
		history.close();

		home = Robolectric.buildActivity(HomeActivity.class,
				intent(Intent.ACTION_SEARCH, null).putExtra(SearchManager.QUERY, "qzx")).setup().get();
		list = home.findViewById(R.id.searchlist);
		// For qzx, row 0 is the search-online row, so the click starts a web search with the query
		// instead of storing a word.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals("qzx", shadowOf(home).getNextStartedActivity().getStringExtra(SearchManager.QUERY));

		home = Robolectric.buildActivity(HomeActivity.class,
				intent(Intent.ACTION_SEARCH, null).putExtra(SearchManager.QUERY, "zzzzz")).setup().get();
		// Nothing sorts at or after zzzzz, so no rows come back, not even the search-online row,
		// and the empty view shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.emptyText).getVisibility());
		assertEquals(0, ((ListView) home.findViewById(R.id.searchlist)).getCount());
	}

	@Test
	public void pickedWordGoesToTheTopOfTheHistoryAndHistoryOpens() throws Exception {
		HistoryDatabase history = HistoryDatabase.get(context);
		// zebra is dated at the epoch, so it is older than the pick, which is dated now.
		history.insertWord("zebra", new java.util.Date(0), null);
		history.close();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup()
				.newIntent(intent(Intent.ACTION_VIEW, Uri.parse(AUTHORITY + "dictionary/" + idOf("apple")))).get();

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
		// Opening History from a pick also leaves Home finishing.
		assertTrue(home.isFinishing());
		history = HistoryDatabase.get(context);
		assertEquals(java.util.Arrays.asList("apple", "zebra"), history.getData(context));
		history.close();
	}

	@Test
	public void searchOnlineStartsAWebSearchWithTheTypedText() {
		// appendPath encodes the space and getLastPathSegment decodes it, so the web search gets
		// the text exactly as typed.
		Uri data = Uri.parse(AUTHORITY + "dictionary/").buildUpon().appendPath("qzx y").build();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				intent(SuggestionsDatabase.SEARCH_ONLINE, data)).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, next.getAction());
		assertEquals("qzx y", next.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void providerServesWordsAndTypesAndRefusesTheRest() throws Exception {
		long id = idOf("apple");
		Cursor cursor = resolver.query(Uri.parse(AUTHORITY + "dictionary/" + id), null, null, null, null);
		// The same word is served both by its dictionary/<id> URI and by the shortcut path. An id
		// with no row gives a null cursor, not an exception.
		assertEquals("apple", text(cursor, 0));
		cursor = resolver.query(Uri.parse(AUTHORITY + "search_suggest_shortcut/" + id), null, null, null, null);
		assertEquals("apple", text(cursor, 0));
		assertNull(resolver.query(Uri.parse(AUTHORITY + "dictionary/99999999"), null, null, null, null));

		// getType gives a different type for the suggest query, a single word, the whole
		// dictionary and a shortcut.
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(Uri.parse(AUTHORITY + "search_suggest_query")));
		assertEquals("vnd.android.cursor.item/com.rentanix", resolver.getType(Uri.parse(AUTHORITY + "dictionary/1")));
		assertEquals("vnd.android.cursor.dir/com.rentanix", resolver.getType(DictionaryProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.android.search.suggest",
				resolver.getType(Uri.parse(AUTHORITY + "search_suggest_shortcut/1")));

		// Unknown paths, a non-numeric id, the bare suggest path and dictionary with no selection
		// arguments all throw IllegalArgumentException on query.
		for (String path : new String[] { "nothing", "dictionary/abc", "search_suggest_query", "dictionary" }) {
			assertThrows(path, IllegalArgumentException.class, () -> resolver.query(Uri.parse(AUTHORITY + path), null, null, null, null));
		}
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(AUTHORITY + "nothing")));
		// The provider is read-only: insert, update and delete all throw
		// UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> resolver.insert(DictionaryProvider.CONTENT_URI, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.update(DictionaryProvider.CONTENT_URI, null, null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.delete(DictionaryProvider.CONTENT_URI, null, null));
	}

	@Test
	public void wordListInstallsOnFirstStartAndIsKeptOnTheNext() {
		// Deleting the file forces the first-start path, which copies the bundled list in.
		context.deleteDatabase("words.sqlite");
		SuggestionsDatabase.InitializeDatabase(context).close();
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("words.sqlite").getPath(), null, 0);
		// A marker row written straight into the file shows whether a later start keeps the file
		// or replaces it.
		file.execSQL("INSERT INTO Words (WORD) VALUES ('zzzzmarker')");
		file.close();

		SuggestionsDatabase words = SuggestionsDatabase.InitializeDatabase(context);
		String[] columns = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1 };
		// The marker is still found, so a second start at the same version kept the file and did
		// not copy the list again.
		assertEquals("zzzzmarker", text(words.getWordMatches("zzzzmarker", columns), 0));
		assertEquals(20, words.getWordMatches("ap", columns).getCount());
		words.close();

		// An older version on disk is replaced by the bundled list, and the helper's own handle reads the new file.
		file = SQLiteDatabase.openDatabase(context.getDatabasePath("words.sqlite").getPath(), null, 0);
		// Version 5 is below the helper's version, 6 as the last check shows, and this triggers
		// replacement on the next start.
		file.setVersion(5);
		file.close();
		words = SuggestionsDatabase.InitializeDatabase(context);
		assertEquals(20, words.getWordMatches("ap", columns).getCount());
		// After replacement the marker is gone: getWordMatches returns null rather than an empty
		// cursor when nothing matches, and a direct count through the helper's own handle confirms
		// it.
		assertNull(words.getWordMatches("zzzzmarker", columns));
		assertEquals(0, DatabaseUtils.longForQuery(words.getReadableDatabase(), "SELECT count(*) FROM Words WHERE WORD = 'zzzzmarker'", null));
		assertEquals(6, words.getReadableDatabase().getVersion());
		words.close();
	}
}
