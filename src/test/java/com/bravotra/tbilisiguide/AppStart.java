/*
 * Robolectric entry point run on demand. All plain HTTP from the app goes to a local port. The
 * started MainActivity's menu adapter is then printed row by row, and its rendered window is saved
 * as a PNG.
 */
package com.bravotra.tbilisiguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app as the phone would, with the feed stand-in on FEED_PORT (8089 when
 * unset), prints the main menu and writes a screenshot to target/main-screen.png. Not part of
 * the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String port = System.getenv("FEED_PORT");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port == null ? "8089" : port);

		MainActivity activity = TestFeed.startApp();

		ListView menu = (ListView) activity.findViewById(R.id.mainmnu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each row view is built straight from the adapter rather than read from the ListView,
			// so rows are printed without any layout or scrolling.
			TextView name = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.name);
			System.out.println((i + 1) + ". " + name.getText());
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the native graphics mode makes draw
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/main-screen.png");
		FileOutputStream png = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
