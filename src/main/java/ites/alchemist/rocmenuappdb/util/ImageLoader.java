/*
 * Each DisplayImage call builds a new ImageFetcher with no ImageCache, so every call downloads
 * again and nothing is shared between calls.
 */
package ites.alchemist.rocmenuappdb.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * One-off image display: hands the URL to an ImageFetcher sized to half the longer screen side.
 */
public class ImageLoader {
	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(String url, int loadingResId, ImageView imageView) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Example: a 1080x1920 screen gives 1920 / 2 = 960 pixels.
		ImageFetcher fetcher = new ImageFetcher(mContext, Math.max(
				metrics.widthPixels, metrics.heightPixels) / 2);
		fetcher.setLoadingImage(loadingResId);
		fetcher.loadImage(url, imageView);
	}
}
