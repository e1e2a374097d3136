/*
 * Drives the screens under Robolectric and checks what each one starts, through the shadow's
 * record of started intents. The splash test runs in real time, because the splash hands on from
 * its own thread after a delay, so waitForStart polls with sleeps rather than idling a looper.
 * SplashScreen installs ErrorReporter as the process-wide default handler, so each test saves the
 * handler beforehand and restores it afterwards, and later tests see the original.
 */
package com.rentanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.rentanix.activities.HistoryActivity;
import com.rentanix.activities.HomeActivity;
import com.rentanix.activities.SettingsActivity;
import com.rentanix.activities.WebviewActivity;
import com.rentanix.search.R;
import com.rentanix.splash.SplashScreen;
import com.rentanix.util.ErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** The start, the home screen, the shared options menu, Help and About, and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * This holds the default handler from before the test, which restoreHandler puts back after
	 * SplashScreen has replaced it.
	 */
	private Thread.UncaughtExceptionHandler found;

	@Before
	public void keepHandler() {
		found = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(found);
	}

	/** Waits up to the given time for the activity to start another, polling as the splash thread does. */
	static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		// getNextStartedActivity removes the intent it returns, so each call sees only starts not
		// yet consumed. The loop ends on the first started intent or at the deadline, and returns
		// null on timeout.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return next;
	}

	@Test
	public void splashShowsImageThenStartsHomeAfterTwoSecondsOrAtOnceOnTouch() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.ImageView01)).getDrawable());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);

		// Nothing may start in the first 1.5 s, and Home must start in the next 1.5 s window,
		// which ends near 3 s. Together these bracket the two-second delay.
		assertNull(waitForStart(splash, 1500));
		Intent home = waitForStart(splash, 1500);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		SplashScreen touched = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// A down touch skips the wait, so Home must start within 0.5 s.
		touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		home = waitForStart(touched, 500);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	/** Robolectric's SearchManager has no searchable info, so the search dialog's request is recorded here. */
	public static class SearchRecordingHome extends HomeActivity {
		/**
		 * This flag is set in place of opening the dialog, so the test can see that the search
		 * button reached onSearchRequested.
		 */
		boolean searchRequested;

		@Override
		public boolean onSearchRequested() {
			searchRequested = true;
			return true;
		}
	}

	@Test
	public void homeButtonsOpenTheSearchDialogAndTheirScreens() {
		SearchRecordingHome home = Robolectric.buildActivity(SearchRecordingHome.class).setup().get();
		home.findViewById(R.id.search_btn).performClick();
		assertTrue(home.searchRequested);

		home.findViewById(R.id.history_btn).performClick();
		// Each assertStarted call consumes one started intent, so the checks must follow the order
		// of the clicks.
		assertStarted(home, HistoryActivity.class, null);
		home.findViewById(R.id.settings_btn).performClick();
		assertStarted(home, SettingsActivity.class, null);
		home.findViewById(R.id.help_btn).performClick();
		assertStarted(home, WebviewActivity.class, "Help");
		home.findViewById(R.id.about_btn).performClick();
		assertStarted(home, WebviewActivity.class, "About");
		// After these launches Home is finishing, so opening a screen from Home ends Home.
		assertTrue(home.isFinishing());
	}

	private static void assertStarted(Activity from, Class<?> screen, String extra) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// A null expected extra means the started intent must carry no I_SCREEN extra at all.
		assertEquals(extra, next.getStringExtra(WebviewActivity.I_SCREEN()));
	}

	@Test
	public void optionsMenuOpensEachScreenAndLeavesUnknownIdsToTheActivity() {
		Class<?>[] screens = { HomeActivity.class, HistoryActivity.class, SettingsActivity.class, WebviewActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			RoboMenu menu = new RoboMenu(activity);
			assertTrue(activity.onCreateOptionsMenu(menu));
			// Every screen must build the same five-item menu, with Home first and About last, and
			// under the default setting it must route the volume keys to the music stream.
			assertEquals(5, menu.size());
			assertEquals("Home", menu.getItem(0).getTitle().toString());
			assertEquals("About", menu.getItem(4).getTitle().toString());
			assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		}
		Activity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Menu ids 1 to 5 map to Home, History, Settings, About and Help, in that order.
		Object[][] items = { { 1, HomeActivity.class, null }, { 2, HistoryActivity.class, null },
				{ 3, SettingsActivity.class, null }, { 4, WebviewActivity.class, "About" }, { 5, WebviewActivity.class, "Help" } };
		for (Object[] item : items) {
			assertTrue(activity.onOptionsItemSelected(new RoboMenuItem((Integer) item[0])));
			assertStarted(activity, (Class<?>) item[1], (String) item[2]);
		}
		// Unknown id 99 is left to Activity, which returns false and starts nothing.
		assertEquals(false, activity.onOptionsItemSelected(new RoboMenuItem(99)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void webviewLoadsTheHelpOrAboutPage() {
		for (String screen : new String[] { "Help", "About" }) {
			Intent intent = new Intent().putExtra(WebviewActivity.I_SCREEN(), screen);
			WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
			android.webkit.WebView webview = activity.findViewById(R.id.webview);
			String url = shadowOf(webview).getLastLoadedUrl();
			// The lower-cased screen name is the asset file name, so "About" loads about.html.
			assertEquals("file:///android_asset/" + screen.toLowerCase() + ".html", url);
		}
	}

	@Test
	public void crashReportSetsTheFlagOffersAnEmailAndHandsTheCrashOn() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		// The recording handler is installed before the splash starts, so the reporter installed
		// during setup is the one that hands crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
		RuntimeException crash = new RuntimeException("outer", new IllegalStateException("inner cause"));
		// Calling the reporter directly on this thread simulates an uncaught crash without
		// stopping the test.
		reporter.uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);

		assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("hasCrashed", false));
		// The report is a chooser wrapping a SEND intent, and its text holds both the outer
		// exception and its cause.
		Intent chooser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("RuntimeException: outer"));
		assertTrue(text.contains("IllegalStateException: inner cause"));
		// Even after a crash, a touch still hands on to the next screen.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertNotNull(waitForStart(splash, 500));
	}
}
