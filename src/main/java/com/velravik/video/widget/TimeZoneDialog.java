/*
 * Shows a single-choice list of time zones from the time_area array and hands the positive button
 * to the caller's listener. The caller reads the choice with getZone(), which returns the text
 * before the first full-width space in the chosen entry. It returns an empty string when index 0
 * is still selected.
 */
package com.velravik.video.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velravik.video.R;

public class TimeZoneDialog {

	private AlertDialog mTimeZoneDialog;

	private AlertDialog.Builder mBuilder;

	private Context mContext;

	/**
	 * Index into time_area; it stays 0 until the user taps another entry.
	 */
	private int mSelected;

	private DialogInterface.OnClickListener mOnPositiveClickListener;



	public TimeZoneDialog(Context context, DialogInterface.OnClickListener onPositiveClickListener) {
		mContext = context;
		mOnPositiveClickListener = onPositiveClickListener;
		createBuilder();
	}

	public String getZone() {
		if (mSelected > 0) {
			String result = mContext.getResources().getStringArray(R.array.time_area)[mSelected];
			String[] split = result.split("　");
			return split[0];
		} else {
			return "";
		}

	}

	/**
	 * The constructor calls this after storing the listener, so the positive button gets the
	 * caller's listener rather than null.
	 */
	public TimeZoneDialog createBuilder() {

		mBuilder = new AlertDialog.Builder(mContext);

		mBuilder.setTitle(R.string.set_time_zone);

		mBuilder.setSingleChoiceItems(R.array.time_area, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelected = which;
			}
		});

		mBuilder.setPositiveButton(R.string.settings, mOnPositiveClickListener);

		mBuilder.setNegativeButton(android.R.string.cancel, null);
		return this;
	}

	public void show() {
		// Each show builds a new dialog whose checked item is 0 again, so the index is reset to
		// match it.
		mSelected = 0;
		mTimeZoneDialog = mBuilder.create();
		mTimeZoneDialog.show();

	}
}
