/*
 * Connects the settings activity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's field and, for clickable views, installs a listener that calls the
 * matching click method. The clickable views are also kept in this object's own fields so unbind
 * can detach their listeners after nulling the activity's view fields. unbind is allowed once;
 * afterwards the target is dropped.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceSettingActivity_ViewBinding<T extends DeviceSettingActivity> implements Unbinder{
protected T target;

    /**
     * Each of these holds one clickable view so unbind can remove its listener; rl_head and
     * btn_delete are held only here, since the activity has no field for them.
     */
    private View view2131755296;
    private View view2131755297;
    private View view2131755298;
    private View view2131755299;
    private View view2131755300;
    private View view2131755301;
    private View view2131755295;
    private View view2131755291;
    private View view2131755302;

    @UiThread
    public DeviceSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception quoting the given description when the id
        // is absent or the view has another type, so a layout change surfaces at bind time.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        View view;
        // Views with both a field and a click method are found once and then cast, so the same
        // View object is stored in the activity, kept for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.view_cloud, "field 'viewCloud' and method 'clickCloud'");
        target.viewCloud = Utils.castView(view, R.id.view_cloud, "field 'viewCloud'", SettingsItemView.class);
        view2131755296 = view;
        // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
        // runs a reset posted after the first, so a quick double tap opens one screen rather than
        // two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCloud();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_sdcard, "field 'viewSdCard' and method 'clickSDCard'");
        target.viewSdCard = Utils.castView(view, R.id.view_sdcard, "field 'viewSdCard'", SettingsItemView.class);
        view2131755297 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSDCard();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_view, "field 'viewView' and method 'clickPicture'");
        target.viewView = Utils.castView(view, R.id.view_view, "field 'viewView'", SettingsItemView.class);
        view2131755298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPicture();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_motion, "field 'viewMotion' and method 'clickMotion'");
        target.viewMotion = Utils.castView(view, R.id.view_motion, "field 'viewMotion'", SettingsItemView.class);
        view2131755299 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMotion();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_advance, "field 'viewAdvance' and method 'clickAdvance'");
        target.viewAdvance = Utils.castView(view, R.id.view_advance, "field 'viewAdvance'", SettingsItemView.class);
        view2131755300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAdvance();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_update, "field 'viewUpdate' and method 'clickUpdate'");
        target.viewUpdate = Utils.castView(view, R.id.view_update, "field 'viewUpdate'", SettingsItemView.class);
        view2131755301 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUpdate();
            }
        });
        // Display-only views get no listener and are not kept in this object.
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.deviceHead = Utils.findRequiredViewAsType(source, R.id.device_head, "field 'deviceHead'", CircleImageView.class);
        // iv_info and rl_head both call clickDeviceDetail; only iv_info is also stored in an
        // activity field.
        view = Utils.findRequiredView(source, R.id.iv_info, "field 'ivInfo' and method 'clickDeviceDetail'");
        target.ivInfo = Utils.castView(view, R.id.iv_info, "field 'ivInfo'", ImageView.class);
        view2131755295 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeviceDetail();
            }
        });
         view = Utils.findRequiredView(source, R.id.rl_head, "method 'clickDeviceDetail'");
        view2131755291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeviceDetail();
            }
        });
        // The delete button only triggers clickDeleteDevice; the activity holds no reference to
        // it.
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'clickDeleteDevice'");
        view2131755302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeleteDevice();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here instead of dereferencing the already nulled listener views
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.viewCloud = null;
        target.viewSdCard = null;
        target.viewView = null;
        target.viewMotion = null;
        target.viewAdvance = null;
        target.viewUpdate = null;
        target.tvNick=null;
        target.tvType=null;
        target.deviceHead=null;
        target.ivInfo=null;

        // Removing the listeners also drops the anonymous classes' references to target, so the
        // views no longer keep the activity reachable.
        view2131755296.setOnClickListener(null);
        view2131755296 = null;
        view2131755297.setOnClickListener(null);
        view2131755297 = null;
        view2131755298.setOnClickListener(null);
        view2131755298 = null;
        view2131755299.setOnClickListener(null);
        view2131755299 = null;
        view2131755300.setOnClickListener(null);
        view2131755300 = null;
        view2131755301.setOnClickListener(null);
        view2131755301 = null;
        view2131755295.setOnClickListener(null);
        view2131755295 = null;
        view2131755291.setOnClickListener(null);
        view2131755291 = null;
        view2131755302.setOnClickListener(null);
        view2131755302 = null;
        this.target = null;
    }
}
