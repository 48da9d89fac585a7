/*
 * Fills ImageViews from URLs. A cached bitmap is shown at once. Otherwise the view shows the
 * loader image while one of three worker threads downloads and decodes the URL, and then the main
 * thread swaps the bitmap in. The cache, the pool and the view-to-URL map are static, so every
 * instance shares them, and the constructor ignores its context.
 */
package com.bravotra.tbilisiguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a loader image at once, then the image fetched from a URL off the main thread. Fetched
 * bitmaps stay in memory by URL, so each is fetched once.
 */
public class ImageLoader {
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService fetcher = Executors.newFixedThreadPool(3);
	/** The URL each view waits for, so a reused view shows only its latest image. */
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, int loader, final ImageView imageView) {
		// This is recorded first, even on a cache hit, so that an older fetch still running for
		// this view finds a different URL and leaves the newer image alone.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loader);
		fetcher.submit(new Runnable() {
			public void run() {
				final Bitmap fetched = fetch(url);
				if (fetched == null) {
					return;
				}
				cache.put(url, fetched);
				mainHandler.post(new Runnable() {
					public void run() {
						// This runs on the main thread. The result is dropped when the view has
						// since been handed another URL, for example a reused list row.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	/** The decoded image, or null when the fetch or the decoding fails. */
	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				// Any status other than 200 gives null. Null results are never cached, so a later
				// call for the same URL fetches again.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					// decodeStream gives null for data it cannot decode, which the caller treats
					// like a failed fetch.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
