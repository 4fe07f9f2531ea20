/*
 * Supplies ImageWorker's processBitmap: the request data becomes a URL string, the whole response
 * is read into memory, a bounds-only decode measures it, and a second decode uses a power-of-two
 * sample size. It runs on the worker's background threads; a failed download or undecodable bytes
 * give null.
 */
package ites.alchemist.rocmenuappdb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageWorker that downloads its bitmaps over HTTP and decodes them to about the image size
 * (0 or less keeps the full size).
 */
public class ImageFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";
	private int mImageSize;

	public ImageFetcher(Context context, int imageSize) {
		super(context);
		setImageSize(imageSize);
	}

	/** The size in pixels both sides are decoded down to, halving while they stay at or above it. */
	public void setImageSize(int size) {
		mImageSize = size;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		byte[] bytes = download(String.valueOf(data));
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight, allocating no pixels.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		if (mImageSize > 0) {
			// Example with size 300 and a 1600x1200 image: halves 800x600 and 400x300 both stay at
			// or above 300, so sampleSize becomes 4; 200x150 would not, and the result is 400x300.
			while (options.outWidth / (sampleSize * 2) >= mImageSize
					&& options.outHeight / (sampleSize * 2) >= mImageSize) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " - " + e);
			return null;
		} finally {
			if (connection != null) {
				// The connection is released on every path, failures included.
				connection.disconnect();
			}
		}
	}
}
