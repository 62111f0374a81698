package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain input field (verify code, typed device ID): an EditText without the clear button of
 * ClearEditText, keeping the same constructors so layouts can use either.
 */
public class NormalEditText extends EditText {

    public NormalEditText(Context context) {
        super(context);
    }

    public NormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
