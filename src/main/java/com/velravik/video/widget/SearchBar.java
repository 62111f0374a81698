package com.velravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.video.R;

/**
 * The search field shown atop the device list: a read-only box with the search hint; a tap on it
 * (its click listener) opens the search screen.
 */
public class SearchBar extends LinearLayout {

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(context);
        hint.setText(R.string.search);
        hint.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        hint.setCompoundDrawablePadding(pad);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setDuplicateParentStateEnabled(true);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
