/*
 * Adapts the app's timeline view to this package's types. Recordings and listeners of this package
 * are converted on the way into the parent. setRecordInfoList copies each recording into the
 * parent's record type. The two listener setters wrap this package's listeners in the parent's
 * listener interfaces. onStopOk answers the OnVideoStateOkListener call through the parent's
 * onStopOk(false).
 */
package com.velravik.video.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;

import com.evderix.jcoplus.device.listener.OnControlListener;
import com.velravik.video.device.callback.OnControllListener;
import com.velravik.video.device.callback.OnScrollToTimeListener;
import com.velravik.video.device.callback.OnVideoStateOkListener;
import com.velravik.video.entities.CloudRecordInfo;

import java.util.ArrayList;

/**
 * The day timeline of the older generation's playback screens: the app's timeline
 * (com.evderix.jcoplus.ui.timeline.CustomerScrollView) spoken to with the older generation's
 * listeners and recordings.
 */
public class CustomerScrollView extends com.evderix.jcoplus.ui.timeline.CustomerScrollView
		implements OnVideoStateOkListener {

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context) {
		super(context);
	}

	/** Takes the older generation's recordings (an ArrayList of video.entities.CloudRecordInfo). */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setRecordInfoList(ArrayList recordList) {
		ArrayList<com.evderix.jcoplus.device.bean.CloudRecordInfo> list = new ArrayList<>();
		// Each element is cast to this package's CloudRecordInfo, so an element of any other type
		// throws ClassCastException.
		for (Object o : recordList) {
			CloudRecordInfo info = (CloudRecordInfo) o;
			// The timeline draws times only; the record type isn't shown.
			list.add(new com.evderix.jcoplus.device.bean.CloudRecordInfo(info.getDeviceId(), info.getChanNo(),
					info.getStartTime(), info.getTimeLen(), null));
		}
		super.setRecordInfoList(list);
	}

	/**
	 * The wrapper passes the scrolled-to date string through unchanged.
	 */
	public void setOnscrollToTimeListener(final OnScrollToTimeListener listener) {
		setOnScrollToTimeListener(new com.evderix.jcoplus.device.listener.OnScrollToTimeListener() {
			@Override
			public void onScrollToTime(String date) {
				listener.onScrollToTime(date);
			}
		});
	}

	public void setOnControllListener(final OnControllListener listener) {
		setOnControlListener(new OnControlListener() {
			@Override
			public void onPlayVideo(long time) {
				listener.onPlayVideo(time);
			}

			@Override
			public void onLocalPlayNextVideo(long time) {
				// A request to play the next local video is reported as an ordinary onPlayVideo
				// with the same time.
				listener.onPlayVideo(time);
			}

			@Override
			public void onStopVideo() {
				listener.onStopVideo();
			}
		});
	}

	@Override
	public void onStopOk() {
		onStopOk(false);
	}
}
