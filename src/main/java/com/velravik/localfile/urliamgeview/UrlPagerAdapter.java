/*
 * Builds one TouchImageView per path, filled from the local file through Glide, and tells a
 * GalleryViewPager which page is current so the pager can decide whether a drag moves the picture
 * or turns the page.
 */
package com.velravik.localfile.urliamgeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Pages for a GalleryViewPager, one zoomable picture per path of the list (plain file paths).
 */
public class UrlPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mResources;

    public UrlPagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mResources == null ? 0 : mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the two are compared
        // directly.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide sets the picture later through setImageDrawable, which fits it to the view.
        Glide.with(mContext).load(new File(mResources.get(position))).into(imageView);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because every page this adapter makes is a TouchImageView.
        if (container instanceof GalleryViewPager) {
            ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
        }
    }
}
