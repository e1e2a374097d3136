/*
 * Collects a crash report when a thread dies from an uncaught exception, hands it to a mail app,
 * then passes the exception on to the handler that was the default when this one was built.
 * uncaughtException sets a crash flag in the default preferences. It then joins a header, the
 * package and device details from informationString and the stack traces of the exception and its
 * causes, and sends the text through sendErrorMail. The memory helpers supply byte counts for the
 * data partition to those details.
 */
package com.rentanix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private final Context context;
	// The handler found at start, which ends the process once the report is offered.
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ErrorReporter(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler found = Thread.getDefaultUncaughtExceptionHandler();
		// When the current default is already an ErrorReporter, its saved handler is taken
		// instead, so a second reporter does not chain to the first and send two reports for one
		// crash.
		previousHandler = found instanceof ErrorReporter ? ((ErrorReporter) found).previousHandler : found;
	}

	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are the count of blocks open to the app times the block size, so 1000 blocks
		// of 4096 bytes give 4,096,000.
		return availableBlocks * blockSize;
	}

	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// The same product over every block of the partition, free or not, gives the partition
		// size in bytes.
		return totalBlocks * blockSize;
	}

	public StringBuilder informationString() {
		PackageManager pm = this.context.getPackageManager();
		StringBuilder information = new StringBuilder();
		// Every line is appended inside the try, so if the app's own package is not found the
		// returned builder is empty rather than partial.
		try {
			PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(), 0);
			information.append("\nVersion : " + pi.versionName);
			information.append("\nPhone Manufacturer : " + Build.BRAND);
			information.append("\nPhone Model : " + Build.MODEL);
			information.append("\nAndroid Version : " + Build.VERSION.RELEASE);
			information.append("\nDevice : " + Build.DEVICE);
			information.append("\nDisplay : " + Build.DISPLAY);
			information.append("\nID : " + Build.ID);
			information.append("\nModel : " + Build.MODEL);
			information.append("\nProduct : " + Build.PRODUCT);
			information.append("\nTags : " + Build.TAGS);
			information.append("\nTime : " + Build.TIME);
			information.append("\nTotal Internal memory : " + getTotalInternalMemorySize());
			information.append("\nAvailable Internal memory : " + getAvailableInternalMemorySize());
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return information;
	}

	public void uncaughtException(Thread t, Throwable e) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// commit writes synchronously, so the flag is on disk before the previous handler ends the
		// process.
		settings.edit().putBoolean("hasCrashed", true).commit();
		
		final StringBuilder report = new StringBuilder();
		final Date now = new Date();
		report.append("Please describe how the crash occurred:\n\n");
		report.append("\n\n==========================================\n\n");
		report.append("Error report collected on: ").append(now.toString());
		report.append(informationString());
		report.append("\n\nStack: \n============================ \n");
		// The PrintWriter over the StringWriter turns printStackTrace output into a String. The
		// same writer is emptied and reused for each cause below.
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		report.append(stacktrace);
		report.append("\nCause: \n============================ \n");

		// If the exception was thrown in a background thread inside
		// AsyncTask, then the actual exception can be found with getCause
		Throwable cause = e.getCause();
		while (cause != null) {
			// Clearing the buffer keeps each appended block to this cause's trace alone, without
			// the text printed before it.
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			report.append(result.toString());
			cause = cause.getCause();
			report.append("\n");
		}
		printWriter.close();
		report.append("****  End of report ***");
		sendErrorMail(report.toString());
		// With no earlier handler, nothing here stops the thread or the process after the chooser
		// is started.
		if (previousHandler != null) {
			previousHandler.uncaughtException(t, e);
		}
	}

	private void sendErrorMail(String errorReport) {

		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		String subject = "Rentanix Android Crash Report";

		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "crash-reports@mail.example" });
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, errorReport);
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("message/rfc822");

		// A chooser is used so the user picks the mail app. It opens in a new task, as the context
		// is the application's.
		context.startActivity(Intent.createChooser(sendIntent, "Report Crash").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

	}

}
