/*
 * Sets a thumbnail into an ImageView. DisplayImage records the url each view wants, then answers
 * from the memory cache or sets the placeholder and queues a fetch. The fetch runs on a thread
 * pool, caches the bitmap and posts it to the main thread. There it is set only if the view still
 * wants that url.
 */
package com.brirotec.drolle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows thumbnails: the placeholder first, then the image fetched off the UI thread and kept in a
 * memory cache.
 */
public class ImageLoadervedio2 {
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view wants now; a view reused for another row drops the older fetch. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Static, so every loader shares these three threads: at most three fetches run at once and
	 * the rest wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoadervedio2(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a cache hit also makes an older pending fetch for
		// this view be dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.thumb);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap fetched = fetch(url);
				if (fetched == null)
					return;
				cache.put(url, fetched);
				handler.post(new Runnable() {
					public void run() {
						// A fetch for a url the view no longer wants is not shown, though its
						// bitmap has already been cached.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(fetched);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			InputStream stream = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			// Any failure gives null, as does a stream decodeStream cannot read, so nothing is
			// cached and the placeholder stays.
			return null;
		}
	}

	public void clearCache() {
		cache.clear();
	}
}
