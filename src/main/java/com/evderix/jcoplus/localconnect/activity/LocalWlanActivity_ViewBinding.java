/*
 * Connects LocalWlanActivity's title bar, network list and pull-to-refresh layout to the views
 * under a root view, then releases them. The constructor looks up each view and writes it into the
 * activity's fields; unbind clears those fields and may run only once.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalWlanActivity_ViewBinding<T extends LocalWlanActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LocalWlanActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used only in that error message.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.setting_wlan_lv, "field 'listView'", ListView.class);
        target.refreshSwl = Utils.findRequiredViewAsType(source, R.id.setting_wlan_swl, "field 'refreshSwl'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.listView = null;
        target.refreshSwl = null;

        this.target = null;
    }
}
