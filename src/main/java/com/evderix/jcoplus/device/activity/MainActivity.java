package com.evderix.jcoplus.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.broadcast.PushMsgBroadCastReceiver;
import com.evderix.jcoplus.nav.NavFragment;
import com.evderix.jcoplus.nav.NavigationButton;
import com.evderix.jcoplus.nav.OnTabReselectListener;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

/**
 * Main screen in remote (account) mode. It hosts the bottom tab bar over the device list,
 * messages, friends, cloud and user pages. Coming back here from another screen (toMainActivity,
 * or a plain intent after a device was added, renamed, upgraded or deleted) brings the device
 * tab to the front; the screens that changed the list send force_refresh_device_list_action to
 * the device list themselves. A new alarm push (INTENT_NEW_MSG) marks the message tab with a dot
 * until that tab is opened.
 */
public class MainActivity extends BaseActivity implements NavFragment.OnNavigationReselectListener {

    /**
     * Optional extra: the tab to open (NavFragment.TAB_DEVICE ... TAB_ME). Without it the device
     * tab opens.
     */
    public static final String EXTRA_TAB = "main_tab";

    private NavFragment mNavBar;

    private final BroadcastReceiver mNewMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mNavBar == null) {
                return;
            }
            if (mNavBar.getCurrentIndex() != NavFragment.TAB_MESSAGE) {
                NavigationButton button = mNavBar.getNavigationButton(NavFragment.TAB_MESSAGE);
                if (button != null) {
                    button.showRedDot(true);
                }
            }
        }
    };

    /**
     * Opens the main screen, reusing the one already running: the screens above it are closed
     * and the device tab is shown.
     */
    public static void toMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only one main screen is kept: an older one (started by a plain intent without
        // CLEAR_TOP) is finished before this one is tracked.
        ActivityStackUtil.removeAllActivityByClass(MainActivity.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        // The layout must hold a NavFragment under fag_nav.
        mNavBar = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        mNavBar.setup(this, fm, R.id.main_container, this);
        selectTabFromIntent(getIntent());

        registerReceiver(mNewMsgReceiver, new IntentFilter(PushMsgBroadCastReceiver.INTENT_NEW_MSG));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTabFromIntent(intent);
    }

    private void selectTabFromIntent(Intent intent) {
        int tab = intent != null ? intent.getIntExtra(EXTRA_TAB, NavFragment.TAB_DEVICE) : NavFragment.TAB_DEVICE;
        mNavBar.select(tab);
    }

    @Override
    public void onReselect(NavigationButton navigationButton) {
        Fragment fragment = navigationButton.getFragment();
        if (fragment instanceof OnTabReselectListener) {
            ((OnTabReselectListener) fragment).onTabReselect();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mNewMsgReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        SureDialog.create(this, getResources().getString(R.string.exit_app_sure))
                .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(SureDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(SureDialog dialog) {
                        dialog.dismiss();
                        exitApp();
                    }
                })
                .show();
    }
}
