/*
 * Reports a single-choice pick with its row view, item text and position.
 */
package com.evderix.jcoplus.device.listener;

import android.view.View;

/**
 * 单选点击监听回调
 */

public interface OnSingleCheckSelectCallback{

    void onSelect(View convertView, String chooseItem, int position);
}
