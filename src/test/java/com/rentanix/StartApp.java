/*
 * Lets the app be started and inspected without a device. It resolves the launch intent from the
 * package manager, builds that activity, and waits up to three seconds for the first intent it
 * starts. It then builds that screen too and prints the home screen's button labels and
 * options-menu titles. Nothing is asserted, and all output goes to standard out.
 */
package com.rentanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The README's start command: does what Android's launcher does, under Robolectric. It starts the
 * app's launcher activity (SplashScreen), lets it reach the home screen, and prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Thread.UncaughtExceptionHandler found = Thread.getDefaultUncaughtExceptionHandler();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so a change of launcher
		// activity is picked up here.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launch);
		System.out.println("Started " + splash.getClass().getSimpleName() + "; waiting for it to hand on");

		// A null from the wait, meaning no hand-on within three seconds, makes start throw on
		// getComponent.
		Activity home = start(AppTest.waitForStart(splash, 3000));
		System.out.println("Showing " + home.getClass().getSimpleName() + ":");
		ViewGroup buttons = (ViewGroup) home.findViewById(android.R.id.content);
		// The layout root's children are all cast to Button, so any other kind of child makes this
		// loop throw.
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
		}
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		System.out.print("Options menu:");
		for (int i = 0; i < menu.size(); i++) {
			System.out.print(" " + menu.getItem(i).getTitle());
		}
		System.out.println();
		// The handler saved at the start is put back, because SplashScreen replaces it.
		Thread.setDefaultUncaughtExceptionHandler(found);
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// start builds whatever class the intent names, so the same helper serves both the splash
		// intent and the home intent.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
