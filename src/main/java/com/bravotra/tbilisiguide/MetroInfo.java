/*
 * Shows the tbilisi_metro drawable in a WebView, loaded through a file URL into the app's
 * resources.
 */
package com.bravotra.tbilisiguide;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MetroInfo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro_map);
      WebView wv = (WebView) findViewById(R.id.webVi1);
      wv.loadUrl("file:///android_res/drawable/tbilisi_metro.png");
	}

}
