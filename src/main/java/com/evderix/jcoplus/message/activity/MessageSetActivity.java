/*
 * Lets the user switch push messages off or on through a two-item single-choice list. When the
 * screen opens, the stored switch picks the checked item. Each selection writes the switch back
 * and shows a confirmation toast.
 */
package com.evderix.jcoplus.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.adapter.SingleCheckAdapter;
import com.evderix.jcoplus.device.listener.OnSingleCheckSelectCallback;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageSetActivity extends BaseActivity implements OnSingleCheckSelectCallback {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.setting_message_lv)
    ListView listView;
    private SingleCheckAdapter scAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_set);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.message);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button removes this activity through ActivityStackUtil.
                ActivityStackUtil.remove(MessageSetActivity.this);
            }
        });
        // Item order sets the mapping: index 0 is off and index 1 is open. The 1 : 0 choice below
        // and the position != 0 test in onSelect depend on this order.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.off));
        list.add(getString(R.string.open));
        scAdapter = new SingleCheckAdapter(this, list, 0, this);
        listView.setAdapter(scAdapter);
        // 根据开关情况选择
        scAdapter.setSelectItem(SharedPreferencesUtil.getPushSwitch() ? 1 : 0);
    }

    @Override
    public void onSelect(View view, String text, int position) {
        // 保存推送信息开关状态
        SharedPreferencesUtil.setPushSwitch(position != 0);
        ToastUtil.show(R.string.set_success);
    }
}
