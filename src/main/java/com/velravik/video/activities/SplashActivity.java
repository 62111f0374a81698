/*
 * Chooses the startup path. On first launch it shows a three-page guide pager, with Chinese or
 * English images depending on locale, and records that the guide was seen. With no remembered
 * account, or after a logout, it shows the splash and opens login after 2000 ms. Otherwise it
 * shows the splash and calls autoLogin after 200 ms. Tapping the third guide page opens login.
 */
package com.velravik.video.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.activities.LoginActivity;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BetterDefaultActivity {

	/**
	 * Both arrays must have the same length and order, because instantiateItem treats index 2 as
	 * the last page.
	 */
	private final int[] guideRes = new int[] { R.drawable.splash_guide_one,
			R.drawable.splash_guide_two, R.drawable.splash_guide_three };

	private final int[] guideResEN = new int[] {
			R.drawable.splash_guide_one_en, R.drawable.splash_guide_two_en,
			R.drawable.splash_guide_three_en };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceUtils.searchDevice(this);
		// Translucent status and navigation bars are requested only on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (!GlobalPrefs.getPreferences(this).getGlobalBoolean("SPLASH_GUIDE")) { // 首次启动
			setContentView(R.layout.activity_splash_guide);
			// The flag is saved as soon as the guide appears, so the guide never shows again even
			// if the user leaves before the last page.
			GlobalPrefs.getPreferences(this).putGlobalBoolean("SPLASH_GUIDE", true);
			ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
			List<View> views = new ArrayList<View>();
			if (DeviceInfo.isLocalCN(this)) {
				for (int res : guideRes) {
					ImageView imageView = (ImageView) View.inflate(this, R.layout.splash_guide_item, null);
					imageView.setBackgroundResource(res);
					views.add(imageView);
				} 
			} else {
				for (int res : guideResEN) {
					ImageView imageView = (ImageView) View.inflate(this, R.layout.splash_guide_item, null);
					imageView.setBackgroundResource(res);
					views.add(imageView);
				}
			}
			
			viewPager.setAdapter(new GuideAdapter(views));
		} else if (TextUtils.isEmpty(GlobalPrefs.getPreferences(this).getLastLoginAccountName()) || GlobalPrefs.getPreferences(VelravikApplication.mContext).getBoolean("hasLogout")) {// 未登录过或已注销，进入登录页
			setContentView(R.layout.activity_splash);
			showProgress(this);
			ActivityUtil.startByFadeAndDelay(this, 2000, LoginActivity.class, true);
		} else { // 第一次手动登陆之后
			setContentView(R.layout.activity_splash);
			showProgress(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AccountService.getAccountService(SplashActivity.this).autoLogin();
				}
			}, 200);
		}
	}

	/**
	 * Serves pre-built page views. instantiateItem adds the view for a position, destroyItem
	 * removes it, and isViewFromObject matches a page to its view by identity.
	 */
	class GuideAdapter extends PagerAdapter {
		List<View> views;

		public GuideAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			// Only the last guide page, index 2, leads on to login.
			if (position == 2) {
				views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil.startByFadeAndDelay(SplashActivity.this, 200, LoginActivity.class, true);
					}
				});
			}
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}
	}
}
