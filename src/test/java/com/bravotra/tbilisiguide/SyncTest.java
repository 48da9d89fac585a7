/*
 * Robolectric tests of the feed import into DBHandler. They cover a full import of all four
 * sections, then incremental updates and deletions, and a start with the server stopped. They also
 * cover empty sections, a truncated feed, and ordering by distance from a last known GPS fix.
 */
package com.bravotra.tbilisiguide;

import static com.bravotra.tbilisiguide.TestFeed.item;
import static com.bravotra.tbilisiguide.TestFeed.place;
import static com.bravotra.tbilisiguide.TestFeed.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	@Rule
	public TestFeed feed = new TestFeed();

	@Test
	public void storesEverySectionStampsItAndAsksOnlyForNewerItems() throws Exception {
		feed.write("ka",
				section("places", place(1, 1, "First", 41.7, 44.8), place(2, 1, "Second", 41.7, 44.8)),
				section("branchs", item("state", "1", "id", "7", "cid", "2", "title", "Branch", "br_type", "1")),
				section("exrates", item("id", "3", "cid", "0", "v_title", "Euro", "v_code", "EUR", "v_rate", "3.1", "sorder", "1")),
				section("petrol", item("id", "4", "cid", "2", "o_title", "Super", "o_price", "3.39")));
		TestFeed.startApp();
		// Any dialog the start showed must be closed by the time startApp returns.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		DBHandler db = MainActivity.db;
		assertEquals(2, db.getPagePlaces(1, 0, 20).size());
		assertEquals("Branch", db.getPageBranches(2, 0, 20).get(0).getTitle());
		assertEquals("EUR", db.getAllRates(0).get(0).getCode());
		assertEquals("Super", db.getAllOilPrices("2").get(0).get("title"));
		// After the first import, a lastDate must be stored for the TBID_PLACE_BRANCH group.
		String stamp = (String) db.getLastUpdate(DBHandler.TBID_PLACE_BRANCH).get("lastDate");
		assertNotNull(stamp);

		// An older change is not asked for again; a newer state 0 deletes.
		feed.write("ka", section("places", place(1, 1, "Renamed", 41.7, 44.8),
				item("state", "0", "id", "2", "upd", TestFeed.NEW)));
		// Place 1's rename carries no newer upd stamp, so it must not be applied and the name
		// stays First, while place 2, stamped NEW with state 0, is removed.
		TestFeed.startApp();
		List<Place> places = MainActivity.db.getPagePlaces(1, 0, 20);
		assertEquals(1, places.size());
		assertEquals("First", places.get(0).getName());
		// A removed place still yields a Place object from getPlace, only with a null id.
		assertNull(MainActivity.db.getPlace(2).getID());

		// With no server the app opens on what it has.
		feed.server.stop(0);
		// startApp must not throw with the server stopped, and the data from the previous import
		// stays.
		TestFeed.startApp();
		assertEquals(1, MainActivity.db.getPagePlaces(1, 0, 20).size());
	}

	@Test
	public void emptySectionsLeaveTheRestToImportAndABadFeedReleasesTheDatabase() throws Exception {
		// Called directly on a fresh DBHandler with the XML text and a null second argument,
		// outside any activity.
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		db.updatePlaceAndBranchFromXML("<feed>" + section("places") + section("branchs") + section("exrates")
				+ section("petrol", item("id", "4", "cid", "2", "o_title", "Super", "o_price", "3.39")) + "</feed>", null);
		assertEquals("Super", db.getAllOilPrices("2").get(0).get("title"));

		try {
			// A truncated feed must surface as IllegalArgumentException and must not leave the
			// database in an open transaction.
			db.updatePlaceAndBranchFromXML("<feed><places>", null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertFalse(db.getWritableDatabase().inTransaction());
	}

	@Test
	public void aDeviceLocationOrdersPlacesAndBranchesNearestFirst() throws Exception {
		feed.write("ka",
				section("places", place(1, 1, "Far", 41.80, 44.80), place(2, 1, "Near", 41.70, 44.80)),
				section("branchs",
						item("state", "1", "id", "1", "cid", "5", "title", "Far", "c_lat", "41.80", "c_long", "44.80"),
						item("state", "1", "id", "2", "cid", "5", "title", "Near", "c_lat", "41.70", "c_long", "44.80")));
		// Only a last known fix is set and no location update is sent, yet both lists must already
		// be ordered nearest first after startApp.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.69);
		here.setLongitude(44.80);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		TestFeed.startApp();
		List<Place> places = MainActivity.db.getPagePlaces(1, 0, 20);
		assertEquals("Near", places.get(0).getName());
		assertEquals("Near", MainActivity.db.getPageBranches(5, 0, 20).get(0).getTitle());
		// Near lies 0.01° of latitude from the fix, about 1112 m (0.01 × 111.2 km per degree),
		// checked within 5 m.
		assertEquals(1112, MainActivity.db.getPageBranches(5, 0, 20).get(0).getDist(), 5);
	}
}
