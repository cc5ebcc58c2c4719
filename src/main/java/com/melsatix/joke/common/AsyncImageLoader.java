/*
 * Fetches bitmaps away from the calling thread and keeps them in a cache keyed by URL, where soft
 * references let the system drop them under memory pressure. loadBitmap answers at once from the
 * cache while the bitmap is still held. Otherwise it queues a download on a three-thread pool,
 * returns null, and later passes the bitmap to an ImageCallback on the thread that built the
 * loader.
 */
package com.melsatix.joke.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	
	// Synchronized: the pool threads write it while the UI thread reads it.
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Created without a Looper argument, so callbacks run on the thread that constructed the
	 * loader, and that thread must have a Looper.
	 */
	private final Handler handler = new Handler();
	private U8GetDataFromServer gdfs = null;

	public AsyncImageLoader() {
		super();
		gdfs = new U8GetDataFromServer();
	}

	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {

		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// A cleared soft reference falls through to a fresh download, which overwrites the
			// stale entry.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		
		// Each cache miss submits its own task, so two calls for the same URL before the first
		// finishes download it twice.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap imageBitmap = gdfs.returnBitMap(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Bitmap>(imageBitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(imageBitmap, imageUrl);
						}
					});
				} catch (Exception e) {
					// When the fetch throws, the callback is never called, so the caller keeps
					// whatever it showed before.
					e.printStackTrace();
				}
			}
		});
		return null;
	}
	
	/**
	 * Loads a drawable directly from the given URL.
	 * @param imageUrl address of the image
	 * @return Drawable
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		// The connect timeout is 10 s. Any failure, including a malformed URL, comes out as a
		// RuntimeException that wraps the cause, and try-with-resources closes the stream after
		// decoding.
		try {
			URL url = new URL(imageUrl);
			URLConnection urlconnection = url.openConnection();
			urlconnection.setConnectTimeout(10*1000);
			try (InputStream in = urlconnection.getInputStream()) {
				return Drawable.createFromStream(in,"image");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

}
