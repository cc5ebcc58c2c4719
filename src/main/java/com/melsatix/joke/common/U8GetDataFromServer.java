/*
 * Fetches text and images with HttpURLConnection, using ten-second connect and read timeouts. Both
 * public methods share open and turn every exception into a null result, which callers must check.
 */
package com.melsatix.joke.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests to the joke server.
 */
public class U8GetDataFromServer {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Returns the response body, or null when the request fails (an error status included).
	 */
	public String GetMethod(String url) {
		// getInputStream throws for an error status such as 404, so that case ends in the catch
		// block and returns null.
		try (InputStream in = open(url)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// The whole body is buffered and decoded as UTF-8, whatever charset the response
			// declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes the image at the given address; null when it cannot be fetched or decoded.
	 */
	public Bitmap returnBitMap(String url) {
		try (InputStream in = open(url)) {
			// decodeStream also returns null when the data is not an image.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private InputStream open(String url) throws Exception {
		// A plain URL connection follows the JVM's http.proxyHost and http.proxyPort settings.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn.getInputStream();
	}
}
