/*
 * Carries a video's title, path and integer type for IVideoInfo users; all three are set in the
 * constructor and are never changed.
 */
package com.evderix.jcoplus.localfile.bean;

import com.evderix.jcoplus.bbplayer.bean.IVideoInfo;

public class VideoInfo implements IVideoInfo {
	
	private String title;
	private String path;
	private int type;

	public VideoInfo(String title, String path, int type){
		this.title = title;
		this.path = path;
		this.type = type;
	}
	

	@Override
	public String getVideoTitle() {
		return this.title;
	}

	@Override
	public String getVideoPath() {
		return this.path;
	}


	@Override
	public int getType() {
		return this.type;
	}

}
