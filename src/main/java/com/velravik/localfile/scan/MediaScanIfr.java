/*
 * Base scanner that lets subclasses fill mPicMedias and mVedioMedias, then groups the results by
 * date label. scan stores the context, runs the subclass scans chosen by mMediaType, and passes
 * the collected items to sortData. sortData orders them newest first and appends each item to the
 * group for its DateUtil label. setMediaType must be called before scan, and because mItems and
 * mMedias are never cleared, a second scan appends to the earlier groups.
 */
package com.velravik.localfile.scan;

import android.content.Context;
import android.util.Log;

import com.velravik.localfile.domain.MediaObj;
import com.velravik.localfile.fragment.MediaFragment;
import com.velravik.localfile.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract  class MediaScanIfr {

    public Map<MediaFragment.MediaType, String> mFloderPaths;
    public MediaFragment.MediaType mMediaType;

    /**
     * mItems and mMedias are parallel: mItems.get(i) is the date label for the group at
     * mMedias.get(i), in newest-first order.
     */
    public List<String> mItems = new ArrayList<>();
    public List<List<MediaObj>> mMedias = new ArrayList<List<MediaObj>>();
    public List<MediaObj> mVedioMedias = new ArrayList<>();
    public List<MediaObj> mPicMedias = new ArrayList<>();
    public Context context;

    public void setFloderPath(Map<MediaFragment.MediaType, String> pathsMap) {
        mFloderPaths = pathsMap;
    }

    public void setMediaType(MediaFragment.MediaType mediaType) {
        mMediaType = mediaType;
    }

    public List<String> getItems() {
        return mItems;
    }

    public List<List<MediaObj>> getMedias() {
        return mMedias;
    }

    public void scan(Context ct) {
        this.context = ct;
        // If mMediaType is null or matches none of the three values, nothing is scanned and the
        // groups stay as they were.
        if (mMediaType == MediaFragment.MediaType.MEDIA_TYPE_PIC) {
            this.scanPic();
            sortData(mPicMedias);
        } else if (mMediaType == MediaFragment.MediaType.MEDIA_TYPE_VEDIO) {
            this.scanVedio();
            sortData(mVedioMedias);
        }else if (mMediaType==MediaFragment.MediaType.BOTH){
            this.scanPic();
            this.scanVedio();
            // For BOTH, pictures and videos are merged into one new list before sorting, so each
            // date group mixes both kinds in time order.
            List<MediaObj> mediaObjs= new ArrayList<>();
            mediaObjs.addAll(mPicMedias);
            mediaObjs.addAll(mVedioMedias);
            sortData(mediaObjs);
        }
    }

    public abstract void scanPic();

    public abstract void scanVedio();

    private void sortData(List<MediaObj> mediaObjs) {
        // DesComparator returns 0 for two items with equal lastModified, which keeps the
        // comparator contract that the default sort relies on.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorts newest first, and this order fixes the order of the groups: a label's first
        // appearance decides its slot in mItems.
        Collections.sort(mediaObjs,new DesComparator());
        for (MediaObj obj : mediaObjs) {
            String date = DateUtil.getCommentDate(context, obj.lastModified);
            Log.d("MediaScanIfr","date = "+date);
            List<MediaObj> newObjs = null;
            // A label seen before gets the item appended to its existing group. For example, items
            // labelled A, A, B give mItems [A, B] and mMedias [[a1, a2], [b1]]; contains and
            // indexOf are linear searches over the labels.
            if (mItems.contains(date)) {
                int index = mItems.indexOf(date);
                List<MediaObj> objses = mMedias.get(index);
               objses.add(obj);
            } else {
                mItems.add(date);
                newObjs = new ArrayList<MediaObj>();
                newObjs.add(obj);
                mMedias.add(newObjs);
            }
        }
    }


     /**
      * Orders by lastModified descending. For lhs 100 and rhs 200 it returns 1, so lhs goes after
      * the newer rhs, and equal times return 0.
      */
     class DesComparator implements Comparator<MediaObj> {
        @Override
        public int compare(MediaObj lhs, MediaObj rhs) {
            return lhs == rhs ? 0 : rhs.lastModified > lhs.lastModified ? 1
                    : rhs.lastModified < lhs.lastModified ? -1 : 0;
        }
    }


}
