/*
 * Robolectric tests of the restaurant list (main menu row 0) and of the details screen it opens.
 * They cover paging with VIP rows first and which number the call icon dials. They also check
 * every details field, each button's intent, the map marker, the logo loaded in the background,
 * and the boxes hidden for empty data.
 */
package com.bravotra.tbilisiguide;

import static com.bravotra.tbilisiguide.TestFeed.item;
import static com.bravotra.tbilisiguide.TestFeed.place;
import static com.bravotra.tbilisiguide.TestFeed.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	@Rule
	public TestFeed feed = new TestFeed();

	/** The restaurants list, opened from the main menu. */
	private static ItemsListDB restaurants() throws Exception {
		return TestFeed.openFromMenu(0, ItemsListDB.class);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and returns the action and data of the intent that was started, as one
	 * string for a single assertion; if nothing was started, getNextStartedActivity gives null and
	 * this throws.
	 */
	private static String clickFor(android.app.Activity activity, View view) {
		view.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void listsVipFirstTwentyAtATimeAndTheNextTwentyAtTheEnd() throws Exception {
		List<String> places = new ArrayList<String>();
		for (int id = 1; id <= 45; id++) {
			// Place 30 is a VIP entry with little more than a name, and it must still lead the
			// list, ahead of every other place.
			places.add(id == 30 ? item("state", "1", "id", "30", "cat_id", "1", "name", "VIP", "phone", "", "vip", "1")
					: place(id, 1, "Place " + id, 41.7, 44.8));
		}
		feed.write("ka", section("places", places.toArray(new String[0])));
		ItemsListDB list = restaurants();
		ListView lv = list.getListView();
		// The first page holds 20 rows although 45 places match.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("VIP", text(row(lv, 0), R.id.name));
		assertEquals("Place 1", text(row(lv, 1), R.id.name));

		// Scrolling to the end loads only the next 20, giving 40 of the 45.
		TestFeed.scrollToEnd(list, 40);
		assertEquals(40, list.getListAdapter().getCount());
		// The 40 rows are the VIP, then places 1–29 in rows 1–29, then places 31–40 in rows 30–39,
		// so row 39 is Place 40.
		assertEquals("Place 40", text(row(lv, 39), R.id.name));
	}

	@Test
	public void callIconDialsThePhoneWithPrefixElseTheCellAndHidesWithNeither() throws Exception {
		feed.write("ka", section("places",
				item("state", "1", "id", "1", "cat_id", "1", "name", "Phone", "phone", "2931122", "cell", "599123456", "vip", "0"),
				item("state", "1", "id", "2", "cat_id", "1", "name", "Cell", "phone", "", "cell", "599123456", "vip", "0"),
				item("state", "1", "id", "3", "cat_id", "1", "name", "None", "phone", "", "cell", "", "vip", "0")));
		ItemsListDB list = restaurants();
		ListView lv = list.getListView();
		// The landline is dialled with a prefix added in front, while the cell is dialled as
		// written. A place that has a phone dials the phone even when it also has a cell.
		assertEquals(Intent.ACTION_DIAL + " tel:0322931122", clickFor(list, row(lv, 0).findViewById(R.id.callIcon)));
		assertEquals(Intent.ACTION_DIAL + " tel:599123456", clickFor(list, row(lv, 1).findViewById(R.id.callIcon)));
		// With neither a phone nor a cell, the icon is hidden instead of dialling an empty number.
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.callIcon).getVisibility());
	}

	@Test
	public void detailsShowTheFieldsLogoAndMarkerAndTheButtonsFireTheirIntents() throws Exception {
		feed.write("ka", section("places", item("state", "1", "id", "101", "cat_id", "1", "name", "Tavern",
				"addr", "12 Leselidze St", "rate", "4", "phone", "2931122", "cell", "599123456", "www", "tavern.example",
				"email", "info@tavern.example", "description", "Folk music", "prices", "15-30 GEL",
				"work_time", "12:00-24:00", "map_lat", "41.6905", "map_long", "44.8071", "vip", "0")));
		// The logo is copied to logos/101.png under the feed rule's folder, named by the place id,
		// so the details screen can replace its nologo image with it.
		File logo = new File(feed.getRoot(), "logos/101.png");
		logo.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/logos/101.png").toPath(), logo.toPath());
		ItemsListDB list = restaurants();
		list.getListView().performItemClick(row(list.getListView(), 0), 0, 0);
		DetailInfoDB details = TestFeed.next(list, DetailInfoDB.class);

		assertEquals("Tavern", text(details.getWindow().getDecorView(), R.id.name));
		assertEquals("12 Leselidze St", text(details.getWindow().getDecorView(), R.id.address));
		assertEquals("Folk music", text(details.getWindow().getDecorView(), R.id.descr));
		assertEquals("15-30 GEL", text(details.getWindow().getDecorView(), R.id.prices_text));
		assertEquals("12:00-24:00", text(details.getWindow().getDecorView(), R.id.work_time_text));
		// Numbers are shown grouped, without the dialling prefix: seven digits as 3-2-2 and nine
		// digits as 3-2-2-2.
		assertEquals("293-11-22", text(details.getWindow().getDecorView(), R.id.callPhone));
		assertEquals("599-12-34-56", text(details.getWindow().getDecorView(), R.id.callCell));
		assertEquals("www.tavern.example", text(details.getWindow().getDecorView(), R.id.webUrl));
		assertEquals("info@tavern.example", text(details.getWindow().getDecorView(), R.id.emlMail));
		ImageView stars = (ImageView) details.findViewById(R.id.rate);
		// A rate of 4 selects the star4 image.
		assertEquals(R.drawable.star4, shadowOf(stars.getDrawable()).getCreatedFromResId());

		GoogleMap map = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// The single marker carries the place's coordinates and name, and the camera is centred on
		// the same latitude.
		MarkerOptions marker = map.getMarkers().get(0);
		assertEquals(41.6905, marker.getPosition().latitude, 1e-9);
		assertEquals(44.8071, marker.getPosition().longitude, 1e-9);
		assertEquals("Tavern", marker.getTitle());
		assertEquals(41.6905, map.getCamera().target.latitude, 1e-9);

		assertEquals(Intent.ACTION_DIAL + " tel:0322931122", clickFor(details, details.findViewById(R.id.callBtn)));
		assertEquals(Intent.ACTION_DIAL + " tel:599123456", clickFor(details, details.findViewById(R.id.callCellBtn)));
		assertEquals(Intent.ACTION_VIEW + " http://www.tavern.example", clickFor(details, details.findViewById(R.id.webBtn)));
		// Directions open a maps URL with the place's coordinates as the destination, daddr.
		assertEquals(Intent.ACTION_VIEW + " http://maps.google.com/maps?daddr=41.6905,44.8071",
				clickFor(details, details.findViewById(R.id.direction_btn)));
		// Email goes through a chooser; the actual send intent is nested as EXTRA_INTENT, with the
		// address as the first EXTRA_EMAIL entry.
		details.findViewById(R.id.emlBtn).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@tavern.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		ImageView logoView = (ImageView) details.findViewById(R.id.logo);
		// The logo loads off the main thread. The loop polls up to 100 times at 50 ms, about 5 s,
		// and idles the main looper each time so the posted image can land; it stops as soon as
		// the drawable is no longer nologo.
		for (int i = 0; i < 100 && shadowOf(logoView.getDrawable()).getCreatedFromResId() == R.drawable.nologo; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		BitmapFactory.Options png = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the file's size, giving the expected width without
		// decoding pixels; equal widths show that the displayed bitmap is this file.
		png.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(logo.getPath(), png);
		assertEquals(png.outWidth, ((BitmapDrawable) logoView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void emptyFieldsHideTheirBoxesAndAZeroCoordinateHidesMapAndDirections() throws Exception {
		feed.write("ka", section("places", item("state", "1", "id", "5", "cat_id", "1", "name", "Bare",
				"phone", "", "vip", "0", "map_lat", "41.7", "map_long", "0")));
		ItemsListDB list = restaurants();
		list.getListView().performItemClick(row(list.getListView(), 0), 0, 0);
		DetailInfoDB details = TestFeed.next(list, DetailInfoDB.class);
		// Every optional box and button must be gone. A zero longitude alone, with a latitude of
		// 41.7 set, is enough to hide both the map and the directions.
		for (int box : new int[] {R.id.mp_box, R.id.directions_box, R.id.descr_box, R.id.prices_box,
				R.id.work_time_box, R.id.callBtn, R.id.callCellBtn, R.id.webBtn, R.id.emlBtn}) {
			assertEquals(View.GONE, details.findViewById(box).getVisibility());
		}
		assertTrue(details.findViewById(R.id.name).getVisibility() == View.VISIBLE);
		ImageView logo = (ImageView) details.findViewById(R.id.logo);
		// With no logo file, the nologo image stays.
		assertEquals(R.drawable.nologo, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}
}
