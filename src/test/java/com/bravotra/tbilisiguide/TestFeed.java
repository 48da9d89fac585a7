/*
 * A JUnit rule that gives each test a temporary folder, serves it over HTTP with FeedServer on a
 * free loopback port, and points the JVM's HTTP proxy at that port, so the app's plain http
 * requests land on it. Tests build feed XML with section, item and place, store it with write,
 * then drive the app through startApp, openFromMenu, next and scrollToEnd. FeedServer reads the
 * files on each request, so a feed can be written at any time before the request that needs it.
 * after stops the server before the folder is deleted.
 */
package com.bravotra.tbilisiguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/**
 * The feed stand-in serving a test's own feed from a temporary folder, reached through the proxy
 * setting as the app reaches it, and the app started against it.
 */
class TestFeed extends TemporaryFolder {
	/**
	 * Default upd of every item. FeedServer keeps an item only when its upd string compares
	 * greater than the app's ld, and these fixed-width timestamps compare in time order.
	 */
	static final String OLD = "2020-01-01 00:00:00";
	/**
	 * NEW sorts after OLD, so an item given upd NEW is still sent when ld lies between the two.
	 */
	static final String NEW = "2099-01-01 00:00:00";
	HttpServer server;

	@Override
	protected void before() throws Throwable {
		super.before();
		// Port 0 lets the system pick a free port, which is read back from getAddress on the next
		// lines.
		server = FeedServer.start(getRoot(), 0);
		// These properties are JVM-wide, so every plain http request in the run goes to this
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	protected void after() {
		// Stopping before super.after means the folder is deleted only after the server can no
		// longer read from it.
		server.stop(0);
		super.after();
	}

	/** Writes the feed for lang (ka, en) from its sections. */
	void write(String lang, String... sections) throws Exception {
		// FeedServer serves lang + ".xml" only when lang is lowercase letters, and Files.write
		// replaces any earlier feed. For example, write("en", section("places", place(...)))
		// stores <feed><places><item>…</item></places></feed>.
		Files.write(new File(getRoot(), lang + ".xml").toPath(),
				("<feed>" + String.join("", sections) + "</feed>").getBytes(StandardCharsets.UTF_8));
	}

	static String section(String name, String... items) {
		return "<" + name + ">" + String.join("", items) + "</" + name + ">";
	}

	/** An item of tag, value pairs, updated at OLD unless an upd pair is given. */
	static String item(String... tagsAndValues) {
		StringBuilder s = new StringBuilder("<item>");
		boolean upd = false;
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			s.append('<').append(tagsAndValues[i]).append('>').append(tagsAndValues[i + 1])
					.append("</").append(tagsAndValues[i]).append('>');
			upd |= tagsAndValues[i].equals("upd");
		}
		// item("id", "5") gives <item><id>5</id><upd>OLD</upd></item>. The default upd is appended
		// after the caller's pairs.
		return s.append(upd ? "" : "<upd>" + OLD + "</upd>").append("</item>").toString();
	}

	/** A place of category cat, not VIP, at lat, lng. */
	static String place(int id, int cat, String name, double lat, double lng) {
		return item("state", "1", "id", "" + id, "cat_id", "" + cat, "name", name, "addr", "Addr " + id,
				"phone", "", "cell", "", "rate", "3", "vip", "0", "map_lat", "" + lat, "map_long", "" + lng);
	}

	/** Starts, as the host does, the activity that from asked for last. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the last started intent off the shadow. If no activity was started, this is null
		// and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume with the intent, as the host
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app and opens the main menu's row, which starts cls. */
	static <T extends Activity> T openFromMenu(int row, Class<T> cls) throws Exception {
		MainActivity main = startApp();
		((ListView) main.findViewById(R.id.mainmnu)).performItemClick(null, row, 0);
		return next(main, cls);
	}

	/** Scrolls list to its last row and waits until it holds count rows or a page load gives up. */
	static void scrollToEnd(ListActivity list, int count) throws Exception {
		// If the adapter is empty, this selects -1.
		list.getListView().setSelection(list.getListAdapter().getCount() - 1);
		// Waits for at most 100 rounds of 50 ms, about 5 s. It returns quietly when count is not
		// reached, so the caller must assert the count itself.
		for (int i = 0; i < 100 && list.getListAdapter().getCount() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Starts the app as the phone does and waits for its start-up sync to end. */
	static MainActivity startApp() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// get blocks until the task's background work ends and throws TimeoutException after 10 s.
		AsyncTask<?, ?, ?> startUp = activity.bpt;
		startUp.get(10, TimeUnit.SECONDS);
		// The task's result is handed back on the main looper, so idling runs it before the
		// activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
