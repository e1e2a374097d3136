/*
 * Checks HistoryDatabase directly and through the History and Settings screens. Words are stored
 * with dates one second apart, so the most-recent order is fixed. The settings test changes the
 * default shared preferences, which the next HistoryActivity reads. Robolectric gives each test a
 * fresh application, so stored words and preferences do not carry over between tests.
 */
package com.rentanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.rentanix.activities.HistoryActivity;
import com.rentanix.activities.SettingsActivity;
import com.rentanix.database.HistoryDatabase;
import com.rentanix.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The history store, the History screen, and the settings that it is read with. */
@RunWith(RobolectricTestRunner.class)
public class HistorySettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void store(String... words) {
		HistoryDatabase history = HistoryDatabase.get(context);
		for (int i = 0; i < words.length; i++) {
			// Each date is i seconds after the epoch, so later arguments are newer: banana at 0 s,
			// apple at 1 s and cherry at 2 s list as cherry, apple, banana with the newest first.
			history.insertWord(words[i], new Date(i * 1000L), null);
		}
		history.close();
	}

	private static List<String> shown(HistoryActivity screen) {
		ListView list = screen.findViewById(R.id.historylist);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			words.add((String) list.getAdapter().getItem(i));
		}
		return words;
	}

	@Test
	public void historyStoreKeepsWordsAudioOrderAndTheNewestThousand() {
		HistoryDatabase history = HistoryDatabase.get(context);
		// A positive return marks a newly stored row.
		assertTrue(history.insertWord("Apple", new Date(0), new byte[] { 1, 2 }) > 0);
		// Lookups ignore case: "Apple" is found as "APPLE", and its audio is found as "apple".
		assertTrue(history.wordExists("APPLE"));
		assertArrayEquals(new byte[] { 1, 2 }, history.getAudioData("apple"));

		history.insertWord("cherry", new Date(1000), null);
		// The word comes back lower-cased and newest first, so cherry at 1 s comes before apple at
		// 0 s.
		assertEquals(Arrays.asList("cherry", "apple"), history.getData(context));
		// Re-inserting an existing word returns 0 and keeps the first audio, but the newer date
		// still moves the word to the top.
		assertEquals(0, history.insertWord("apple", new Date(2000), new byte[] { 9 }));
		assertArrayEquals(new byte[] { 1, 2 }, history.getAudioData("apple"));
		assertEquals(Arrays.asList("apple", "cherry"), history.getData(context));

		history.deleteWord("Apple");
		assertFalse(history.wordExists("apple"));

		// Adding 1001 words to cherry makes 1002, and only the newest 1000 are kept, so cherry and
		// word0, the two oldest, are dropped.
		for (int i = 0; i < 1001; i++) {
			history.insertWord("word" + i, new Date(100000000L + i * 1000L), null);
		}
		assertFalse(history.wordExists("word0"));
		assertTrue(history.wordExists("word1"));
		assertEquals(1000, history.getData(context).size());

		// The order is read from the preferences on every getData call. Sorted as strings, "word1"
		// comes before "word10", "word100" and the rest.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Identifiers.kSortOrder(), Identifiers.SortOrderAlphabetical()).commit();
		assertEquals("word1", history.getData(context).get(0));
		history.close();
	}

	@Test
	public void historyScreenListsStoredWordsInTheSavedOrder() {
		store("banana", "apple", "cherry");
		HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Under the default most-recent order, the last stored word is listed first.
		assertEquals(Arrays.asList("cherry", "apple", "banana"), shown(screen));
	}

	@Test
	public void settingsReorderHistoryAndSetTheVolumeKeys() {
		store("banana", "apple", "cherry");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox volume = settings.findViewById(R.id.chkIos);
		Spinner sortOrder = settings.findViewById(R.id.sort_order_spinner);
		assertTrue(volume.isChecked());
		assertEquals(0, sortOrder.getSelectedItemPosition());
		assertEquals(AudioManager.STREAM_MUSIC, settings.getVolumeControlStream());

		// The spinner's listener runs from the main looper, so the looper is idled before a new
		// History screen reads the saved order.
		sortOrder.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(Arrays.asList("apple", "banana", "cherry"), shown(screen));
		assertEquals(AudioManager.STREAM_MUSIC, screen.getVolumeControlStream());

		// The checkbox listener commits at once, so a History screen created afterwards no longer
		// uses the music stream.
		volume.setChecked(false);
		screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertNotEquals(AudioManager.STREAM_MUSIC, screen.getVolumeControlStream());

		// A fresh Settings screen reads both saved values back, and position 1 is alphabetical.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.chkIos)).isChecked());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.sort_order_spinner)).getSelectedItemPosition());
	}
}
