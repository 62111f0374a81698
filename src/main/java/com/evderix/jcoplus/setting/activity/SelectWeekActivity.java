/*
 * A weekday multi-select screen that returns the checked days as a RepeatBean. There is one row
 * per day, labelled from the everyday() week. Rows are pre-checked from the days in the incoming
 * bean, using a row index of day value minus one. The back key and the title bar's left button
 * both go to finishCallback. It maps the checked rows back to days with getWeekday(position + 1)
 * and returns RESULT_OK.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.constant.Weekday;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.adapter.MultiCheckAdapter;
import com.evderix.jcoplus.device.bean.RepeatBean;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.yunantong.iosapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectWeekActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.repeat_plan_select_lv)
    ListView repeatPlanLv;

    /**
     * The incoming bean only seeds the checks. This field stays null until finishCallback creates
     * a new RepeatBean, so the result carries the chosen week and nothing else from the incoming
     * bean.
     */
    private RepeatBean repeatBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select_week);
        ButterKnife.bind(this);
        // initViews sets the adapter, so it must run before initIntent. onGetRepeatBean only
        // checks rows when an adapter is present.
        initViews();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        Serializable repeat = intent.getSerializableExtra("KEY_REPEAT_BEAN");
        if (null == repeat || !(repeat instanceof RepeatBean)) {
            return;
        }
        onGetRepeatBean((RepeatBean) repeat);
    }

    private void onGetRepeatBean(RepeatBean repeatBean) {
        List<Weekday> week = repeatBean.getWeek();
        if (repeatPlanLv != null && repeatPlanLv.getAdapter() != null) {
            ListAdapter adapter = repeatPlanLv.getAdapter();
            if (adapter instanceof MultiCheckAdapter) {
                MultiCheckAdapter mcAdapter = (MultiCheckAdapter) adapter;
                for (Weekday weekday : week) {
                    // The row index is the day value minus one, so a day with value 3 checks row
                    // 2.
                    mcAdapter.setSelectItem(weekday.getDayValue() - 1);
                }
            }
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
        loadData();
    }

    private void loadData() {
        // Row labels come from the everyday() week list, one row for each day it holds.
        List<Weekday> everyday = RepeatBean.everyday().getWeek();
        List<String> titles = new ArrayList<String>();
        for (Weekday weekday : everyday) {
            titles.add(RepeatBean.getWeekName(this, weekday));
        }
        // Starts with nothing checked. onGetRepeatBean adds the incoming days afterwards.
        repeatPlanLv.setAdapter(new MultiCheckAdapter(this, titles, new ArrayList<Integer>()));
    }

    @Override
    public void onBackPressed() {
        finishCallback();
    }

    private void finishCallback() {
        Intent data = new Intent();
        List<Weekday> days = new ArrayList<>();
        ListAdapter adapter = repeatPlanLv.getAdapter();
        if (adapter != null && adapter instanceof MultiCheckAdapter) {
            MultiCheckAdapter mcAdapter = (MultiCheckAdapter) adapter;
            List<Integer> selectedPositions = mcAdapter.getSelectedPositions();
            if (selectedPositions != null) {
                for (Integer pos : selectedPositions) {
                    // Turns a row back into a day: row 0 becomes day value 1. Positions with no
                    // matching day are skipped.
                    Weekday day = Weekday.getWeekday(pos + 1);
                    if (day != null)
                        days.add(day);
                }
            }
        }
        // If nothing is checked, the week is an empty list. SDPlanRepeatActivity treats an empty
        // week as everyday.
        if (repeatBean == null) {
            repeatBean = new RepeatBean();
        }
        repeatBean.setWeek(days);
        data.putExtra("KEY_REPEAT_BEAN", repeatBean);
        setResult(RESULT_OK, data);
        ActivityStackUtil.remove(this);
    }

}
