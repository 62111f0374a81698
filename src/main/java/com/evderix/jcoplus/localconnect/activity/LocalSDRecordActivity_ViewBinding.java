/*
 * Binds only the title bar of LocalSDRecordActivity from a layout and clears it on unbind; a
 * second unbind throws because the first drops the target reference.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalSDRecordActivity_ViewBinding<T extends LocalSDRecordActivity> implements
		Unbinder {
	protected T target;

	@UiThread
	public LocalSDRecordActivity_ViewBinding(T target, View source) {
		this.target = target;

		// The lookup throws if rl_title is absent or is not a TitleBarRelativeLayout.
		target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'",
				TitleBarRelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tlTitle = null;

		this.target = null;
	}
}
