/*
 * Adds a tap-to-clear icon in the right compound-drawable slot of an autocomplete text field. init
 * picks the icon and installs a text watcher. Text changes and focus changes both call
 * updateClearIcon, which puts the icon into the right slot or takes it out. onTouchEvent treats a
 * finger lifted over that slot as a request to empty the field.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Input field with a clear button at its right end, shown while the field has focus and holds
 * text; tapping it empties the field. It is an AutoCompleteTextView, so the login screen can hang
 * its saved-account drop-down on it (setAdapter, setThreshold, dismissDropDown).
 */
public class ClearEditText extends AutoCompleteTextView {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable (order: left, top, right, bottom), so a right drawable set
        // in the layout is reused as the clear icon.
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            right = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // The system fallback icon is given fixed 20dp square bounds, because
            // setCompoundDrawables draws a drawable at the bounds it already has.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            right.setBounds(0, 0, size, size);
        } else if (right.getBounds().isEmpty()) {
            // A drawable from the layout may arrive with empty bounds; it is given its intrinsic
            // size so it is visible.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        mClearDrawable = right;
        // Runs at once so that a fresh, unfocused field starts without the icon.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return; // still inside the super constructor
        }
        // The icon appears only on an enabled, focused field that holds at least one character.
        boolean show = isFocused() && length() > 0 && isEnabled();
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the other three compound drawables are passed back
        // unchanged.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handled only on release and only while the icon is showing, so a lift over a hidden
        // icon's area reaches the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // getTotalPaddingRight includes the icon and its drawable padding. Example: width 300,
            // padding 10 and total right padding 50 make x from 250 to 290 a hit.
            int left = getWidth() - getTotalPaddingRight();
            int right = getWidth() - getPaddingRight();
            if (event.getX() >= left && event.getX() <= right) {
                // The watcher then sees length 0 and hides the icon; returning true keeps this
                // release from the superclass.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
