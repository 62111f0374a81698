/*
 * Row view with a left label and a right value, inflated from a layout into itself. The one- and
 * two-argument constructors chain to the three-argument one, so initView runs exactly once per
 * instance, whether it is built in code or from XML.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunantong.iosapp.R;

public class InfoItemView extends LinearLayout {

    private LinearLayout rlSettingItemBg;
    private View line;
    private View topLine;
    private TextView leftTextView;
    private TextView rightTextView;
    private Context context;

    public InfoItemView(Context context) {
        // Null attributes means no XML attributes apply.
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attr) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attr, 0);
    }

    public InfoItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaches the layout's children to this LinearLayout so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.item_info_view, this);
        rlSettingItemBg = (LinearLayout) findViewById(R.id.rel_settings_item_view_bg);
        leftTextView = (TextView) findViewById(R.id.left_txt_view);
        rightTextView = (TextView) findViewById(R.id.right_txt_view);

        line = findViewById(R.id.setting_view_line);
        topLine  =  findViewById(R.id.setting_top_line);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    /**
     * The argument is a string resource ID, not a number to show; to show a count, pass it through
     * the String overload.
     */
    public void setRightText(int resId) {
        rightTextView.setText(resId);
    }

    public void setLeftText(int resId) {
        leftTextView.setText(resId);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

}
