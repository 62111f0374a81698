/*
 * Edits the user's alias. The field is filled from UserCache, and Save is enabled only while the
 * field holds text. On click, the alias is sent through the Velravik account service. On success,
 * the cached user is updated, ACTION_PORTRAIT_CHANGE is broadcast and the screen closes; on
 * failure, the error is shown and the screen stays open.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.SetAccountAliasResult;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.User;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 设置用户昵称
 */
public class UserNickActivity extends BaseActivity {

    @BindView(R.id.rl_title) TitleBarRelativeLayout tlTitle;
    @BindView(R.id.et_nick) ClearEditText etNick;
    @BindView(R.id.btn_save) Button btnSave;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nick);
        ButterKnife.bind(this);

        initViews();
        // The watcher is added before initData, so the setText in initData fires afterTextChanged
        // and enables Save when the cached alias is non-empty; with the calls swapped, Save would
        // keep its layout state.
        addTextWatcher();
        initData();
    }


    private void initViews() {
        tlTitle.setTitle(R.string.set_alias);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(UserNickActivity.this);
            }
        });
    }

    private void initData() {
        user = UserCache.getCache().getUser();
        // Without a cached user or account name, the screen closes before any field is filled.
        if (user == null || TextUtils.isEmpty(user.getAccountName())) {
            // 返回首页
            ActivityStackUtil.remove(this);
            return;
        }

        // 设置User Info
        etNick.setText(user.getAlias());
        // Moves the caret to the end of the prefilled alias.
        etNick.setSelection(etNick.getText().toString().length());
    }

    private void addTextWatcher() {
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character or more enables Save; clearing the field disables it again.
                if (s.length() >= 1) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }

            }
        });
    }

    private void setNickSave() {
        cancelLoading();
        ToastUtil.show(R.string.set_alias_succ);
        // Runs only after the service call succeeds; the alias stored is whatever the field holds
        // at that moment, and UserInfoActivity picks it up from the cache in its onResume.
        user.setAlias(etNick.getText().toString());
        UserCache.getCache().updateUser(user);
        broadcastUpdateInfo();
        ActivityStackUtil.remove(this);
    }

    private void broadcastUpdateInfo() {
        Intent intent = new Intent();
        // Uses the same action as a portrait change, so receivers of that broadcast also refresh
        // after an alias change.
        intent.setAction("ACTION_PORTRAIT_CHANGE");
        sendBroadcast(intent);
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        // Checked again here because an empty field is rejected with a toast even if the button
        // was somehow tapped.
        if (TextUtils.isEmpty(etNick.getText().toString())) {
            ToastUtil.show(R.string.input_nickname);
        } else {
            loading();
            // The result is observed on the main thread so that setNickSave can touch views. The
            // success result's contents are not inspected: any emitted result counts as success.
            Velravik.get().getAccountService()
                    .setAccountAlias(1, etNick.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<SetAccountAliasResult>() {
                        @Override
                        public void call(SetAccountAliasResult setAccountAliasResult) {
                            setNickSave();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cancelLoading();
                            showError(throwable);
                        }
                    });
        }
    }

}
