package com.evderix.jcoplus.base.context;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.broadcast.ForceLogoutBroadcastReceiver;
import com.evderix.jcoplus.ui.dialog.LoadingDialog;
import com.evderix.jcoplus.util.ResultMapUtils;
import com.evderix.jcoplus.util.ToastUtil;

/**
 * Base for the tab pages. The root view is inflated from getLayoutId once, bound with
 * ButterKnife, then initWidget and initData run once. When the host detaches and re-attaches the
 * fragment (tab switching), the same root view is handed back, so the bound views, registered
 * receivers and loaded data survive the switch. Subclasses that keep the root this way remove it
 * from its old parent in onDestroyView or here, before it is returned again.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;
    protected View mRoot;
    protected LayoutInflater mInflater;
    protected Unbinder unbinder;

    /**
     * True between onPause and onResume. Receivers use it to ignore events while the page is not
     * in front, and loading() refuses to show a dialog then.
     */
    protected volatile boolean isActivityPaused;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;
            unbinder = ButterKnife.bind(this, mRoot);
            initWidget(mRoot);
            initData();
        }
        return mRoot;
    }

    protected abstract int getLayoutId();

    /**
     * Runs once, after binding, with the inflated root.
     */
    protected void initWidget(View root) {
    }

    /**
     * Runs once, after initWidget.
     */
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityPaused = true;
        cancelLoading();
    }

    @Override
    public void onDestroy() {
        // The views are kept across onDestroyView, so the bindings are released only here.
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // already unbound
            }
            unbinder = null;
        }
        mRoot = null;
        super.onDestroy();
    }

    protected void loading() {
        loading(getActivity());
    }

    protected void loading(Activity activity) {
        if (!isActivityPaused && activity != null && !activity.isFinishing()) {
            LoadingDialog.createDefault(activity).show();
        }
    }

    protected void cancelLoading() {
        LoadingDialog loading = LoadingDialog.getDialog();
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Same handling as BaseActivity: platform error 1005 (token no longer valid) shows the
     * kick-out dialog, other platform errors show their description, anything else goes through
     * ResultMapUtils with its message.
     */
    protected void showError(Throwable throwable) {
        Activity activity = getActivity();
        if (throwable == null || activity == null) {
            return;
        }
        if (throwable instanceof PlatformApiError) {
            PlatformApiError pe = (PlatformApiError) throwable;
            if (pe.getPlatformErrorCode() == 1005) {
                new ForceLogoutBroadcastReceiver(activity).showKickOutDialog();
            } else {
                ToastUtil.show(pe.getErrorDescription());
            }
        } else {
            ResultMapUtils.doCommandException(activity, throwable.getMessage());
        }
    }

    /**
     * Unregisters from the host context, ignoring a receiver that is not registered.
     */
    protected void unregisterReceiverSafe(BroadcastReceiver receiver) {
        if (receiver == null || mContext == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            //ignore
        }
    }
}
