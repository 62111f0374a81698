package com.velravik.video.widget.timeline;

import com.velravik.video.entities.CloudRecordInfo;

import java.util.ArrayList;

public class TimeAreaUtil {

	public static ArrayList<TimeAreaInfo> getTimeAreaInfoList(ArrayList<CloudRecordInfo> cloudRecordInfo) {
		// Null or empty input returns null, not an empty list. Otherwise the input order is kept,
		// and the nearest-record search depends on that order.
		if (cloudRecordInfo == null || cloudRecordInfo.size() == 0)
			return null;
		ArrayList<TimeAreaInfo> list = new ArrayList<>();
		for (CloudRecordInfo recordInfo : cloudRecordInfo) {
			TimeAreaInfo timeAreaInfo = new TimeAreaInfo(recordInfo);
			list.add(timeAreaInfo);
		}
		return list;
	}

}
