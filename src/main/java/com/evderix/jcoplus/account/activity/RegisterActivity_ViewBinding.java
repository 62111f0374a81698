/*
 * Connects RegisterActivity's annotated fields and click handlers to the views under a given root.
 * Each required view is looked up by id, cast to the field type and stored on the target. Click
 * listeners forward to selectCountry, commit or backLast. The views that received listeners are
 * kept in fields, so unbind can detach them and clear every reference; after that the binding
 * cannot be used again.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.ClearEditText;
import com.yunantong.iosapp.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Each field holds one view that got a click listener; the back button has no field on the
     * target and is kept only here.
     */
    private View view2131755413;
    private View view2131755414;
    private View view2131755231;
    private View view2131755315;

    @UiThread
    public RegisterActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.country, "field 'tvCountry' and method 'selectCountry'");
        target.tvCountry = Utils.castView(view, R.id.country, "field 'tvCountry'", TextView.class);
        view2131755413 = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double
        // tap does not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCountry();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_country, "field 'ivCountry' and method 'selectCountry'");
        target.ivCountry = Utils.castView(view, R.id.iv_country, "field 'ivCountry'", ImageView.class);
        view2131755414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCountry();
            }
        });
        target.cetUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'cetUserName'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnCommit' and method 'commit'");
        target.btnCommit = Utils.castView(view, R.id.btn_next, "field 'btnCommit'", Button.class);
        view2131755231 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back_last, "method 'backLast'");
        view2131755315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backLast();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is cleared at the end of the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.tvCountry = null;
        target.ivCountry = null;
        target.cetUserName = null;
        target.btnCommit = null;

        view2131755413.setOnClickListener(null);
        view2131755413 = null;
        view2131755414.setOnClickListener(null);
        view2131755414 = null;
        view2131755231.setOnClickListener(null);
        view2131755231 = null;
        view2131755315.setOnClickListener(null);
        view2131755315 = null;

        this.target = null;
    }
}
