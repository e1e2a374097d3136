package com.rentanix.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.rentanix.database.SuggestionsDatabase;

/**
 * Read-only search provider: query and getType are served, while insert, delete and update always
 * throw UnsupportedOperationException.
 */
public class DictionaryProvider extends ContentProvider {

	/**
	 * The database helper is volatile and set under the lock, so query threads see the instance
	 * once onCreate returns.
	 */
	public synchronized boolean onCreate() {
		databaseHelper = SuggestionsDatabase.InitializeDatabase(this.getContext());
		return true;
	}

	/**
	 * Returns the results of a query on the Uri. The Uri needs to match the patterns of Suggestion, Refresh Shortcut or Search Suggestion or it
	 * throws a new IllegalArgumentException
	 * 
	 * @param uri
	 *            Uri must match the pattern of Suggestion, Refresh Shortcut or Search Suggestion. See buildUriMatcher()
	 * @param projection
	 *            we ignore this
	 * @param selection
	 *            we ignore this
	 * @param selectionArgs
	 *            Required for Suggestion and Search queries. For Suggestion: search term. For Search Suggestion: word to search. For Short Cut: null
	 * @param sortOrder
	 *            we ignore this
	 * @return Returns a cursor.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Use the UriMatcher to see what kind of query we have
		Cursor cursor;
		// Only selectionArgs[0] is read. A non-null empty array throws
		// ArrayIndexOutOfBoundsException, not the IllegalArgumentException below.
		switch (sURIMatcher.match(uri)) {
		case SUGGESTION:
			if (selectionArgs == null) {
				throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
			}
			cursor = this.getSuggestions(selectionArgs[0]);
			break;
		case SUGGESTION_ROW:
			cursor = this.getWord(uri);
			break;
		case SEARCH_QUERY:
			if (selectionArgs == null) {
				throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
			}
			cursor = this.search(selectionArgs[0]);
			break;
		case REFRESH_SHORTCUT:
			cursor = this.refreshShortcut(uri);
			break;
		// SEARCH_ONLINE matches a registered Uri but is never served. getType has no case for it
		// and reports it as an unknown URL.
		case SEARCH_ONLINE:
			throw new RuntimeException("SEARCH_ONLINE");
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		return cursor;
	}

	/**
	 * Returns the Cursor resulting from the search.
	 * 
	 * @param query
	 *            The word that is to queried for strings that begin with it.
	 * @return a Cursor of words that begin with the query. The Cursor must contain a column called "SearchManager.SUGGEST_COLUMN_TEXT_1".
	 */
	public Cursor getSuggestions(String query) {
		// Lowercased with the default locale before matching, so stored words must be lowercase
		// for prefix matches to hit.
		query = query.toLowerCase();
		// The intent data id and action columns let the search dialog build an intent for the
		// chosen suggestion.
		String[] columns = new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_ACTION };

		return databaseHelper.getWordMatches(query, columns);

	}

	/**
	 * Returns the Cursor resulting from the search query.
	 * 
	 * @param query
	 *            The word that is to queried for strings that begin with it.
	 * @return a Cursor of words that begin with the query. The Cursor must contain a column called "SearchManager.SUGGEST_COLUMN_TEXT_1".
	 */
	private Cursor search(String query) {
		query = query.toLowerCase();
		String[] columns = new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1 };

		return databaseHelper.getWordMatches(query, columns);

	}

	/**
	 * Returns a cursor corresponding to the row (_id).
	 * 
	 * @param uri
	 *            The Uri corresponding to the row (_id).
	 * @return A cursor corresponding to the row (_id) and only has the column TEXT_1.
	 */
	private Cursor getWord(Uri uri) {
		// The row id is the last path segment, e.g. 42 for dictionary/42. Matching with "#"
		// guarantees it is numeric.
		String rowId = uri.getLastPathSegment();
		String[] columns = new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 };
		return databaseHelper.getWord(rowId, columns);
	}

	/**
	 * Returns a cursor corresponding to the row (_id).
	 * 
	 * @param uri
	 *            The Uri corresponding to the row (_id).
	 * @return A cursor corresponding to the row (_id) and has the columns _id, TEXT_1, SHORTCUT_ID, INTENT_DATA_ID.
	 */
	private Cursor refreshShortcut(Uri uri) {
		// Shortcut refresh may come with no id segment. The last segment is then
		// search_suggest_shortcut itself.
		String rowId = uri.getLastPathSegment();
		String[] columns = new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
		return databaseHelper.getWord(rowId, columns);
	}

	@Override
	public String getType(Uri uri) {
		String type;		
		switch (sURIMatcher.match(uri)) {
		case SUGGESTION:
			type = SearchManager.SUGGEST_MIME_TYPE;
			break;
		case SUGGESTION_ROW:
			type = "vnd.android.cursor.item/com.rentanix";
			break;
		case SEARCH_QUERY:
			type = "vnd.android.cursor.dir/com.rentanix";
			break;
		case REFRESH_SHORTCUT:
			type = "vnd.android.cursor.item/vnd.android.search.suggest";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		
		return type;
	}

	// Other required implementations

	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	// UriMatcher stuff
	private static final int SEARCH_QUERY = 0;
	private static final int SUGGESTION_ROW = 1;
	private static final int SUGGESTION = 2;
	private static final int REFRESH_SHORTCUT = 3;
	private static final int SEARCH_ONLINE = 4;

	private volatile SuggestionsDatabase databaseHelper;
	public static String AUTHORITY = "com.rentanix.search.DictionaryProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dictionary");
	/**
	 * Static fields initialise in text order, and buildUriMatcher reads AUTHORITY. That is why
	 * this stays below AUTHORITY. Later reassigning the non-final AUTHORITY does not change the
	 * matcher.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();
	
	String TAG = "DictionaryProvider";

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get definitions...
		matcher.addURI(AUTHORITY, "dictionary", SEARCH_QUERY);
		// "#" matches only a numeric segment, so dictionary/abc falls to NO_MATCH. The "*"
		// patterns below accept any single segment.
		matcher.addURI(AUTHORITY, "dictionary/#", SUGGESTION_ROW);
		// to get suggestions...
		matcher.addURI(AUTHORITY, "search_suggest_query", SUGGESTION);
		matcher.addURI(AUTHORITY, "search_suggest_query/*", SUGGESTION);
		// to refresh shortcuts...
		matcher.addURI(AUTHORITY, "search_suggest_shortcut", REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, "search_suggest_shortcut/*", REFRESH_SHORTCUT);
		matcher.addURI(AUTHORITY, "SEARCH_ONLINE", SEARCH_ONLINE);
		return matcher;
	}	
}
