package com.velravik.localfile.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The local-file module's grid row: the app's grid that is as tall as all its cells
 * (com.evderix.jcoplus.ui.ItemGridView, whose isOnMeasure the adapter reads).
 */
public class ItemGridView extends com.evderix.jcoplus.ui.ItemGridView {

    public ItemGridView(Context context) {
        super(context);
    }

    public ItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
