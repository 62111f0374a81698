// Stand-in for the vendor platform SDK: answer to a device the owner unbound.
package com.velravik.sdk.platform.result.v5.deviceinfo;

public class UserDeviceDelResult {
}
