package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.yunantong.iosapp.R;

/**
 * First-run guide: a few full-screen pages in a ViewPager with a dot per page. The enter button
 * on the last page records that the guide was seen (the app's version code, at least 1, as the
 * splash version, so WelcomeActivity skips the guide next time) and opens LoginPreActivity.
 * Back on the first page does the same, so the guide is never shown twice.
 */
public class SplashGuideActivity extends BaseActivity {

    private static final int[] GUIDE_PAGES = {
            R.drawable.guide_page_1,
            R.drawable.guide_page_2,
            R.drawable.guide_page_3
    };

    private ViewPager vpGuide;
    private LinearLayout llDots;
    private Button btnEnter;
    private final View[] mDots = new View[GUIDE_PAGES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_guide);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        llDots = (LinearLayout) findViewById(R.id.ll_guide_dots);
        btnEnter = (Button) findViewById(R.id.btn_guide_enter);
        initViews();
    }

    private void initViews() {
        vpGuide.setAdapter(new GuidePagerAdapter());
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (8 * density);
        int margin = (int) (4 * density);
        llDots.removeAllViews();
        for (int i = 0; i < mDots.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            llDots.addView(dot, lp);
            mDots[i] = dot;
        }
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        showPage(0);
    }

    /**
     * Marks the current dot and shows the enter button only on the last page.
     */
    private void showPage(int position) {
        for (int i = 0; i < mDots.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i == position ? R.color.white : R.color.grey_999999));
            mDots[i].setBackground(dot);
        }
        boolean last = position == GUIDE_PAGES.length - 1;
        btnEnter.setVisibility(last ? View.VISIBLE : View.GONE);
        llDots.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    private void finishGuide() {
        SharedPreferencesUtil.setSplashVersionCode(getGuideVersion());
        startActivity(new Intent(this, LoginPreActivity.class));
        ActivityStackUtil.remove(this);
    }

    /**
     * The app's version code, or 1 when it cannot be read, so the stored value is always above 0.
     */
    private int getGuideVersion() {
        int version = 1;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null && info.versionCode > 0) {
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public void onBackPressed() {
        // Back pages backwards; on the first page it leaves the guide the same way as the
        // enter button.
        int current = vpGuide.getCurrentItem();
        if (current > 0) {
            vpGuide.setCurrentItem(current - 1);
        } else {
            finishGuide();
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return GUIDE_PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(GUIDE_PAGES[position]);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
