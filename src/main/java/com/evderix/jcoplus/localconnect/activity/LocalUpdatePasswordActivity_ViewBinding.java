/*
 * Binds LocalUpdatePasswordActivity's title bar, three password fields and save button from the
 * inflated view tree, routes save clicks to clickSave, and clears all of it in unbind.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalUpdatePasswordActivity_ViewBinding<T extends LocalUpdatePasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the save button it was set on.
     */
    private View view2131755285;

    @UiThread
    public LocalUpdatePasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the quoted
        // field in the message.
        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.piv_oldpwd, "field 'etOldPwd'", PasswordItemView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.piv_pwd, "field 'etPwd'", PasswordItemView.class);
        target.etPwdOk = Utils.findRequiredViewAsType(source, R.id.piv_pwd_ok, "field 'etPwdOk'", PasswordItemView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view2131755285 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap runs clickSave once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSave();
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
        target.etOldPwd = null;
        target.etPwd = null;
        target.etPwdOk = null;
        target.btnSave = null;

        // Removing the listener stops a late click from calling into the activity after its fields
        // are nulled.
        view2131755285.setOnClickListener(null);
        view2131755285 = null;

        this.target = null;
    }
}
