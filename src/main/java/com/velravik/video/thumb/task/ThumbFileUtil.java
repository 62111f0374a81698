package com.velravik.video.thumb.task;

import android.content.Context;

import java.io.File;

/**
 * Where the thumbnails of alarm recordings are kept: one JPEG per push id, in a folder of the
 * account under the app's cache.
 */
public class ThumbFileUtil {

    /** The thumbnail of the alarm recording with this push id, or null if it has none yet. */
    public static String getRecordThumbPath(Context context, String pushId, String account) {
        File file = new File(new File(context.getCacheDir(), "RecordThumb" + File.separator + account), pushId + ".jpg");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
