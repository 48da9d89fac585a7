/*
 * Robolectric tests of the petrol part: the company list opened from main menu row 5, its paging,
 * and the company screen. That screen's Company and Branches tabs are read from its TabHost and
 * built as activities from their intents.
 */
package com.bravotra.tbilisiguide;

import static com.bravotra.tbilisiguide.TestFeed.item;
import static com.bravotra.tbilisiguide.TestFeed.place;
import static com.bravotra.tbilisiguide.TestFeed.section;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetrolTest {
	@Rule
	public TestFeed feed = new TestFeed();

	/** The petrol company list, opened from the main menu. */
	private static OilList companies() throws Exception {
		return TestFeed.openFromMenu(5, OilList.class);
	}

	/** The company screen's tabs, opened from the main menu's petrol row and the company's row. */
	private TabHost company(int position) throws Exception {
		// Company 501 gets two branches and two prices; company 503 gets one price and no
		// branches. The no-branches test relies on that when it opens position 1.
		feed.write("ka",
				section("places", place(501, 5, "Sakartvelo Petrol", 41.7, 44.8), place(503, 5, "Aragvi Fuel", 41.7, 44.8)),
				section("branchs",
						item("state", "1", "id", "11", "cid", "501", "title", "Station 1", "addr", "1 Tsereteli Ave",
								"phone", "2466666", "cell", "", "br_type", "17"),
						item("state", "1", "id", "12", "cid", "501", "title", "", "addr", "45 Pekini Ave",
								"phone", "", "cell", "599466666", "br_type", "0")),
				section("petrol",
						item("id", "1", "cid", "501", "o_title", "Premium", "o_price", "3.19"),
						item("id", "2", "cid", "501", "o_title", "Diesel", "o_price", "3.05"),
						item("id", "3", "cid", "503", "o_title", "Super", "o_price", "3.39")));
		OilList companies = companies();
		ListView lv = companies.getListView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		return TestFeed.next(companies, OilDetail.class).getTabHost();
	}

	@Test
	public void companiesComeTwentyAtATimeAndTheRestAtTheEnd() throws Exception {
		List<String> companies = new ArrayList<String>();
		// Twenty-five companies, five more than a page of 20, so the last five appear only once
		// the list is scrolled to its end.
		for (int id = 1; id <= 25; id++) {
			companies.add(place(id, 5, "Company " + id, 41.7, 44.8));
		}
		feed.write("ka", section("places", companies.toArray(new String[0])));
		OilList list = companies();
		assertEquals(20, list.getListAdapter().getCount());
		// After the scroll, the short last page of 5 must be appended whole, bringing the adapter
		// to 25.
		TestFeed.scrollToEnd(list, 25);
		assertEquals(25, list.getListAdapter().getCount());
	}

	private static Intent tab(TabHost tabs, String tag) {
		// Reads a tab's launch intent from its spec by tag, without starting the tab's activity.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	private static int icon(View row, int id) {
		// Returns the resource id that an icon's drawable was created from, so a test can tell
		// which image each service slot shows.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void companyTabsListItsFuelPricesAndItsBranchesWithTheirServices() throws Exception {
		TabHost tabs = company(0);
		Intent info = tab(tabs, "Company");
		assertEquals(DetailInfoDB.class.getName(), info.getComponent().getClassName());
		// The Company tab is expected to carry imode 1. With it, the details screen hides the
		// free-text prices and lists the company's fuel rows in prices_box instead.
		assertEquals("1", info.getStringExtra("imode"));
		DetailInfoDB details = Robolectric.buildActivity(DetailInfoDB.class, info).setup().get();
		assertEquals(View.GONE, details.findViewById(R.id.prices_text).getVisibility());
		LinearLayout prices = (LinearLayout) details.findViewById(R.id.prices_box);
		// The two fuel rows are the last two children of prices_box, in feed order: Premium, then
		// Diesel.
		View premium = prices.getChildAt(prices.getChildCount() - 2);
		assertEquals("Premium", ((TextView) premium.findViewById(R.id.name)).getText().toString());
		assertEquals("3.19", ((TextView) premium.findViewById(R.id.price)).getText().toString());
		assertEquals("Diesel", ((TextView) prices.getChildAt(prices.getChildCount() - 1).findViewById(R.id.name)).getText().toString());

		Intent branchesTab = tab(tabs, "Branches");
		// iid 501 shows that position 0 is company 501, even though Aragvi Fuel would come first
		// by name.
		assertEquals("501", branchesTab.getStringExtra("iid"));
		OilBranch branches = Robolectric.buildActivity(OilBranch.class, branchesTab).setup().get();
		ListView lv = branches.getListView();
		assertEquals(2, lv.getAdapter().getCount());
		View station = lv.getAdapter().getView(0, null, lv);
		TextView title = (TextView) station.findViewById(R.id.title);
		// Station 1 has a title and a phone but no cell, so its title shows and its cell line is
		// hidden. The untitled branch is the reverse: no title and no phone line, but its cell
		// shows.
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Station 1", title.getText().toString());
		// A branch with br_type 17 must show exactly this mix of images across the seven service
		// slots.
		assertEquals(R.drawable.brgason, icon(station, R.id.icgas));
		assertEquals(R.drawable.brcaron, icon(station, R.id.iccar));
		assertEquals(R.drawable.broil, icon(station, R.id.icoil));
		assertEquals(R.drawable.brserv, icon(station, R.id.icserv));
		assertEquals(R.drawable.brcart, icon(station, R.id.icmrk));
		assertEquals(R.drawable.brcard, icon(station, R.id.iccard));
		assertEquals(R.drawable.brwt, icon(station, R.id.icwt));
		assertEquals(View.GONE, station.findViewById(R.id.cell).getVisibility());
		View untitled = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.GONE, untitled.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, untitled.findViewById(R.id.phone).getVisibility());
		assertEquals("599466666", ((TextView) untitled.findViewById(R.id.cell)).getText().toString());
	}

	@Test
	public void companyWithoutBranchesShowsTheNoInfoText() throws Exception {
		// Position 1 is company 503, which has prices but no branches, so the branch list is
		// hidden and the nolist text shows instead.
		OilBranch branches = Robolectric.buildActivity(OilBranch.class, tab(company(1), "Branches")).setup().get();
		assertEquals(View.VISIBLE, branches.findViewById(R.id.nolist).getVisibility());
		assertEquals(View.GONE, branches.getListView().getVisibility());
	}
}
