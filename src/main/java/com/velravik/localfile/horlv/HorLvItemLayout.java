/*
 * Wraps a supplied child view in a fixed-size item for a horizontal list: the outer item is 60dp
 * wide and fills the parent's height, a centered wrapper is 52dp square, and the child is centered
 * inside it at 50dp square. setItemSelected forwards the selected flag to the wrapper and picks a
 * scale change for the whole item: it grows to mScale when it becomes selected, shrinks back when
 * it is deselected at the same position, and otherwise snaps to scale 1. The flag and position
 * from the previous call are kept in fields, so each bind should go through setItemSelected with
 * its current position.
 */
package com.velravik.localfile.horlv;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class HorLvItemLayout extends RelativeLayout {

    /**
     * Scale factor used on both axes for the selected state; both property animators start or end
     * at it.
     */
    private float mScale = 1.4f;
    private RelativeLayout mContentWarper;
    private View mContentView;
    /**
     * Position passed on the previous setItemSelected call, compared against the next call to tell
     * a real deselection from a view reused at another position.
     */
    private int mPreOwnPosition=-1;
    public HorLvItemLayout(Context ct, View child) {
        super(ct);
        mContentView = child;
        int w = dp2px(50);
        int h = dp2px(50);
        Log.i("HorLvItemLayout","w = "+w+" ; h = "+h);
        LayoutParams wlp = new LayoutParams(dp2px(60), LayoutParams.MATCH_PARENT);
        wlp.setMargins(dp2px(2),dp2px(2),dp2px(2),dp2px(2));
        setLayoutParams(wlp);
        //初始化content warper layout
        mContentWarper = new RelativeLayout(ct);
        // Each side of the wrapper is 2dp wider than the child, leaving a 1dp ring around the
        // content, and the wrapper carries the selected state set in setItemSelected.
        LayoutParams cwlp = new LayoutParams(w + dp2px(2), h+ dp2px(2));
        cwlp.addRule(CENTER_IN_PARENT);
        mContentWarper.setLayoutParams(cwlp);

        //初始化content
        LayoutParams clp = new LayoutParams(w, h);
        clp.addRule(CENTER_IN_PARENT);
        child.setLayoutParams(clp);
        //添加
        mContentWarper.addView(child);
        addView(mContentWarper);
    }

    public View getContentView(){
        return mContentView;
    }
    private boolean mIsSelected ;
    public void setItemSelected(int position,boolean isSelected){
        mContentWarper .setSelected(isSelected);

        // Shrinking animates only when this item was selected, is now deselected, and still holds
        // the same position. For example, a view selected at position 3 and deselected at position
        // 3 shrinks, but if it is reused and deselected at position 7, it falls through to the
        // reset below and does not animate.
        if (mIsSelected&&!isSelected&&position==mPreOwnPosition){
            Log.i("HorLvAdapter","PRESTART");
            startPerSelectedPropertyAnimtion();
        }else if (!mIsSelected&&isSelected){
            Log.i("HorLvAdapter","START");
            startSelectedPropertyAnimtion();
        }else{
            Log.i("HorLvAdapter","CANCEL");
            Log.i("HorLvAdapter","mIsSelected = "+mIsSelected+" ; isSelected ="+isSelected);
            // All remaining combinations set the scale properties straight to 1 with no animation.
            setScaleX(1);
            setScaleY(1);
        }
        // The fields are updated only after branching, so the tests above compare against the
        // previous call's values.
        mIsSelected= isSelected;
        mPreOwnPosition = position;
    }

    private void startSelectedPropertyAnimtion() {
        // The animator changes the real scaleX and scaleY properties from 1 to mScale over 300ms,
        // which is why the reset branch can undo it with setScaleX and setScaleY.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX",1,mScale);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY",1,mScale);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(HorLvItemLayout.this,scaleXHolder,scaleYHolder);
        anim.setDuration(300);
        anim.start();
    }

    private void startPerSelectedPropertyAnimtion() {

        // Reverses the growth animation from mScale back to 1 over 300ms, so the item ends at its
        // normal size.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", mScale,1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", mScale, 1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(HorLvItemLayout.this,scaleXHolder,scaleYHolder);
        anim.setDuration(300);
        anim.start();
    }


    private void startSelectedAnimtion() {
        // View-animation variant: it scales about the center through RELATIVE_TO_SELF 0.5, and
        // fillAfter keeps the final frame drawn without changing the scaleX or scaleY properties.
        ScaleAnimation al = new ScaleAnimation(1, mScale, 1, mScale, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        al.setFillAfter(true);
        al.setDuration(300);
        this.startAnimation(al);
    }

    private void startPerSelectedAnimtion() {
        ScaleAnimation al = new ScaleAnimation(mScale,1,mScale,1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        al.setFillAfter(true);
        al.setDuration(300);
        this.startAnimation(al);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, for example 50dp
     * at density 1.5 gives 75px.
     */
    public int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
