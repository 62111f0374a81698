package com.evderix.jcoplus.nav;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evderix.jcoplus.account.activity.UserCenterFragment;
import com.evderix.jcoplus.cloud.activity.CloudServiceFragment;
import com.evderix.jcoplus.device.activity.DeviceListFragment;
import com.evderix.jcoplus.localconnect.activity.LocalDeviceFragment;
import com.evderix.jcoplus.message.activity.MessageFragment;
import com.evderix.jcoplus.share.activity.MyShareFragment;
import com.yunantong.iosapp.R;

/**
 * Bottom tab bar. setup hands it the container the pages go into; tapping a tab attaches that
 * tab's page there and detaches the previous one, so only the page in front is resumed. Tapping
 * the current tab again is reported to the OnNavigationReselectListener.
 * <p>
 * Remote mode has five tabs: devices, messages, friends, cloud and me. hiddenNav, called before
 * setup, switches the bar to local mode: the message, friends and cloud tabs are hidden and the
 * device tab shows the camera reached over its own Wi-Fi (LocalDeviceFragment).
 */
public class NavFragment extends Fragment implements View.OnClickListener {

    public static final int TAB_DEVICE = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_SHARE = 2;
    public static final int TAB_CLOUD = 3;
    public static final int TAB_ME = 4;

    private NavigationButton mNavDevice;
    private NavigationButton mNavMessage;
    private NavigationButton mNavShare;
    private NavigationButton mNavCloud;
    private NavigationButton mNavMe;

    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private NavigationButton mCurrentNavButton;
    private OnNavigationReselectListener mOnNavigationReselectListener;

    private boolean mLocalMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(getResources().getColor(R.color.white));
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mNavDevice = addButton(root, R.id.nav_item_device);
        mNavMessage = addButton(root, R.id.nav_item_message);
        mNavShare = addButton(root, R.id.nav_item_share);
        mNavCloud = addButton(root, R.id.nav_item_cloud);
        mNavMe = addButton(root, R.id.nav_item_me);
        applyMode();
        return root;
    }

    private NavigationButton addButton(LinearLayout root, int id) {
        NavigationButton button = new NavigationButton(root.getContext());
        button.setId(id);
        button.setOnClickListener(this);
        root.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * Local mode: only the device and me tabs stay, and the device tab opens the local camera
     * page. Must be called before setup.
     */
    public void hiddenNav() {
        mLocalMode = true;
        applyMode();
    }

    private void applyMode() {
        if (mNavDevice == null) {
            return;
        }
        mNavDevice.init(R.drawable.tab_icon_device, R.string.device,
                mLocalMode ? LocalDeviceFragment.class : DeviceListFragment.class);
        mNavMessage.init(R.drawable.tab_icon_message, R.string.message, MessageFragment.class);
        mNavShare.init(R.drawable.tab_icon_share, R.string.my_friends, MyShareFragment.class);
        mNavCloud.init(R.drawable.tab_icon_cloud, R.string.cloud, CloudServiceFragment.class);
        mNavMe.init(R.drawable.tab_icon_me, R.string.user_center, UserCenterFragment.class);
        int remoteOnly = mLocalMode ? View.GONE : View.VISIBLE;
        mNavMessage.setVisibility(remoteOnly);
        mNavShare.setVisibility(remoteOnly);
        mNavCloud.setVisibility(remoteOnly);
    }

    /**
     * Binds the bar to the page container and opens the device tab. Pages already in the
     * manager (after the host was re-created) are picked up by their tags instead of being added
     * twice.
     */
    public void setup(Context context, FragmentManager fragmentManager, int contentId,
                      OnNavigationReselectListener listener) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = contentId;
        mOnNavigationReselectListener = listener;

        NavigationButton restored = null;
        for (NavigationButton button : getButtons()) {
            Fragment fragment = fragmentManager.findFragmentByTag(button.getFragmentTag());
            if (fragment != null) {
                button.setFragment(fragment);
                if (!fragment.isDetached() && restored == null && button.getVisibility() == View.VISIBLE) {
                    restored = button;
                }
            }
        }
        // Pages left over from a previous instance are detached, then the front one is shown
        // again through the normal path.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean changed = false;
        for (NavigationButton button : getButtons()) {
            Fragment fragment = button.getFragment();
            if (fragment != null && !fragment.isDetached()) {
                ft.detach(fragment);
                changed = true;
            }
        }
        if (changed) {
            ft.commitNowAllowingStateLoss();
        }
        mCurrentNavButton = null;
        doSelect(restored != null ? restored : mNavDevice);
    }

    private NavigationButton[] getButtons() {
        return new NavigationButton[]{mNavDevice, mNavMessage, mNavShare, mNavCloud, mNavMe};
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavigationButton) {
            doSelect((NavigationButton) v);
        }
    }

    /**
     * Selects a tab by its index (TAB_DEVICE ... TAB_ME). Hidden tabs are not selected.
     */
    public void select(int index) {
        NavigationButton[] buttons = getButtons();
        if (index >= 0 && index < buttons.length && buttons[index] != null
                && buttons[index].getVisibility() == View.VISIBLE) {
            doSelect(buttons[index]);
        }
    }

    /**
     * The index of the tab in front, or -1 before setup.
     */
    public int getCurrentIndex() {
        NavigationButton[] buttons = getButtons();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null && buttons[i] == mCurrentNavButton) {
                return i;
            }
        }
        return -1;
    }

    public NavigationButton getNavigationButton(int index) {
        NavigationButton[] buttons = getButtons();
        return index >= 0 && index < buttons.length ? buttons[index] : null;
    }

    private void doSelect(NavigationButton newNavButton) {
        if (newNavButton == null || mFragmentManager == null) {
            return;
        }
        NavigationButton oldNavButton = mCurrentNavButton;
        if (oldNavButton == newNavButton) {
            onReselect(newNavButton);
            return;
        }
        if (oldNavButton != null) {
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        // Opening a tab means its news has been seen.
        newNavButton.showRedDot(false);
        doTabChanged(oldNavButton, newNavButton);
        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (oldNavButton != null && oldNavButton.getFragment() != null) {
            ft.detach(oldNavButton.getFragment());
        }
        Fragment fragment = newNavButton.getFragment();
        if (fragment == null) {
            fragment = Fragment.instantiate(mContext, newNavButton.getClx().getName(), null);
            ft.add(mContainerId, fragment, newNavButton.getFragmentTag());
            newNavButton.setFragment(fragment);
        } else {
            ft.attach(fragment);
        }
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    private void onReselect(NavigationButton navigationButton) {
        OnNavigationReselectListener listener = mOnNavigationReselectListener;
        if (listener != null) {
            listener.onReselect(navigationButton);
        }
    }

    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }
}
