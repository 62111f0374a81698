/*
 * Connects LocalParameterSettingActivity's title bar and four settings rows to views in a layout,
 * and routes a click on each row to its handler on the activity. The constructor looks up each
 * view by id, assigns it to the activity's field, and keeps the clickable ones in its own fields.
 * unbind later uses those fields to detach the listeners and then clears every reference.
 * Construction must happen before unbind, and unbind may run only once.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalParameterSettingActivity_ViewBinding<T extends LocalParameterSettingActivity>
		implements Unbinder {
	protected T target;

	/**
	 * Holds the advance_time row so unbind can remove its click listener; the three fields below
	 * do the same for advance_power, advance_init and view_sdcard.
	 */
	private View view2131755199;

	private View view2131755201;

	private View view2131755202;

	private View view2131755297;

	@UiThread
	public LocalParameterSettingActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'",
				TitleBarRelativeLayout.class);
		// One lookup serves both the field and the click method, and the message string names
		// both, so a missing view reports which binding failed.
		view = Utils.findRequiredView(source, R.id.advance_time, "field 'advanceTime' and method 'clickTime'");
		target.advanceTime = Utils.castView(view, R.id.advance_time, "field 'advanceTime'", SettingsItemView.class);
		view2131755199 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickTime();
			}
		});
		view = Utils.findRequiredView(source, R.id.advance_power, "field 'advancePower' and method 'clickPower'");
		target.advancePower = Utils.castView(view, R.id.advance_power, "field 'advancePower'", SettingsItemView.class);
		view2131755201 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickPower();
			}
		});
		view = Utils.findRequiredView(source, R.id.advance_init, "field 'advanceInit' and method 'clickInit'");
		target.advanceInit = Utils.castView(view, R.id.advance_init, "field 'advanceInit'", SettingsItemView.class);
		view2131755202 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickInit();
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
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind fails here rather than reaching the view fields below, which have
		// already been set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tlTitle = null;
		target.advanceTime = null;
		target.advancePower = null;
		target.advanceInit = null;
		target.viewSdCard = null;

		view2131755199.setOnClickListener(null);
		view2131755199 = null;
		view2131755201.setOnClickListener(null);
		view2131755201 = null;
		view2131755202.setOnClickListener(null);
		view2131755202 = null;
		view2131755297.setOnClickListener(null);
		view2131755297 = null;

		this.target = null;
	}
}
