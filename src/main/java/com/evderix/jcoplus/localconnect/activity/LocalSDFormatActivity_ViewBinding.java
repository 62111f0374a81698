/*
 * Assigns LocalSDFormatActivity's title bar, ring view, four text views and content container from
 * a layout, and clears them again on unbind. None of these views gets a click binding, so no
 * listeners are kept and unbind only sets the activity's fields to null.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SdCardView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalSDFormatActivity_ViewBinding<T extends LocalSDFormatActivity> implements
		Unbinder {
	protected T target;

	@UiThread
	public LocalSDFormatActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'",
				TitleBarRelativeLayout.class);
		target.mSdCardView = Utils.findRequiredViewAsType(source, R.id.sd_card_view, "field " +
				"'mSdCardView'", SdCardView.class);
		target.mTvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field " +
				"'mTvCapacity'", TextView.class);
		target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'",
				TextView.class);
		target.mTvRecorded = Utils.findRequiredViewAsType(source, R.id.tv_recorded, "field " +
				"'mTvRecorded'", TextView.class);
		target.mTvRemaining = Utils.findRequiredViewAsType(source, R.id.tv_remaining, "field " +
				"'mTvRemaining'", TextView.class);
		// mContent needs no cast because the activity keeps it as a plain View; it is the
		// container that loadData shows when a card is present.
		target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A repeated unbind fails here rather than setting the fields to null a second time.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tlTitle = null;
		target.mSdCardView = null;
		target.mTvCapacity = null;
		target.mTvStatus = null;
		target.mTvRecorded = null;
		target.mTvRemaining = null;
		target.mContent = null;

		// Dropping the target marks these bindings as cleared for the check above.
		this.target = null;
	}
}
