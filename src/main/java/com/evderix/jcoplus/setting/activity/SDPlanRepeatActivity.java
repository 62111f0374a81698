/*
 * Lets the user pick how a plan repeats from a single-choice list. In onSelect, positions 0 to 3
 * mean everyday, workday, weekend and custom. The RepeatBean passed in under "KEY_REPEAT_BEAN"
 * decides which row starts checked. A preset row returns at once. The custom row opens
 * SelectWeekActivity with request code 91 and waits, and the days it returns become customBean and
 * move the checked row. The back key, the title bar's left button and every preset pick all end in
 * finishCallback, which returns RESULT_OK with the current repeatBean.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.constant.Weekday;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.adapter.SingleCheckAdapter;
import com.evderix.jcoplus.device.bean.RepeatBean;
import com.evderix.jcoplus.device.listener.OnSingleCheckSelectCallback;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDPlanRepeatActivity extends BaseActivity implements OnSingleCheckSelectCallback {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.repeat_plan_select_lv)
    protected ListView repeatPlanLv;

    protected RepeatBean repeatBean; //从上一级传递下来的bean

    /**
     * Index of the checked row: 0 is everyday, 1 workday, 2 weekend, 3 custom. loadList hands it
     * to the adapter, so it must be set before the list is built.
     */
    protected int selectWhich; //选择的时哪一个

    /**
     * Keeps the last custom week, so picking the custom row again opens the week screen with those
     * days already checked.
     */
    protected RepeatBean customBean = RepeatBean.custom(); //自定义的bean


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sdplan_repeat);
        ButterKnife.bind(this);
        // Order matters here: initData sets selectWhich from the incoming bean, and loadList reads
        // it when it creates the adapter.
        initData();
        initViews();
        loadList();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        Serializable repeat = intent.getSerializableExtra("KEY_REPEAT_BEAN");
        if (repeat != null) {
            this.repeatBean = (RepeatBean) repeat;
            onGetCurrentSelectedBean(repeatBean);
        } else {
            loadDefaultRepeatBean();
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.repeat);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishCallback();
            }
        });
    }

    private void loadDefaultRepeatBean() {
        repeatBean = RepeatBean.everyday();
    }

    private void onGetCurrentSelectedBean(RepeatBean repeatBean) {
        this.repeatBean = repeatBean;
        // A null week and an empty week are both treated as everyday, row 0.
        if (repeatBean.getWeek() == null || repeatBean.getWeek().isEmpty()) {
            selectWhich = 0;//不为空 但是为空集合 也需要为每天
        } else {
            List<Weekday> week = repeatBean.getWeek();
            // These checks do not exclude each other. If more than one predicate is true, the last
            // match wins. If none is true, selectWhich keeps its earlier value, which is 0 on the
            // first call.
            if (RepeatBean.isEveryday(week)) {
                selectWhich = 0;
            }
            if (RepeatBean.isWorkday(week)) {
                selectWhich = 1;
            }
            if (RepeatBean.isWeekend(week)) {
                selectWhich = 2;
            }
            if (RepeatBean.isCustom(week)) {
                selectWhich = 3;
                // Only a custom week is stored in customBean. A preset week leaves the default
                // custom bean in place.
                customBean = repeatBean;
            }
        }
    }

    private void loadList() {
        // Row order comes from the string array, and it must match the positions that onSelect
        // gives meaning to.
        String[] strings = JcoApplication.get().getResources().getStringArray(R.array.repeat_plan);
        List<String> list = new ArrayList<>();
        for (String s : strings) {
            list.add(s);
        }
        repeatPlanLv.setAdapter(new SingleCheckAdapter(this, list, selectWhich, this));
    }

    @Override
    public void onSelect(View view, String item, int position) {
        this.selectWhich = position;
        // The custom row does not finish the screen. The result comes back later through
        // onActivityResult.
        if (selectWhich == 3) {
            this.repeatBean = customBean;
            Intent intent = new Intent(this, SelectWeekActivity.class);
            if (repeatBean != null) {
                intent.putExtra("KEY_REPEAT_BEAN", repeatBean);
            }
            // This request code must match the check in onActivityResult, or the chosen days are
            // ignored.
            startActivityForResult(intent, 91);
        } else {
            if (selectWhich == 0) {
                repeatBean = RepeatBean.everyday();
            } else if (selectWhich == 1) {
                repeatBean = RepeatBean.workday();
            } else if (selectWhich == 2) {
                repeatBean = RepeatBean.weekend();
            }
            finishCallback();
        }
    }

    /**
     * Returns whatever repeatBean holds at that moment. After the custom row was tapped, that is
     * customBean.
     */
    private void finishCallback() {
        Intent data = new Intent();
        data.putExtra("KEY_REPEAT_BEAN", repeatBean);
        setResult(RESULT_OK, data);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onBackPressed() {
        finishCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 91 && resultCode == RESULT_OK) {
            if (data != null) {
                Serializable repeat = data.getSerializableExtra("KEY_REPEAT_BEAN");
                if (repeat != null && repeat instanceof RepeatBean) {
                    customBean = (RepeatBean) repeat;
                    // The returned days are classified again rather than forced to row 3. The
                    // checked row follows whichever predicate in onGetCurrentSelectedBean matches,
                    // and repeatBean is replaced by the returned bean.
                    onGetCurrentSelectedBean(customBean);
                    onGetSelectWhich(selectWhich);
                }
            }
        }
    }

    /**
     * Updates the checked row in place without rebuilding the list. It does nothing if the list
     * view or its adapter is not there yet.
     */
    private void onGetSelectWhich(int selectWhich) {
        this.selectWhich = selectWhich;
        if (repeatPlanLv != null && repeatPlanLv.getAdapter() != null) {
            SingleCheckAdapter adapter = (SingleCheckAdapter) repeatPlanLv.getAdapter();
            adapter.setSelectItem(selectWhich);
        }
    }
}
