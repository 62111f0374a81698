package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list the cloud module's screens show their items in; callers use it as a plain list. */
public class RefreshListView extends ListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
