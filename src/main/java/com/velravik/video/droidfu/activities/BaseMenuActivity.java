package com.velravik.video.droidfu.activities;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velravik.video.account.activities.AccountDetailActivity;
import com.velravik.video.fragments.MenuFragment;
import com.velravik.video.util.ActivityUtil;

/**
 * Base of the screens with a side menu (MenuFragment) that slides in from the left over the
 * content. Back closes an open menu first.
 */
public abstract class BaseMenuActivity extends BetterDefaultActivity {

    private static final String MENU_TAG = "side_menu";

    private static int sMenuFrameId = View.NO_ID;

    private DrawerLayout mDrawerLayout;
    private FrameLayout mMenuFrame;
    private SlidingMenu mSlidingMenu;

    /** Shows the view with the side menu beside it. */
    @Override
    public void setContentView(View view) {
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.addView(view, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMenuFrame = new FrameLayout(this);
        if (sMenuFrameId == View.NO_ID) {
            sMenuFrameId = View.generateViewId();
        }
        mMenuFrame.setId(sMenuFrameId);
        mMenuFrame.setClickable(true);
        mMenuFrame.setBackgroundColor(0xffffffff);
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.START;
        mDrawerLayout.addView(mMenuFrame, menuParams);
        super.setContentView(mDrawerLayout);
        if (getSupportFragmentManager().findFragmentByTag(MENU_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(mMenuFrame.getId(), new MenuFragment(), MENU_TAG)
                    .commitAllowingStateLoss();
        }
        mSlidingMenu = new SlidingMenu();
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** A tap on the view (the avatar, name or number in the menu header) opens the account details. */
    public void setHeaderOnClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.start(BaseMenuActivity.this, AccountDetailActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The side menu: open it, close it, ask whether it is open. */
    public class SlidingMenu {

        public void showMenu() {
            mDrawerLayout.openDrawer(mMenuFrame);
        }

        public void showContent() {
            mDrawerLayout.closeDrawer(mMenuFrame);
        }

        public boolean isMenuShowing() {
            return mDrawerLayout.isDrawerOpen(mMenuFrame);
        }
    }
}
