// Stand-in for the vendor platform SDK: answer to a shared device the account dropped.
package com.velravik.sdk.platform.result.v5.deviceinfo;

public class UserDeviceShareDelResult {
}
