// Stand-in for the vendor platform SDK: answer to a device bound to the account.
package com.velravik.sdk.platform.result.device;

public class AddDeviceResult {
}
