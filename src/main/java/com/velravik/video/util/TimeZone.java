/*
 * Holds a time zone label and an area name, both trimmed, so a null argument throws. getTimeZones
 * builds its list from the time_area string array, splitting each entry on the ideographic space
 * U+3000.
 */
package com.velravik.video.util;

import android.content.Context;

import com.velravik.video.R;

import java.util.ArrayList;
import java.util.List;

public class TimeZone {
	public static final String TAG = TimeZone.class.getSimpleName();
	
	private String timeZone;
	private String area;
	
	public TimeZone(String timeZone, String area){
		this.timeZone = timeZone.trim();
		this.area = area.trim();
	}
	
	public String getTimeZone(){
		return timeZone;
	}
	
	public void setTimeZone(String timeZone){
		this.timeZone = timeZone.trim();
	}

	public String getArea(){
		return area;
	}
	
	public void setArea(String area){
		this.area = area.trim();
	}
	
	public static List<TimeZone> getTimeZones(Context context){
		List<TimeZone> data = new ArrayList<TimeZone>();

		String[] resource = context.getResources().getStringArray(R.array.time_area);
		
		for(String s : resource){
			
			String[] split = s.split("\u3000");
			
			// An entry without the separator uses the same text for both fields; parts after the
			// second are ignored.
			if(split.length == 1){
				data.add(new TimeZone(split[0], split[0]));
			}
			else{
				data.add(new TimeZone(split[0], split[1]));
			}
		}
		
		return data;
	}
}
