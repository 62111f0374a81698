/*
 * Binds LocalSafetyActivity's title bar and motion row from the inflated view tree, routes the
 * row's clicks to onClickMotion, and undoes both in unbind.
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

public class LocalSafetyActivity_ViewBinding<T extends LocalSafetyActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View view2131755252;

    @UiThread
    public LocalSafetyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is absent or the view has another type, naming the quoted field in the
        // message.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.setting_security_motion, "field 'itemSecurityMotion' and method 'onClickMotion'");
        target.itemSecurityMotion = Utils.castView(view, R.id.setting_security_motion, "field 'itemSecurityMotion'", SettingsItemView.class);
        view2131755252 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMotion();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.itemSecurityMotion = null;

        view2131755252.setOnClickListener(null);
        view2131755252 = null;

        this.target = null;
    }
}
