package com.velravik.common.utils.bitmap;

import android.content.Context;

import java.io.OutputStream;

/**
 * Base of the image fetchers: keeps the wanted image size; a subclass writes the bytes of an
 * image, found by its key, to a stream.
 */
public abstract class ImageDBFetcher {

    protected final Context mContext;
    protected final int mImageWidth;
    protected final int mImageHeight;

    public ImageDBFetcher(Context context, int imageSize, boolean flag) {
        this(context, imageSize, imageSize);
    }

    public ImageDBFetcher(Context context, int imageWidth, int imageHeight) {
        mContext = context;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /** Writes the image named by the key to the stream; false when it can't be had. */
    public abstract boolean queryAndWriteToStream(String key, OutputStream outputStream);
}
