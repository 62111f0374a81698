/*
 * Builds the media tabs from the launching intent. It reads three required folder paths, then
 * returns either one combined BOTH fragment for the new UI, or a video fragment followed by a
 * picture fragment. Each fragment gets all three paths. getFragmentTitleList yields titles in the
 * same order and count, so the two lists line up only when both get the same isNewUi flag.
 */
package com.velravik.localfile.factory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velravik.localfile.R;
import com.velravik.localfile.fragment.MediaFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFactory {
    public static List<MediaFragment> getMediaFragmentList(boolean isNewUi,Intent intent) {
        List<MediaFragment> mediaFras = new ArrayList<MediaFragment>();
        String vedioFloderPath = intent.getStringExtra("VIEW_FOLDER_PATH");
        String picFloderPath = intent.getStringExtra("PIC_FOLDER_PATH");
        String vedioThumbFloderPath = intent.getStringExtra("VIEW_THUMB_FOLDER_PATH");
        intent.getStringExtra("USER_COUNTRY");
        // If any of the three paths is null or empty, this throws IllegalArgumentException before
        // any fragment is built.
        if (TextUtils.isEmpty(vedioFloderPath) || TextUtils.isEmpty(picFloderPath)
                 || TextUtils.isEmpty(vedioThumbFloderPath)) {
            throw new IllegalArgumentException("vedio floder path and pic floder path must be set...");
        }
        // In the new UI a single fragment shows pictures and videos together; otherwise there are
        // two tabs, video first.
        if (isNewUi) {
            MediaFragment mMediaFra = new MediaFragment();
            mMediaFra.setMediaType(MediaFragment.MediaType.BOTH);
            mMediaFra.setFloderPath(vedioThumbFloderPath, vedioFloderPath, picFloderPath);
            mediaFras.add(mMediaFra);
        } else {
            MediaFragment mVedioFra = new MediaFragment();
            mVedioFra.setMediaType(MediaFragment.MediaType.MEDIA_TYPE_VEDIO);
            mVedioFra.setFloderPath(vedioThumbFloderPath, vedioFloderPath, picFloderPath);

            MediaFragment mPicFra = new MediaFragment();
            mPicFra.setMediaType(MediaFragment.MediaType.MEDIA_TYPE_PIC);
            mPicFra.setFloderPath(vedioThumbFloderPath, vedioFloderPath, picFloderPath);

            mediaFras.add(mVedioFra);
            mediaFras.add(mPicFra);
        }
        return mediaFras;
    }

	/**
	 * The single new-UI tab reuses the video title string.
	 */
	public static List<String> getFragmentTitleList(Context ct,boolean isNewUi) {
		List<String> mTitles = new ArrayList<String>();
		if (isNewUi) {
			mTitles.add(ct.getString(R.string.local_file_vedio));
		} else {
			mTitles.add(ct.getString(R.string.local_file_vedio));
			mTitles.add(ct.getString(R.string.local_file_picture));
		}
		return mTitles;
	}
}
