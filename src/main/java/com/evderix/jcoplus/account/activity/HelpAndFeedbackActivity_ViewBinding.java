/*
 * ButterKnife binder for HelpAndFeedbackActivity. The constructor looks up three views in source,
 * writes them into the activity's package-private fields, and attaches debouncing click listeners
 * that call clickCommon and clickFeedback. The two clickable views are also kept in this object's
 * own fields, so unbind can detach their listeners, clear every reference and then refuse a second
 * call.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class HelpAndFeedbackActivity_ViewBinding<T extends HelpAndFeedbackActivity> implements Unbinder {
    protected T target;

    private View view2131755316;

    private View view2131755317;

    @UiThread
    public HelpAndFeedbackActivity_ViewBinding(final T target, View source) {
        // unbind uses this reference, and setting it to null there marks the binding as cleared.
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and its
        // message names the field.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.view_commom, "field 'viewCommon' and method 'clickCommon'");
        target.viewCommon = Utils.castView(view, R.id.view_commom, "field 'viewCommon'", SettingsItemView.class);
        view2131755316 = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the previous one is
        // released, so a double tap does not start the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCommon();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_feedback, "field 'viewFeedback' and method 'clickFeedback'");
        target.viewFeedback = Utils.castView(view, R.id.view_feedback, "field 'viewFeedback'", SettingsItemView.class);
        view2131755317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFeedback();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because target was nulled at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.viewCommon = null;
        target.viewFeedback = null;

        // Detaches the listeners before the view references are dropped, so the anonymous
        // listeners no longer keep target reachable from these views.
        view2131755316.setOnClickListener(null);
        view2131755316 = null;
        view2131755317.setOnClickListener(null);
        view2131755317 = null;

        this.target = null;
    }
}
