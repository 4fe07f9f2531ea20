/*
 * Asynchronous image loading base: loadImage checks the view's tag and the memory cache on the
 * main thread, then runs a BitmapWorkerTask on a shared three-thread pool, which waits out pauses,
 * tries the disk cache, calls the subclass's processBitmap and stores the result. An ImageView's
 * tag ties it to its current request, holding the task while loading and the data once shown, so a
 * reused view drops a stale result. Pause and early-exit flags belong to one worker and are shared
 * by all its tasks.
 */
package ites.alchemist.rocmenuappdb.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads bitmaps into ImageViews off the main thread, through an optional ImageCache. Subclasses
 * say how a bitmap is made from the request data in processBitmap.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;
	/** Own small pool, so paused image work never holds up the app's other AsyncTasks. */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 1,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		// Idle threads end after one second, so the pool holds none when unused; the queue is
		// unbounded, so requests beyond three wait rather than being refused.
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	protected Resources mResources;
	/**
	 * volatile: read by background tasks and replaced or nulled from the main thread.
	 */
	private volatile ImageCache mImageCache;
	private int mLoadingResId;
	private boolean mFadeInBitmap = true;
	private volatile boolean mExitTasksEarly = false;
	/**
	 * Guarded by mPauseWorkLock; paused tasks wait on that lock.
	 */
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Shows the bitmap for data (a URL) in imageView: at once from the memory cache, else the
	 * loading image now and the bitmap when the background work has it.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		Object tag = imageView.getTag();
		if (tag instanceof BitmapWorkerTask) {
			BitmapWorkerTask pending = (BitmapWorkerTask) tag;
			// pending.data is never null, since tasks are only made after the null check above;
			// the same request with a live task keeps that task.
			if (pending.data.equals(data) && !pending.isCancelled()) {
				return; // already loading this one
			}
			// cancel(true) interrupts a task waiting on the pause lock, which then returns null.
			pending.cancel(true);
		}
		Bitmap bitmap = mImageCache == null ? null : mImageCache
				.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			imageView.setTag(data); // a task still running for this view no longer matches
			imageView.setImageBitmap(bitmap);
			return;
		}
		BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
		imageView.setTag(task);
		// With no loading image set the view keeps what it showed until the new bitmap arrives.
		if (mLoadingResId != 0) {
			imageView.setImageResource(mLoadingResId);
		}
		task.executeOnExecutor(EXECUTOR);
	}

	/** The drawable shown while a bitmap loads. */
	public void setLoadingImage(int resId) {
		mLoadingResId = resId;
	}

	/** Builds the memory and disk cache that params describe. */
	public void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams cacheParams) {
		// Replaces any previous cache; tasks already running keep the one they read.
		mImageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** While true, pending work stops before fetching and finished work is not shown. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes waiting tasks so they see the flag and end.
		setPauseWork(false);
	}

	/** While true, background work waits before fetching (e.g. while a list flings). */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				// Wakes every waiting task; each rechecks the flag in its loop.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/** Empties the memory and disk caches; does nothing when no cache was added. */
	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	/** Disk files are written whole as each bitmap arrives, so nothing is left to write. */
	public void flushCache() {
	}

	/** Releases the memory cache; later loads go without a cache. */
	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
			mImageCache = null;
		}
	}

	/** Makes the bitmap for data; runs on a background thread. Null when it cannot. */
	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		final Object data;
		private final ImageView imageView;

		BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// The loop rechecks the flag, so a spurious wake-up goes back to waiting.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			// Rechecked after waking, since a pause can outlast the request.
			if (isCancelled() || mExitTasksEarly) {
				return null;
			}
			String key = String.valueOf(data);
			// Read once, so closeCache cannot null it between the disk read and the write below.
			ImageCache cache = mImageCache;
			Bitmap bitmap = cache == null ? null : cache.getBitmapFromDiskCache(key);
			if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
				bitmap = processBitmap(data);
			}
			if (bitmap != null && cache != null) {
				// A disk hit is added too: memory gets it, and the disk write is skipped because
				// the file exists.
				cache.addBitmapToCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view may have been given another request meanwhile.
			if (bitmap == null || mExitTasksEarly || imageView.getTag() != this) {
				return;
			}
			imageView.setTag(data);
			if (mFadeInBitmap) {
				// Fades from transparent to the bitmap over FADE_IN_TIME milliseconds.
				TransitionDrawable fade = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT),
						new BitmapDrawable(mResources, bitmap) });
				imageView.setImageDrawable(fade);
				fade.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
