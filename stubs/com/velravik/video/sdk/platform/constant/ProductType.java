// Stand-in for the older vendor video SDK: the kinds of product.
package com.velravik.video.sdk.platform.constant;

public enum ProductType {
    CAMERA, MAV
}
