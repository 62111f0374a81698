/*
 * Shows a row of equal-width tab titles read from a ViewPager's adapter, with an underline drawn
 * after the children that slides as the pager scrolls. setViewPager must be called once the
 * adapter is attached: it reads the page count and titles, rebuilds the TextViews, and registers
 * this view as the pager's page-change listener. Each onPageScrolled call forwards the scroll to
 * an optional listener, moves the underline through mTranslationX, recolors the tabs and redraws.
 * Tapping a tab selects the page whose index equals the tab's view id.
 */
package com.velravik.localfile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.localfile.R;
import com.velravik.localfile.utils.DensityConverter;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private int mTabCount;
    private ViewPager mViewPager;
    private List<TextView> mTextViewList;
    private float mTranslationX;
    private int mTextSize = 17;
    private int mSelectedTextColor;
    private int mNorTextColor;
    private int mLineWidth;
    private int mLineColor;
    private Paint mLinePaint;
    private List<String> mTitles;
    /**
     * Length of the underline, equal to one tab's share of the width.
     */
    private int mTitleItemWidth;
    private OnViewPagerChangeListener listener;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLineColor = getResources().getColor(R.color.indicator_bottom_line_color);
        mSelectedTextColor = getResources().getColor(R.color.indicator_selected_txt_color);
        mNorTextColor = getResources().getColor(R.color.indicator_un_selected_txt_color);
        mLineWidth = DensityConverter.dp2px(getContext(), 1);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (null!=mTitles&&mTitles.size()>0) {
            // The underline length is computed only here, so titles must already exist when the
            // view is sized. Otherwise it stays 0 until the next size change, and the line is
            // drawn with zero length.
            mTitleItemWidth = w / mTitles.size();
        }

    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        initTitles();
        initTitleItemView();
        // This call replaces any page-change listener already on the pager. Outside code can still
        // get scroll events through setOnViewPagerChangeListener, but only onPageScrolled is
        // passed on.
        mViewPager.setOnPageChangeListener(PagerIndicator.this);
    }

    private void initTitleItemView() {
        mTextViewList = new ArrayList<TextView>();

        if (getChildCount() > 0)
            this.removeAllViews();

        for (int i = 0; i < mTabCount; i++) {
            TextView titleTv = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            titleTv.setText(mTitles.get(i));
            // The id is the tab's index, which lets onClick map a tapped tab straight to a page
            // number.
            titleTv.setId(i);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTextColor(i==0?mSelectedTextColor:mNorTextColor);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            titleTv.setLayoutParams(lp);
            titleTv.setOnClickListener(this);
            this.addView(titleTv);
            mTextViewList.add(titleTv);
        }
    }

    private void initTitles() {
        PagerAdapter adapter = mViewPager.getAdapter();
        this.mTabCount = adapter.getCount();
        mTitles = new ArrayList<String>();
        for (int i = 0; i < mTabCount; i++) {
            // The cast requires the adapter's title to be a String or null; any other CharSequence
            // type throws.
            String title = (String) adapter.getPageTitle(i);
            mTitles.add(title);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        if (null!=listener){
            listener.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }

        // The integer width per tab is multiplied by the fractional position. For example, a width
        // of 1080 with 3 tabs gives 360, and position 1 with offset 0.5 gives 540. A tab count of
        // 0 divides by zero.
        mTranslationX = getWidth() / mTabCount * (position + positionOffset);
        for(int i=0;i<mTextViewList.size();i++){
            TextView textView = mTextViewList.get(i);
            // position is the leftmost visible page, so while dragging from page 0 to page 1 the
            // first tab stays highlighted until page 1 fully settles.
            if (position==i){
                textView.setTextColor(mSelectedTextColor);
            }else{
                textView.setTextColor(mNorTextColor);
            }
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        canvas.save();
        // Moves the origin to the bottom edge, raised by half the stroke so the whole line stays
        // inside the view. Half is computed with integer division, so a 3px stroke is raised by
        // 1px.
        canvas.translate(mTranslationX, getHeight() - mLineWidth / 2);
        canvas.drawLine(0, 0, mTitleItemWidth, 0, mLinePaint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
       // The pager then reports scroll progress through onPageScrolled, and that call moves the
       // underline and updates the tab colors.
       mViewPager.setCurrentItem(id);
    }

    public interface OnViewPagerChangeListener{
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public void setOnViewPagerChangeListener(OnViewPagerChangeListener l){
        this.listener =l;
    }

}
