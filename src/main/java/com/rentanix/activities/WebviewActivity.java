/*
 * Chooses the asset page from the extra: only the exact string "About" loads about.html, and any
 * other value or a missing extra loads help.html.
 */
package com.rentanix.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.rentanix.search.R;

/**
 * Shows the local Help or About page, chosen by the I_SCREEN() extra.
 */
public class WebviewActivity extends MenuActivity {

	public static String I_SCREEN() {
		return "screen";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		String page = "About".equals(getIntent().getStringExtra(I_SCREEN())) ? "about" : "help";
		((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/" + page + ".html");
	}
}
