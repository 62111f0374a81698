/*
 * Builds a plain settings row from item_settings_view: a left label, a right text, an update
 * marker, a right arrow, and bottom and top divider lines. The shorter constructors chain into the
 * three-argument one, which inflates the layout and caches the children. The setters then edit
 * those cached views directly; the class holds no listeners or other state beyond those
 * references.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class SettingsItemView extends LinearLayout {

	private Context context;
	private LinearLayout rlSettingItemBg;
	private View line;
	private View topLine;

	private TextView leftTextView;
	private TextView rightTextView;
	private TextView tvUpdate;
	private TextView tvArrow; // 指向右侧箭头

	public SettingsItemView(Context context) {
		this(context, null);
	}

	public SettingsItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.item_settings_view, this);

		rlSettingItemBg = (LinearLayout) findViewById(R.id.rel_settings_item_view_bg);
		leftTextView = (TextView) findViewById(R.id.left_txt_view);
		rightTextView = (TextView) findViewById(R.id.right_txt_view);
		tvUpdate = (TextView) findViewById(R.id.btn_update);
		tvArrow = (TextView) findViewById(R.id.right_arrow_view);
		line = findViewById(R.id.setting_view_line);
		topLine = findViewById(R.id.setting_top_line);
	}

	/**
	 * The margin is multiplied by ScreenUtil.getScreenDensity and truncated, e.g. 10 with a factor
	 * of 3.0 gives 30 px on each side; the cast requires the divider's parent to be a
	 * LinearLayout.
	 */
	public void setLineMargin(int margin) {
		LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) line.getLayoutParams();
		rParams.leftMargin = (int) (margin * ScreenUtil.getScreenDensity(context));
		rParams.rightMargin = (int) (margin * ScreenUtil.getScreenDensity(context));
		line.setLayoutParams(rParams);
	}

	/**
	 * Only the right margin changes, scaled the same way; the cast requires the right text's
	 * parent to be a RelativeLayout.
	 */
	public void setRightTextViwRightMargin(int margin) {
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
		rParams.rightMargin = (int) (margin * ScreenUtil.getScreenDensity(context));
		rightTextView.setLayoutParams(rParams);
	}

	public void showTopLine() {
		topLine.setVisibility(View.VISIBLE);
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public void setLeftText(String text) {
		leftTextView.setText(text);
	}

	public void setRightText(int resId) {
		rightTextView.setText(resId);
	}

	public void setLeftText(int resId) {
		leftTextView.setText(resId);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void setRightTextBackground(int resId) {
		rightTextView.setBackgroundResource(resId);
	}
	
	
	/**
	 * Takes a View visibility constant such as View.GONE and changes the arrow, not the right
	 * text.
	 */
	public void setRightVisisble(int visibility) {
		tvArrow.setVisibility(visibility);
	}
	
	/**
	 * Also takes a View visibility constant and affects only the update marker.
	 */
	public void setUpdateVisible(int visibility){
		tvUpdate.setVisibility(visibility);
	}

	public void setSettingsItemBg(int resId) {
		rlSettingItemBg.setBackgroundResource(resId);
	}
}
