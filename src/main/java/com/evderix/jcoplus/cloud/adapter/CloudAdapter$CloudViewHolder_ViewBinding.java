/*
 * Binds and unbinds the views of one CloudViewHolder. The constructor finds each required view in
 * the row by id and stores it in the matching holder field. unbind clears those fields and then
 * its own target reference.
 */
package com.evderix.jcoplus.cloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunantong.iosapp.R;

public class CloudAdapter$CloudViewHolder_ViewBinding<T extends CloudAdapter.CloudViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CloudAdapter$CloudViewHolder_ViewBinding(T target, View source) {

        this.target = target;

        // Each lookup fails with an error naming the quoted field if the row lacks the id or the
        // view has another type.
        target.deviceNick = Utils.findRequiredViewAsType(source, R.id.tv_cloud_nick, "field 'deviceNick'", TextView.class);
        target.cloudState = Utils.findRequiredViewAsType(source, R.id.tv_cloud_state, "field 'cloudState'", TextView.class);
        target.deviceType = Utils.findRequiredViewAsType(source, R.id.tv_cloud_type, "field 'deviceType'", TextView.class);
        target.btnCloud = Utils.findRequiredViewAsType(source, R.id.btn_cloud, "field 'btnCloud'", TextView.class);
        target.btnCloudRecord = Utils.findRequiredViewAsType(source, R.id.btn_cloud_record, "field 'btnCloudRecord'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so unbind may run only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.deviceNick = null;
        target.cloudState = null;
        target.deviceType = null;
        target.btnCloud = null;
        target.btnCloudRecord = null;
        target.ivHead = null;

        this.target = null;
    }
}
