package com.velravik.localfile.scan;

import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Scans the app's own folders: snapshots under the MEDIA_TYPE_PIC path (.jpg, .jpeg, .png),
 * recordings under the MEDIA_TYPE_VEDIO path (.mp4). A path that is not set or not a folder adds
 * nothing; sub-folders are not entered.
 */
public class VelravikMediaScan extends MediaScanIfr {

    @Override
    public void scanPic() {
        scanFolder(MediaFragment.MediaType.MEDIA_TYPE_PIC, mPicMedias, ".jpg", ".jpeg", ".png");
    }

    @Override
    public void scanVedio() {
        scanFolder(MediaFragment.MediaType.MEDIA_TYPE_VEDIO, mVedioMedias, ".mp4");
    }

    private void scanFolder(MediaFragment.MediaType type, List<MediaObj> into, String... suffixes) {
        if (mFloderPaths == null || mFloderPaths.get(type) == null) {
            return;
        }
        File dir = new File(mFloderPaths.get(type));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || file.length() == 0) {
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    MediaObj obj = new MediaObj();
                    obj.fileDir = dir.getAbsolutePath();
                    obj.fileName = file.getName();
                    obj.mediaType = type;
                    obj.lastModified = file.lastModified();
                    into.add(obj);
                    break;
                }
            }
        }
    }
}
