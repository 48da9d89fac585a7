/*
 * Robolectric tests of the main screen: the category menu, the about dialog, the language chosen
 * in settings taking effect on the next start, and the metro row. Every start goes through
 * TestFeed.startApp. The feed for a language is written before the start that should read it.
 */
package com.bravotra.tbilisiguide;

import static com.bravotra.tbilisiguide.TestFeed.place;
import static com.bravotra.tbilisiguide.TestFeed.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TestFeed feed = new TestFeed();

	/**
	 * Builds the row view for one position straight from the adapter and returns its name text.
	 */
	private static String row(MainActivity activity, int position) {
		ListView menu = (ListView) activity.findViewById(R.id.mainmnu);
		return ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void listsTheThirteenCategoriesByName() throws Exception {
		MainActivity activity = TestFeed.startApp();
		ListView menu = (ListView) activity.findViewById(R.id.mainmnu);
		assertEquals(13, menu.getAdapter().getCount());
		// With no language chosen, the rows come out in Georgian, from the first category to the
		// thirteenth.
		assertEquals("რესტორნები", row(activity, 0));
		assertEquals("საელჩოები", row(activity, 12));
	}

	@Test
	public void aboutButtonShowsTheInfoAndLegalTexts() throws Exception {
		MainActivity activity = TestFeed.startApp();
		activity.findViewById(R.id.ibabout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		// The expected info text is read from the raw resource the same way AboutDialog reads it,
		// so the comparison is exact; the legal text is only checked to be non-empty.
		String info = new Scanner(activity.getResources().openRawResource(R.raw.info), "UTF-8").useDelimiter("\\A").next();
		assertEquals(info, ((TextView) about.findViewById(R.id.about_info_text)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.about_legal_text)).getText().length() > 0);
	}

	@Test
	public void languageChosenInSettingsIsTheNextStartsLanguage() throws Exception {
		feed.write("ka", section("places", place(1, 1, "ქართულად", 41.7, 44.8)));
		MainActivity activity = TestFeed.startApp();
		activity.findViewById(R.id.ibsetting).performClick();
		// The settings button must start PrefsActivity. The intent is captured rather than run,
		// and the activity is then built from it.
		Intent settings = shadowOf(activity).getNextStartedActivity();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, settings).setup().get();
		@SuppressWarnings("deprecation")
		ListPreference lang = (ListPreference) prefs.findPreference("langpref");
		// ListPreference.setValue stores the value at once, so the next start reads it; after
		// value 2, that start must show English rows and the English header.
		lang.setValue("2");
		// The place exists only in the en feed, so finding it after the restart shows that the
		// feed was fetched in the chosen language.
		feed.write("en", section("places", TestFeed.item("state", "1", "id", "1", "cat_id", "1", "name", "English", "upd", TestFeed.NEW)));

		activity = TestFeed.startApp();
		assertEquals("Restaurants", row(activity, 0));
		ImageView header = (ImageView) activity.findViewById(R.id.header);
		assertEquals(R.drawable.header_en, shadowOf(header.getDrawable()).getCreatedFromResId());
		assertEquals("English", MainActivity.db.getPagePlaces(1, 0, 20).get(0).getName());

		lang.setValue("3");
		// Value 3 switches the menu to Russian, yet the place still comes from the en feed, as the
		// name "English too" shows.
		feed.write("en", section("places", TestFeed.item("state", "1", "id", "1", "cat_id", "1", "name", "English too", "upd", TestFeed.NEW)));
		activity = TestFeed.startApp();
		assertEquals("Рестораны", row(activity, 0));
		assertEquals("English too", MainActivity.db.getPagePlaces(1, 0, 20).get(0).getName());
	}

	@Test
	public void metroRowOpensTheMetroMap() throws Exception {
		MainActivity activity = TestFeed.startApp();
		ListView menu = (ListView) activity.findViewById(R.id.mainmnu);
		// Position 9 is the metro row. The click is sent with a null view, so the handler has to
		// work from the position alone.
		menu.performItemClick(null, 9, 0);
		Intent metro = shadowOf(activity).getNextStartedActivity();
		assertEquals(MetroInfo.class.getName(), metro.getComponent().getClassName());
		MetroInfo map = Robolectric.buildActivity(MetroInfo.class, metro).setup().get();
		// The map is a drawable from the app's own resources, loaded into the WebView rather than
		// fetched from the network.
		assertEquals("file:///android_res/drawable/tbilisi_metro.png",
				shadowOf((android.webkit.WebView) map.findViewById(R.id.webVi1)).getLastLoadedUrl());
	}
}
