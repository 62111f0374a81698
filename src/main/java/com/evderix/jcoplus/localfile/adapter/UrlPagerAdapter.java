package com.evderix.jcoplus.localfile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evderix.jcoplus.localfile.bean.ImageBean;

import java.util.List;

/**
 * One full-size page per local picture (or video thumbnail), loaded from
 * file://fileDir/fileName. The list is the caller's; after changing it the caller sets a new
 * adapter.
 */
public class UrlPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageBean> imageObjs;

    public UrlPagerAdapter(Context context, List<ImageBean> imageObjs) {
        this.context = context;
        this.imageObjs = imageObjs;
    }

    @Override
    public int getCount() {
        return imageObjs == null ? 0 : imageObjs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageBean bean = imageObjs.get(position);
        Glide.with(context).load("file://" + bean.fileDir + "/" + bean.fileName).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt on notifyDataSetChanged, as the list may have lost an entry. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
