/*
 * Shows a FAQ list built from paired string-array resources named question_N and answer_N, where N
 * is one of six question types chosen by type buttons. The current type in mCurrIndex and the
 * search text decide what is listed. getQuestionByTypeAndKey builds the matching pairs,
 * queryQuestion refills the one mDataList the adapter holds, and checkHasData switches between the
 * list and an empty-state text. Tapping a row opens HelpQuestionAnswerActivity with the type's
 * title resource and the chosen QuestionBean.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evderix.jcoplus.account.adapter.QuestionAdapter;
import com.evderix.jcoplus.account.bean.QuestionBean;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.yunantong.iosapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpCommonQuestionActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_search)
    ClearEditText tvSearch;
    @BindView(R.id.tv_question_tip)
    TextView tvQuestionTip;
    @BindView(R.id.question_list_lv)
    ListView listView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Starts at type 1. mCurrTypeRes must match mCurrIndex, because clickType always changes the
     * two together and rows pass mCurrTypeRes on as the answer screen's title.
     */
    private int mCurrIndex = 1;
    private int mCurrTypeRes = R.string.panoramic_camera;

    private List<QuestionBean> mDataList;
    private QuestionAdapter questionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_common_question);
        ButterKnife.bind(this);
        // loading and cancelLoading bracket work that all runs synchronously inside onCreate.
        loading();
        // array is static, so every creation refills the same six entries. Because put overwrites,
        // repeated creations leave it unchanged.
        initData();
        initViews();
        // Must run before any clickType or search, because queryQuestion clears mDataList, which
        // is created here.
        loadData();
        cancelLoading();
    }

    private void initData() {
        // question type index -> type button id
        array.put(1, R.id.tv_type_1);
        array.put(2, R.id.tv_type_2);
        array.put(3, R.id.tv_type_3);
        array.put(4, R.id.tv_type_4);
        array.put(5, R.id.tv_type_5);
        array.put(6, R.id.tv_type_6);
    }

    private void initViews() {
        tlTitle.setTitle(R.string.common_question);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(HelpCommonQuestionActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpCommonQuestionActivity.this, HelpQuestionAnswerActivity.class);
                intent.putExtra("title",mCurrTypeRes);
                // position indexes mDataList, the same list the adapter shows. The cast requires
                // QuestionBean to be Serializable.
                intent.putExtra("bean",(Serializable) mDataList.get(position));
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        mDataList = getQuestionByTypeAndKey(mCurrIndex, "");
        // The adapter is given this list object, so later updates must change it in place and
        // never reassign mDataList.
        questionAdapter = new QuestionAdapter(mDataList, this);
        listView.setAdapter(questionAdapter);
        checkHasData();
    }

    private List<QuestionBean> getQuestionByTypeAndKey(int index, String key) {
        List<QuestionBean> list = new ArrayList<>();
        // getIdentifier returns 0 when no array has that name. Example: index 3 looks up
        // question_3 and answer_3, and if either is missing the result is an empty list.
        int resQuestionId = mContext.getResources().getIdentifier("question_" + index, "array", JcoApplication.get().getPackageName());
        int resAnswerId = mContext.getResources().getIdentifier("answer_" + index, "array", JcoApplication.get().getPackageName());
        if (resQuestionId > 0 && resAnswerId > 0) {
            String[] questionArray = mContext.getResources().getStringArray(resQuestionId);
            String[] answerArray = mContext.getResources().getStringArray(resAnswerId);
            // The arrays are paired by position, so a length mismatch returns an empty list
            // instead of misaligned question and answer pairs.
            if (questionArray != null && answerArray != null && answerArray.length == questionArray.length) {
                QuestionBean bean;
                int length = questionArray.length;
                for (int i = 0; i < length; i++) {
                    // Case-sensitive substring match on the question text only; answers are not
                    // searched.
                    if (questionArray[i].contains(key)) {
                        bean = new QuestionBean();
                        bean.setTitle(questionArray[i]);
                        bean.setAnswer(answerArray[i]);
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }

    public void clickType(View view) {
        // These defaults apply when the view id matches no case.
        int index = 1;
        int tipRes = 0;
        switch (view.getId()) {
            case R.id.tv_type_1:
                index = 1;
                tipRes = R.string.panoramic_camera;
                break;
            case R.id.tv_type_2:
                index = 2;
                tipRes = R.string.smart_camera;
                break;
            case R.id.tv_type_3:
                index = 3;
                tipRes = R.string.wireless_monitoring;
                break;
            case R.id.tv_type_4:
                index = 4;
                tipRes = R.string.wifi_camera;
                break;
            case R.id.tv_type_5:
                index = 5;
                tipRes = R.string.other_problems;
                break;
            case R.id.tv_type_6:
                index = 6;
                tipRes = R.string.hot_problems;
                break;
            default:
                break;
        }
        // Clicking the type already selected does nothing, so the current results stay as they
        // are.
        if (mCurrIndex != index) {
            mCurrIndex = index;
            mCurrTypeRes = tipRes;
            tvQuestionTip.setText(tipRes);
            // 改变按钮样式
            changeButtonStyle(index);
            // Re-queries with the current search text, so the filter carries over to the new type.
            queryQuestion();
        }
    }

    private void changeButtonStyle(int index) {
        // Walks types 1 to 6 through the id map. The selected button gets the filled style and
        // white text, and the others get the bordered style and gray text. Each id must resolve to
        // a Button in this layout, or the cast fails.
        for (int i = 1; i <= QUESTION_TYPE_COUNT; i++) {
            Button button = (Button) findViewById(array.get(i));
            if (i == index) {
                button.setBackgroundResource(R.drawable.button_selector_corners_fill);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setBackgroundResource(R.drawable.button_selector_gray_border_white_fill);
                button.setTextColor(getResources().getColor(R.color.time_gray));
            }
        }
    }

    public void clickQueryQuestion(View view) {
        // Closes the keyboard before the list refreshes, using the search field's window token.
        hideSoftInput();
        queryQuestion();
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tvSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void queryQuestion() {
        // Clearing and refilling in place keeps the adapter's reference valid, and
        // notifyDataSetChanged then redraws the rows.
        mDataList.clear();
        mDataList.addAll(getQuestionByTypeAndKey(mCurrIndex, tvSearch.getText().toString().trim()));
        questionAdapter.notifyDataSetChanged();
        checkHasData();
    }

    private void checkHasData() {
        // Keeps exactly one of the list and the no-data text visible.
        if (DataUtil.isEmpty(mDataList)) {
            listView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }
    }

    private static final int QUESTION_TYPE_COUNT = 6;
    /**
     * Static map from type index (1 to 6) to the id of that type's button, shared by all
     * instances.
     */
    private static SparseIntArray array = new SparseIntArray(QUESTION_TYPE_COUNT);
}
