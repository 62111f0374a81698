/*
 * Shows an about screen: a title bar whose back button removes this activity through
 * ActivityStackUtil, a version line built from the installed package's version name, and two click
 * handlers that each open WebViewActivity with a page file name.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // initViews and initData both use fields that ButterKnife.bind has just filled, so they
        // must stay after it.
        initViews();
        initData();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.about);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(AboutActivity.this);
            }
        });
    }

    private void initData() {
        try {
            PackageManager packageManager = getPackageManager();
            // Looks up the running app's own package with no extra flags. If the lookup throws,
            // the empty catch leaves the version text at its layout default.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // cur_rom_ver is used as a format string, so it needs a slot such as %s for the
            // version name. For example, a version name "1.2.0" fills that slot.
            tvVersion.setText(String.format(getResources().getString(R.string.cur_rom_ver),packInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * The View argument is not read. The TITLE extra carries a page file name here, not display
     * text.
     */
    public void seeService(View v) {
        Intent i = new Intent();
        i.putExtra("TITLE", "service.html");
        i.setClass(this, WebViewActivity.class);
        this.startActivity(i);
    }

    /**
     * Same as seeService, but passes "private.html".
     */
    public void seePrivate(View v) {
        Intent i = new Intent();
        i.putExtra("TITLE", "private.html");
        i.setClass(this, WebViewActivity.class);
        this.startActivity(i);
    }
}
