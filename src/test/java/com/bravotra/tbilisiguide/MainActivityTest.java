package com.bravotra.tbilisiguide;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheThirteenCategoriesByName() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) activity.findViewById(R.id.mainmnu);
		assertEquals(13, menu.getAdapter().getCount());
		TextView first = (TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.name);
		assertEquals("რესტორნები", first.getText().toString());
		TextView last = (TextView) menu.getAdapter().getView(12, null, menu).findViewById(R.id.name);
		assertEquals("საელჩოები", last.getText().toString());
	}
}
