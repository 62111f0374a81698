/*
 * Builds a settings row from the item_settings_check_view layout, pairing a text label with a
 * check box. Every constructor inflates that layout into this view and caches its children, so all
 * setters below depend on initView having run first. Check box changes pass through one fixed
 * internal listener, which relays them to whichever external listener was last registered.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunantong.iosapp.R;

public class SettingsItemCheckView extends RelativeLayout {

	private Context context;

	private RelativeLayout rlSettingItemBg;

	private TextView leftTextView;
	private CheckBox rightCheckBox;
	private CompoundButton.OnCheckedChangeListener listener;

	public SettingsItemCheckView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SettingsItemCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public SettingsItemCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.item_settings_check_view, this);

		rlSettingItemBg = (RelativeLayout) findViewById(R.id.rel_settings_item_view_bg);

		leftTextView = (TextView) findViewById(R.id.left_txt_view);
		rightCheckBox = (CheckBox) findViewById(R.id.right_check_box);
		// The inner listener is installed once and reads the listener field on each event, so
		// callers can set or replace the listener at any time; changes made while no listener is
		// set are dropped.
		rightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (null != listener) {
					listener.onCheckedChanged(buttonView, isChecked);
				}
			}
		});
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public void setLeftText(String text) {
		leftTextView.setText(text);
	}
	
	public void setLeftText(int resId) {
		leftTextView.setText(resId);
	}
	
	public void setSettingsItemBg(int resId) {
		rlSettingItemBg.setBackgroundResource(resId);
	}
	
	/**
	 * setChecked fires the check box's change listener only when the state actually flips, so in
	 * that case this call also reaches the registered listener.
	 */
	public void setRightCheck(boolean isCheck) {
		rightCheckBox.setChecked(isCheck);
	}

}
