/*
 * Shows the screen for a failed wired connection or, in network-setup mode, a plain alert.
 * initView looks up the views and registers this activity for their clicks. initData then reads
 * the mode, and in mode 2 it hides the reconnect button, the cancel link and the bottom bar and
 * sets the title to alert. The cancel link goes to the home page and reconnect goes back to
 * AddDeviceSelectType, and each passes the current intent on.
 */
package com.velravik.video.device.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.activities.HomePageActivity;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.util.ActivityUtil;

public class AddDeviceWireFailure extends BaseToolbarActivity {

    /**
     * Same key and values as AddDeviceSelectType, which opens this screen with INTENT_TYPE_SET_NET
     * in its network-setup branch.
     */
    public static final String INTENT_EXTRA_TYPE = "intent_type";

    public static final int INTENT_TYPE_ADD_DEVICE = 1;
    public static final int INTENT_TYPE_SET_NET = 2;

    private TitleBar titleBar;
    private Button mReconnectBt;
    private View mCancel, mBottomRl, mBottomLineView;
    //默认的值为1
    private int mIntentType = INTENT_TYPE_ADD_DEVICE;

    @Override
    public void setHeaderView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_wire_failure);

        initView();
        // initData changes the visibility of views that initView looks up, so the two calls must
        // stay in this order.
        initData();
    }

    private void initView(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.showDivide(false);
        titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleView) {
                if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleView)){
                    finish();
                }
            }
        });

        mReconnectBt = (Button) findViewById(R.id.reconnect_bt);
        mCancel = findViewById(R.id.cancel_tv);
        mBottomRl = findViewById(R.id.add_device_install);
        mBottomLineView = findViewById(R.id.bottom_line_view);

        mReconnectBt.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void initData(){
        if (getIntent() != null) {
            mIntentType = getIntent().getIntExtra(INTENT_EXTRA_TYPE, INTENT_TYPE_ADD_DEVICE);
        }

        if (mIntentType == INTENT_TYPE_SET_NET) {
            // INVISIBLE rather than GONE, so the hidden controls keep their space in the layout.
            mReconnectBt.setVisibility(View.INVISIBLE);
            mCancel.setVisibility(View.INVISIBLE);
            mBottomRl.setVisibility(View.INVISIBLE);
            mBottomLineView.setVisibility(View.INVISIBLE);
            titleBar.setTitle(R.string.alert);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            ActivityUtil.startActivityByIntent(this, HomePageActivity.class, getCurrentIntent());
        } else if (v.getId() == R.id.reconnect_bt) {
            // Passing the current intent on keeps its intent_type extra, so AddDeviceSelectType
            // reopens in the same mode.
            ActivityUtil.startActivityByIntent(this, AddDeviceSelectType.class, getCurrentIntent());
        }
        // The base handler runs after either branch and for every other clicked view.
        super.onClick(v);
    }
}
