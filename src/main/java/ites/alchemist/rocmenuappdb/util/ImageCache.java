/*
 * Two-level bitmap store keyed by URL string, used by ImageWorker. Memory lookups need no lock of
 * this class; disk reads, writes and clears share one lock, so a reader never opens a file this
 * cache is still writing. addBitmapToCache fills both levels, while a disk hit is not copied into
 * memory here; the caller does that by adding it back.
 */
package ites.alchemist.rocmenuappdb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Bitmaps kept in memory (an LruCache) and on disk (one file per URL key in a folder under the
 * app's cache directory).
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	/**
	 * Serialises every disk read, write and clear of this cache.
	 */
	private final Object mDiskLock = new Object();

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs entries in bytes, so the LruCache limit is a byte budget: a 100x100
				// ARGB_8888 bitmap has 400 row bytes and weighs 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** Reads the bitmap stored for this key, or null. Call it off the main thread. */
	public Bitmap getBitmapFromDiskCache(String key) {
		synchronized (mDiskLock) {
			File file = diskFile(key);
			if (!file.exists()) {
				return null;
			}
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				// Undecodable file content gives null, like a missing file.
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e(TAG, "getBitmapFromDiskCache - " + e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/** Puts the bitmap in memory and, unless already there, on disk. Call it off the main thread. */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		synchronized (mDiskLock) {
			File file = diskFile(key);
			// The first bitmap written for a key stays; later adds only refresh memory.
			if (file.exists()) {
				return;
			}
			OutputStream out = null;
			try {
				mDiskCacheDir.mkdirs();
				out = new FileOutputStream(file);
				// PNG keeps transparency; opaque bitmaps go to JPEG at quality 90, which PNG would
				// ignore.
				bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				Log.e(TAG, "addBitmapToCache - " + e);
				// Removes a half-written file so a later read does not find it.
				file.delete();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/** Empties the memory cache and deletes every file of the disk cache. */
	public void clearCache() {
		mMemoryCache.evictAll();
		synchronized (mDiskLock) {
			File[] files = mDiskCacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/** Drops the memory cache; the disk files stay for the next cache on this folder. */
	public void close() {
		mMemoryCache.evictAll();
	}

	private File diskFile(String key) {
		String name;
		try {
			// The name depends only on the key, so a URL maps to the same file across runs; %032x
			// zero-pads the MD5 to 32 hex digits.
			name = String.format("%032x", new BigInteger(1, MessageDigest
					.getInstance("MD5").digest(key.getBytes("UTF-8"))));
		} catch (Exception e) {
			// Files named by this fallback differ from MD5 names, so neither naming finds the
			// other's files.
			name = Integer.toHexString(key.hashCode());
		}
		return new File(mDiskCacheDir, name);
	}

	/**
	 * Where the disk cache lives (context.getCacheDir()/uniqueName) and how big the memory cache
	 * may grow.
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 4 * 1024 * 1024; // bytes

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** Sizes the memory cache as a fraction (e.g. 0.40f) of the app's memory class. */
		public void setMemCacheSizePercent(Context context, float percent) {
			int memoryClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Example: 0.25 of a 64 MB memory class gives 0.25 * 64 * 1048576 = 16777216 bytes.
			int size = Math.round(percent * memoryClass * 1024 * 1024);
			// A zero or negative percent keeps the 4 MB default.
			if (size > 0) {
				memCacheSize = size;
			}
		}
	}
}
