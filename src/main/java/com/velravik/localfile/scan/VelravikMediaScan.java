package com.velravik.localfile.scan;

import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Scans the app's own folders: the snapshots (PNG and JPEG pictures) in the picture folder and the
 * recordings (.dnav record files and .mp4) in the video folder of the folder map. A folder that is
 * not in the map or does not exist adds nothing.
 */
public class VelravikMediaScan extends MediaScanIfr {

    private static final String[] PIC_SUFFIXES = {".png", ".jpg", ".jpeg"};
    private static final String[] VEDIO_SUFFIXES = {".dnav", ".mp4"};

    @Override
    public void scanPic() {
        scan(MediaFragment.MediaType.MEDIA_TYPE_PIC, PIC_SUFFIXES, mPicMedias);
    }

    @Override
    public void scanVedio() {
        scan(MediaFragment.MediaType.MEDIA_TYPE_VEDIO, VEDIO_SUFFIXES, mVedioMedias);
    }

    private void scan(MediaFragment.MediaType type, String[] suffixes, List<MediaObj> into) {
        into.clear();
        String path = mFloderPaths != null ? mFloderPaths.get(type) : null;
        File[] files = path != null ? new File(path).listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() > 0 && endsWithAny(file.getName(), suffixes)) {
                MediaObj obj = new MediaObj();
                obj.fileDir = file.getParent();
                obj.fileName = file.getName();
                obj.mediaType = type;
                obj.lastModified = file.lastModified();
                into.add(obj);
            }
        }
    }

    private static boolean endsWithAny(String name, String[] suffixes) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
