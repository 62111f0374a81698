/*
 * Compound view that inflates one layout into itself and exposes setters for its image and its two
 * text lines. Each constructor stores the context and calls initView, so the child views are found
 * before any setter can be called.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunantong.iosapp.R;

public class DeviceAddTypeView extends RelativeLayout {

    private ImageView ivType;
    private TextView tvName;
    private TextView tvType;
    private Context context;

    public DeviceAddTypeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DeviceAddTypeView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public DeviceAddTypeView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, which is why findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.item_device_type_view, this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        ivType = (ImageView) findViewById(R.id.iv_device_type);
    }

    public void setTypeImage(int resId) {
        // Set as the background, not the image source, so the drawable fills the view bounds.
        ivType.setBackgroundResource(resId);
    }

    /**
     * The int overloads take string resource IDs; the String overloads show the text as given.
     */
    public void setName(int resId) {
        tvName.setText(resId);
    }
    public void setName(String msg) {
        tvName.setText(msg);
    }

    public void setType(int resId) {
        tvType.setText(resId);
    }
    public void setType(String msg) {
        tvType.setText(msg);
    }
}
