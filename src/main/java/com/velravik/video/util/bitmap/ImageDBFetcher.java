/*
 * Loads images for views through a memory cache and a disk cache. loadImage shows a bitmap from
 * memory at once; otherwise it shows the loading picture and queues fetch on a shared pool. fetch
 * waits while work is paused and reuses the disk file, or fills it through the subclass's
 * queryAndWriteToStream. It then decodes the file scaled down and stores the bitmap in memory. The
 * result is posted to the main thread and set only if the view still carries the key.
 * addImageCache must run before loads, or fetch returns null.
 */
package com.velravik.video.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the older generation's caching image fetchers, on the common module's fetcher base (the
 * wanted size; a subclass writes an image's bytes to a stream). Fetched bytes go to the disk cache,
 * the decoded bitmap, scaled down to about the wanted size, to the memory cache and the view.
 */
public abstract class ImageDBFetcher extends com.velravik.common.utils.bitmap.ImageDBFetcher {

    /**
     * Static pool, so all fetchers in the process share two threads and at most two fetches run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * Static lock covering the exists check and the write, so a second load of the same key waits
     * and then finds the finished file; writes for different keys are serialised too.
     */
    private static final Object DISK_LOCK = new Object();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseLock = new Object();

    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    /**
     * Written on the caller's thread and read on pool threads, hence volatile.
     */
    private volatile boolean mExitTasksEarly;
    private boolean mPauseWork;

    public ImageDBFetcher(Context context, int imageSize, boolean flag) {
        super(context, imageSize, flag);
    }

    public ImageDBFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    /** The picture shown while an image loads. */
    public void setLoadingImage(int resId) {
        // Decoded once at full resource size and reused for every view while its image loads.
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = ImageCache.getInstance(fragmentManager, params);
    }

    /** When set, loads still queued end without fetching (the screen is going away). */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes loads waiting in fetch, so they see the exit flag and return
        // null instead of waiting on.
        setPauseWork(false);
    }

    /** While set, loads wait before fetching (e.g. while a list flings). */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Wakes every waiting load; each rechecks the flags in its loop.
                mPauseLock.notifyAll();
            }
        }
    }

    public void flushCache() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
            // Clearing the field makes later fetches return null until addImageCache is called
            // again.
            mImageCache = null;
        }
    }

    /** Shows the image of the key in the view: from memory at once, else fetched in the background. */
    public void loadImage(final String key, final ImageView imageView) {
        if (key == null || imageView == null) {
            return;
        }
        // The tag records the key this view wants now; if the view is given another key before the
        // fetch ends, the older result is not shown.
        imageView.setTag(key);
        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Without a loading image, the view keeps what it showed before.
        if (mLoadingBitmap != null) {
            imageView.setImageBitmap(mLoadingBitmap);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(key);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread. If a row tagged "a" is rebound to "b" before
                        // "a" arrives, the "a" bitmap is not set, though it stays in the memory
                        // cache.
                        if (bitmap != null && !mExitTasksEarly && key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String key) {
        synchronized (mPauseLock) {
            // The wait loop ends when work is unpaused or the exit flag is set.
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt abandons the load without fetching.
                    return null;
                }
            }
        }
        // Read once, so the null check and the disk and memory calls below use the same cache even
        // if closeCache clears the field meanwhile.
        ImageCache cache = mImageCache;
        if (mExitTasksEarly || cache == null) {
            return null;
        }
        File file = cache.getDiskCacheFile(key);
        synchronized (DISK_LOCK) {
            // A zero-length file counts as missing and is fetched again.
            if (!file.exists() || file.length() == 0) {
                OutputStream out = null;
                boolean ok = false;
                try {
                    out = new FileOutputStream(file);
                    ok = queryAndWriteToStream(key, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // On failure the partial file is deleted, so a later load refetches instead of
                // decoding partial data.
                if (!ok) {
                    file.delete();
                    return null;
                }
            }
        }
        // Decoded outside the lock; if decoding fails, the null result is not cached and the view
        // is left unchanged.
        Bitmap bitmap = decodeSampled(file.getAbsolutePath());
        cache.addBitmapToCache(key, bitmap);
        return bitmap;
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more still leaves both sides at least the wanted
        // size. For example, a 1600x1200 image with a wanted size of 300x300 goes from sample 1 to
        // 2, then to 4 (400x300), and stops because 200 < 300. A wanted size of zero in either
        // dimension decodes at full size.
        while (mImageWidth > 0 && mImageHeight > 0
                && options.outWidth / (sample * 2) >= mImageWidth && options.outHeight / (sample * 2) >= mImageHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
