/*
 * Hosts the local-connection main screen. A NavFragment with its bar hidden swaps tab fragments
 * into main_container, and a connectivity receiver warns when the phone has no usable Wi-Fi. The
 * receiver is registered in onCreate and unregistered in exitApp or onDestroy; swallowing
 * IllegalArgumentException covers a second unregister. isActivityPaused, set in onResume and
 * onPause, makes the receiver ignore broadcasts while the screen is in the background. Back press
 * asks for confirmation, then clears the local login state and ends the process.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.nav.NavFragment;
import com.evderix.jcoplus.nav.NavigationButton;
import com.evderix.jcoplus.nav.OnTabReselectListener;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class LocalMainActivity extends AppCompatActivity implements NavFragment.OnNavigationReselectListener {
	private NavFragment mNavBar;
	/**
	 * Checked in onReceive so connectivity broadcasts that arrive while paused are dropped without
	 * a warning.
	 */
	protected volatile boolean isActivityPaused;
	/**
	 * The first broadcast handled while not paused only sets this flag and shows nothing; warnings
	 * start from the second one.
	 */
	private boolean networkChanged;
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkStatus netWorkState = NetworkUtil.getNetState(context);
				if (isActivityPaused) {
					return;
				} else {
					if (networkChanged) {
						// Warns on no network, on mobile data, or on Wi-Fi that has no IP address
						// yet.
						if (netWorkState == NetworkStatus.NONE ||
								netWorkState == NetworkStatus.G_2_3_4 ||
								(netWorkState == NetworkStatus.WIFI && NetworkUtil.getWifiIp(LocalMainActivity.this) == null)) {
							ToastUtil.show(R.string.local_connect_wifi);
						}
					} else {
						networkChanged = true;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		initWidget();
		initData();

		// Registered in the activity stack so ActivityStackUtil.clearAll in exitApp also closes
		// this screen.
		ActivityStackUtil.add(this);

		registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}

	private void initWidget() {
		FragmentManager fm = getSupportFragmentManager();
		// The cast assumes the fag_nav fragment is a NavFragment. The bar is hidden before setup
		// wires tab switching into main_container.
		mNavBar = (NavFragment) fm.findFragmentById(R.id.fag_nav);
		mNavBar.hiddenNav();
		// 初始化底部导航
		mNavBar.setup(this, fm, R.id.main_container, this);

	}

	private void initData() {

	}


	@Override
	protected void onDestroy() {
		try{
			if(mNetworkStateReceiver != null){
				// unregisterReceiver throws IllegalArgumentException if exitApp already
				// unregistered, so that case is caught and ignored.
				unregisterReceiver(mNetworkStateReceiver);
			}
		}catch (IllegalArgumentException e){
		}
		super.onDestroy();
	}

	@Override
	public void onReselect(NavigationButton navigationButton) {
		Fragment fragment = navigationButton.getFragment();
		// Lets a tab fragment react to being tapped again while it is showing, but only if it
		// implements OnTabReselectListener.
		if (fragment != null && fragment instanceof OnTabReselectListener) {
			OnTabReselectListener listener = (OnTabReselectListener) fragment;
			listener.onTabReselect();
		}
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

	/**
	 * Unregisters the receiver here because System.exit ends the process right after; local login
	 * and device id are reset before the stack is cleared.
	 */
	private void exitApp() {
		try{
			if(mNetworkStateReceiver != null){
				unregisterReceiver(mNetworkStateReceiver);
			}
		}catch (IllegalArgumentException e){
		}
		JcoApplication.get().setLocalLogin(false);
		JcoApplication.get().setLocalDeviceId(null);
		ActivityStackUtil.clearAll();
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityPaused = true;

	}
}
