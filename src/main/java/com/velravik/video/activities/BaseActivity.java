/*
 * Base for screens that use two image loaders, with cache keys "photo_thumbs" and "http". Each
 * loader is sized 100x75 dp and shows device_default while loading. Both are built and given a
 * fragment-manager cache in onCreate. They are set to exit early and flushed in onPause, allowed
 * to run again in onResume, and closed in onDestroy, so subclasses can use them between onCreate
 * and onDestroy. The class also keeps the application, the session and itself as context, and it
 * cancels the login notification on every resume.
 */
package com.velravik.video.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velravik.common.utils.LogUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.message.NotificationController;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.util.DensityConverter;
import com.velravik.video.util.ImageFetcher;
import com.velravik.video.util.bitmap.ImageCache;
import com.velravik.video.util.bitmap.ImageHttpFetcher;

public class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate, for subclasses that need an Activity reference.
     */
    protected Activity context;
    protected VelravikApplication velravik;
    protected Session session;

    protected final String TAG = getClass().getSimpleName();

    protected boolean mExitMain;

    protected ImageFetcher mPhotoFetcher;
    protected ImageHttpFetcher mHttpPhotoFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        velravik = VelravikApplication.mContext;
        session = Velravik.getSession();
        // The 100 and 75 dp sizes are converted for this screen's density; for example, at density
        // 2 they become 200x150 px.
        mPhotoFetcher = new ImageFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100),
                DensityConverter.dp2px(this, 75));
        mHttpPhotoFetcher = new ImageHttpFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100),
                DensityConverter.dp2px(this, 75));
        mPhotoFetcher.setLoadingImage(R.drawable.device_default);
        mPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "photo_thumbs"));
        mHttpPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "http"));
        mHttpPhotoFetcher.setLoadingImage(R.drawable.device_default);
    }

    @Override
    protected void onResume() {

        LogUtil.d("activity", "onResume : " + getClass().getSimpleName());
        super.onResume();
        // Undoes the exit-early flag set in onPause, so loads started after returning can
        // complete.
        mPhotoFetcher.setExitTasksEarly(false);
        mHttpPhotoFetcher.setExitTasksEarly(false);
        NotificationController.getInstance(this).cancelLoginNotification();

    }

    @Override
    protected void onPause() {
        LogUtil.d("activity", "onPause : " + getClass().getSimpleName());
        super.onPause();
        mPhotoFetcher.setPauseWork(false);
        mPhotoFetcher.setExitTasksEarly(true);
        mPhotoFetcher.flushCache();

        mHttpPhotoFetcher.setPauseWork(false);
        mHttpPhotoFetcher.setExitTasksEarly(true);
        mHttpPhotoFetcher.flushCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("activity", "onDestory : " + getClass().getSimpleName());
        super.onDestroy();
        mPhotoFetcher.closeCache();
        mHttpPhotoFetcher.closeCache();
    }

    public ImageFetcher getImageFetcher() {
        return mPhotoFetcher;
    }

    public ImageHttpFetcher getImageHttpFetcher() {
        return mHttpPhotoFetcher;
    }
}
