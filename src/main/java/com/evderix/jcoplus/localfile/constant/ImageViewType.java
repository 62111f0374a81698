/*
 * Declares two view modes, EDIT and NORMAL, with no extra data.
 */
package com.evderix.jcoplus.localfile.constant;

public enum ImageViewType {
	EDIT, NORMAL
}
