/*
 * Robolectric tests of the bank screen. Each test writes a ka feed through the TestFeed rule and
 * opens the bank row of the main menu. It then takes one tab's content intent from the TabHost,
 * builds that activity from the intent, and checks what the activity's list adapter renders.
 */
package com.bravotra.tbilisiguide;

import static com.bravotra.tbilisiguide.TestFeed.item;
import static com.bravotra.tbilisiguide.TestFeed.place;
import static com.bravotra.tbilisiguide.TestFeed.section;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BanksTest {
	@Rule
	public TestFeed feed = new TestFeed();

	/** The intent of a tab of the bank screen, opened from the main menu's bank row. */
	private Intent tab(String tag) throws Exception {
		// Position 4 of the main menu is expected to be the bank row.
		BankItemsMain banks = TestFeed.openFromMenu(4, BankItemsMain.class);
		TabHost tabs = banks.getTabHost();
		// The outer shadow finds the tab spec by its tag, and the inner one exposes the intent the
		// tab would launch without starting it.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void banksTabListsTheBanksAndABankOpensItsDetails() throws Exception {
		feed.write("ka", section("places", place(1101, 11, "Capital Bank", 41.7, 44.8),
				place(1102, 11, "Kartli Bank", 41.7, 44.8), place(5, 1, "Not a bank", 41.7, 44.8)));
		Intent banksTab = tab("Banks");
		assertEquals(BankList.class.getName(), banksTab.getComponent().getClassName());
		// The tab passes category 11 as the string extra kat, which is why only the two
		// category-11 places are expected in the list and "Not a bank" is left out.
		assertEquals("11", banksTab.getStringExtra("kat"));

		BankList list = Robolectric.buildActivity(BankList.class, banksTab).setup().get();
		ListView lv = list.getListView();
		assertEquals(2, lv.getAdapter().getCount());
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("Kartli Bank", text(second, R.id.name));
		// Clicking position 1 must open the details of that row's place, not those of the first
		// row.
		lv.performItemClick(second, 1, 0);
		assertEquals("Kartli Bank", ((TextView) TestFeed.next(list, DetailInfoDB.class).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void exchangeTabListsTheRatesInTheirOrder() throws Exception {
		feed.write("ka", section("exrates",
				item("id", "1", "cid", "0", "v_title", "US Dollar", "v_code", "USD", "v_rate", "2.705", "sorder", "2"),
				item("id", "2", "cid", "0", "v_title", "Euro", "v_code", "EUR", "v_rate", "3.156", "sorder", "1"),
				item("id", "3", "cid", "7", "v_title", "Other", "v_code", "OTH", "v_rate", "1", "sorder", "0")));
		Intent ratesTab = tab("Exch");
		BankExchange rates = Robolectric.buildActivity(BankExchange.class, ratesTab).setup().get();
		ListView lv = rates.getListView();
		// Only rates with cid 0 are listed, so OTH is left out. Ascending sorder then puts Euro
		// (1) before US Dollar (2), although the feed gives them in the other order.
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Euro", text(first, R.id.name));
		assertEquals("EUR", text(first, R.id.code));
		assertEquals("3.156", text(first, R.id.price));
		assertEquals("USD", text(lv.getAdapter().getView(1, null, lv), R.id.code));
	}
}
