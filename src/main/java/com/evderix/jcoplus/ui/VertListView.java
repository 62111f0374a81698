/*
 * Subclasses PullToRefreshListView without new behavior, offering only its context and attribute
 * constructors.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;

public class VertListView extends PullToRefreshListView {

	public VertListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VertListView(Context context) {
		super(context);
	}

}
