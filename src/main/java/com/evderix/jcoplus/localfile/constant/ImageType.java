/*
 * Chooses which folders ImageScan reads: pictures, videos, or both.
 */
package com.evderix.jcoplus.localfile.constant;

public enum ImageType {
	IMAGE_TYPE_PICTURE, IMAGE_TYPE_VIDEO, BOTH
}
