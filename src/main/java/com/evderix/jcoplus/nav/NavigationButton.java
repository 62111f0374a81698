package com.evderix.jcoplus.nav;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunantong.iosapp.R;

/**
 * One tab of the bottom bar: an icon over a title, plus a small dot for news. It remembers which
 * page class it opens, the tag that page is added under and, once created, the page itself.
 * The icon is a drawable whose selected state marks the current tab; the title switches between
 * font_color and time_gray.
 */
public class NavigationButton extends FrameLayout {

    private ImageView mIconView;
    private TextView mTitleView;
    private View mDotView;

    private Fragment mFragment;
    private Class<?> mClx;
    private String mTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        mIconView = new ImageView(getContext());
        mIconView.setDuplicateParentStateEnabled(true);
        int iconSize = (int) (24 * density);
        content.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = (int) (2 * density);
        content.addView(mTitleView, titleLp);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mDotView = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        mDotView.setBackground(dot);
        int dotSize = (int) (8 * density);
        LayoutParams dotLp = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotLp.topMargin = (int) (4 * density);
        dotLp.leftMargin = (int) (14 * density);
        mDotView.setVisibility(GONE);
        addView(mDotView, dotLp);

        setClickable(true);
        updateTitleColor(false);
    }

    /**
     * Sets the icon and title and the page class. The page is added under the class name as its
     * tag.
     */
    public void init(int resIcon, int resTitle, Class<?> clx) {
        mIconView.setImageResource(resIcon);
        mTitleView.setText(resTitle);
        mClx = clx;
        mTag = clx.getName();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mIconView.setSelected(selected);
        updateTitleColor(selected);
    }

    private void updateTitleColor(boolean selected) {
        mTitleView.setTextColor(getResources().getColor(selected ? R.color.font_color : R.color.time_gray));
    }

    /**
     * Shows or hides the news dot.
     */
    public void showRedDot(boolean show) {
        mDotView.setVisibility(show ? VISIBLE : GONE);
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * The tag the page is added under in the fragment manager.
     */
    public String getFragmentTag() {
        return mTag;
    }
}
