/*
 * Runs the search screen for Air-link network setup. It starts a device search, uses Air-link to
 * send the Wi-Fi name, password and encryption type from the intent to devices, and requests the
 * local device list into the application's shared device map. A slow rotation animation runs
 * during the search; when it ends, the search is marked closed and the same intent is passed on to
 * SearchDeviceResultActivity. Leaving early goes through the title bar, which stops Air-link
 * first.
 */
package com.velravik.video.device.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.entities.AirLinkOperator;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ServiceUtils;

import java.io.File;

/**
 * 搜索局域网、ap、仅对用于Air-link组网
 */
public class SearchDeviceActivity extends BaseToolbarActivity{
	private DeviceService ds;
	/**
	 * Set by stopAirLink, so the title bar's back action stops Air-link and finishes only once;
	 * later clicks do nothing.
	 */
	private boolean isAirLinkClose = false;
	private String deviceId;
	private String SSID_PWD;
	private WifiEnctype WIFI_ENCTYPE;
	private String SSID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_device);
		ServiceUtils.searchDevice(this);
		initData();
		initViews();
	}

	private void initData() {
		SSID = getCurrentIntent().getStringExtra("SSID");
		SSID_PWD = getCurrentIntent().getStringExtra("SSID_PWD");
		WIFI_ENCTYPE = (WifiEnctype) getCurrentIntent().getSerializableExtra("WIFI_ENCTYPE");
		deviceId = getCurrentIntent().getStringExtra("deviceId");
		ds = DeviceService.getDeviceService(this);
		startAirLink();
		requestLocalDeviceList();
	}

	private void requestLocalDeviceList() {
		// Passes the shared VelravikApplication.superDeviceMap to the device service rather than a
		// field of this screen.
		ds.getLocalDeviceList(VelravikApplication.superDeviceMap);
	}

	private void startAirLink(){
		// Air-link runs for up to 60 * 60 * 1000 = 3,600,000 ms, one hour; results sent to this
		// listener are ignored.
		ds.startAirLink(deviceId, SSID, SSID_PWD, WIFI_ENCTYPE, 60 * 60 * 1000L, new AirLink.OnReceiveAirLinkListener() {

			@Override
			public void onReceiveAirLinkResult(AirLinkResult arg0) {
			}

		});
		isAirLinkClose = false;
	}

	private void initViews(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showDivide(false);
		titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView view) {
				if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)){
					if(!isAirLinkClose){
						stopAirLink();
						finish();
					}
				}
			}
		});

		ImageView mSearchingMovingIv = (ImageView) findViewById(R.id.add_device_search);
		startSearchAnimationSlow(mSearchingMovingIv);
	}

    @Override
    public void setHeaderView() {
        headerView = (ImageView)findViewById(R.id.header);
        // Shows the header picture from the file path returned by getLocalHeaderPath.
        headerView.setImageURI(Uri.fromFile(new File(as.getLocalHeaderPath())));
    }

	private void startSearchAnimationSlow(final ImageView view){
		if(view != null){
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.add_device_rotation_slow);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			if (operatingAnim != null) {
				view.startAnimation(operatingAnim);
			}
			operatingAnim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {


				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The end of the slow rotation is the end of the search: the Air-link operator
					// is marked closed, and the result screen gets the intent carrying SSID,
					// password, encryption type and deviceId.
					AirLinkOperator.getInstance().setClosed(true);
					Intent intent = getCurrentIntent();
					ActivityUtil.startActivityByIntent(SearchDeviceActivity.this, SearchDeviceResultActivity.class, intent);
					SearchDeviceActivity.this.finish();
				}

			});
		}
	}


	private void startSearchAnimationQuick(final ImageView view){
		if(view != null){
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.add_device_rotation_quick);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			if (operatingAnim != null) {
				view.startAnimation(operatingAnim);
			}
		}
	}


	/**
	 * 停止搜索动画
	 * @param view
	 */
	private void stopSearchingAnimation(ImageView view){
		if(view != null && view.getAnimation() != null){
			view.clearAnimation();
		}
	}

	/**
	 * The back key is ignored, so the title bar's left image and the end of the animation are the
	 * only ways off this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private boolean stopAirLink() {
		// The flag is set before stopping so the title bar cannot repeat the stop; the method
		// returns AirLink.stop's result.
		isAirLinkClose = true;
		return AirLink.stop();
	}
}
