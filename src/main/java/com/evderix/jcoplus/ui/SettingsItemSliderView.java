/*
 * Builds a settings row from item_settings_slider_view with a label, a 0 to 100 seek bar and a
 * text showing the current value. The shorter constructors chain into the three-argument one, so
 * initView runs once per instance. The value text follows the bar on every progress change, while
 * the registered listener hears only the final value when a drag ends.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class SettingsItemSliderView extends LinearLayout {

	private Context context;
	private LinearLayout rlSettingItemBg;
	private View line;
	private View topLine;

	private TextView leftTextView;
	private TextView rightTextView;
	private SeekBar seekBar;

	private onSeekbarChangeListener listener;

	public SettingsItemSliderView(Context context) {
		this(context, null);
	}

	public SettingsItemSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsItemSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.item_settings_slider_view, this);

		rlSettingItemBg = (LinearLayout) findViewById(R.id.rel_settings_item_view_bg);
		leftTextView = (TextView) findViewById(R.id.left_txt_view);
		rightTextView = (TextView) findViewById(R.id.right_arrow_view);
		seekBar = (SeekBar) findViewById(R.id.seekbar_view);
		line = findViewById(R.id.setting_view_line);
		topLine = findViewById(R.id.setting_top_line);
		// Progress runs from the default minimum of zero up to 100.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (null != listener) {
					listener.seekBarChange(seekBar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for programmatic setProgress calls alike, keeping the
				// text in step with the bar.
				rightTextView.setText("" + progress);
			}
		});
	}

	/**
	 * The margin is multiplied by ScreenUtil.getScreenDensity and truncated to int, e.g. 16 with a
	 * factor of 1.5 gives 24 px on each side; the cast requires the divider's parent to be a
	 * LinearLayout.
	 */
	public void setLineMargin(int margin) {
		LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) line.getLayoutParams();
		rParams.leftMargin = (int) (margin * ScreenUtil.getScreenDensity(context));
		rParams.rightMargin = (int) (margin * ScreenUtil.getScreenDensity(context));
		line.setLayoutParams(rParams);
	}

	public void setRightTextViwRightMargin(int margin) {
		// The cast requires the right text's parent to be a RelativeLayout; only the right margin
		// changes, scaled as in setLineMargin.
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

	public void setSettingsItemBg(int resId) {
		rlSettingItemBg.setBackgroundResource(resId);
	}
	
	/**
	 * The text is also set here because onProgressChanged does not fire when value equals the
	 * current progress; this path never notifies the listener.
	 */
	public void setSeekBar(int value) {
		seekBar.setProgress(value);
		rightTextView.setText("" + value);
	}
	
	public void setListener(onSeekbarChangeListener listener) {
		this.listener = listener;
	}
	
	public int getSeekbar() {
		return seekBar.getProgress();
	}
	
	public interface onSeekbarChangeListener {
		void seekBarChange(int value);
	}
}
