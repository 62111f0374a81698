/*
 * Mutable pair of a device orientation and a video quality value, both set by the constructor and
 * changeable one at a time through the setters.
 */
package com.velravik.video.device.entities;

import com.velravik.video.sdk.device.constant.Orientation;

public class OrientationControl {
	private Orientation orientation;
	private int videoQuality;

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public OrientationControl(Orientation orientation, int videoQuality) {
		this.orientation = orientation;
		this.videoQuality = videoQuality;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

}
