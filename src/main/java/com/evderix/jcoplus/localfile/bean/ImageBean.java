/*
 * Holds one scanned media file: its folder, name, picture or video type and modification time; two
 * entries count as equal when folder and name match.
 */
package com.evderix.jcoplus.localfile.bean;

import com.evderix.jcoplus.localfile.constant.ImageType;

import java.io.Serializable;

public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String fileDir;
	public String fileName;
	public ImageType imageType;
	public long lastModifiedTime;
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ImageBean){
			// Type and time are ignored here, so the same file scanned again compares equal to its
			// earlier entry.
			return fileDir.equals(((ImageBean)obj).fileDir) && fileName.equals(((ImageBean)obj).fileName);
		}else{
			return false;
		}
	}
	

}
