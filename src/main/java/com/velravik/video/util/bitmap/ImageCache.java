package com.velravik.video.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * Two-level cache of decoded images: bitmaps in memory (kept across a screen's re-creation in a
 * retained fragment) and the fetched bytes in a folder on disk, one file per key.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final ImageCacheParams mParams;
    private LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        mParams = params;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        if (!params.diskCacheDir.exists()) {
            params.diskCacheDir.mkdirs();
        }
    }

    /** The cache kept for this screen under the params' name, made on first use. */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        String tag = TAG + "_" + params.uniqueName;
        RetainFragment retain = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retain == null) {
            retain = new RetainFragment();
            fragmentManager.beginTransaction().add(retain, tag).commitAllowingStateLoss();
        }
        ImageCache cache = retain.cache;
        if (cache == null) {
            cache = new ImageCache(params);
            retain.cache = cache;
        }
        return cache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache == null ? null : mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && mMemoryCache != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /** The disk file the bytes of the key go to. */
    public File getDiskCacheFile(String key) {
        return new File(mParams.diskCacheDir, String.valueOf(key.hashCode() & 0x7fffffffL));
    }

    /** Disk files are written whole as they come; what is left is trimming the folder to size. */
    public void flush() {
        File[] files = mParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > mParams.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** Flushes and drops the bitmaps held in memory. */
    public void close() {
        flush();
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /** Where and how much a cache keeps. */
    public static class ImageCacheParams {
        public final String uniqueName;
        public final File diskCacheDir;
        /** In kilobytes: an eighth of the memory the app may use. */
        public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        public long diskCacheSize = 10 * 1024 * 1024;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
            this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }
    }

    /** Keeps the cache while the screen is re-created. */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
