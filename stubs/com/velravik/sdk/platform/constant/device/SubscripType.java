// Stand-in for the vendor platform SDK: whether a device is bound with a service subscription.
package com.velravik.sdk.platform.constant.device;

public enum SubscripType {
    NOT_SUPPORT_SUBSCRIPTION
}
