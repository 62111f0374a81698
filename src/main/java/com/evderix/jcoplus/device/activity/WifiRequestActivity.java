/*
 * Shows the Wi-Fi request screen: onCreate inflates the layout, binds the title bar through
 * ButterKnife, then sets its title and a back button that removes this activity through
 * ActivityStackUtil.
 */
package com.evderix.jcoplus.device.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

public class WifiRequestActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_request);
        // Must run after setContentView so the title bar exists, and before initViews, which
        // dereferences tlTitle.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.device_request_for_wifi);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(WifiRequestActivity.this);
            }
        });
    }
}
