package com.velravik.video.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The input field with a clear button of this generation: the same field as the app's
 * {@link com.evderix.jcoplus.ui.ClearEditText} (an AutoCompleteTextView for the saved-account
 * drop-down), plus a watcher that a screen hangs on it to follow what is typed.
 */
public class ClearEditText extends com.evderix.jcoplus.ui.ClearEditText {

    private TextWatcher mTextWatcher;

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lets the watcher follow the text; a later watcher replaces the earlier one. */
    public void setTextWatcher(TextWatcher watcher) {
        if (mTextWatcher != null) {
            removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
