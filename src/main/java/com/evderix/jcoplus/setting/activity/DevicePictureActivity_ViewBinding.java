/*
 * Attaches three views from a layout to fields of a DevicePictureActivity and later clears them.
 * The constructor looks up each view by id and writes it into the target, and unbind nulls those
 * fields and drops the target, so unbind may run only once per binding.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

/**
 * 设置图像
 */
public class DevicePictureActivity_ViewBinding<T extends DevicePictureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DevicePictureActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        target.radioGroupInfrared = Utils.findRequiredViewAsType(source, R.id.radioGroup_infrared, "field 'radioGroupInfrared'", RadioGroup.class);
        target.checkBoxSwitch = Utils.findRequiredViewAsType(source, R.id.cb_switch, "field 'checkBoxSwitch'", CheckBox.class) ;
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already dropped and fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.radioGroupInfrared = null;
        target.checkBoxSwitch = null;
        this.target = null;
    }
}
