// Stand-in for the vendor platform SDK: answer to a check that the devices' cloud servers are reachable.
package com.velravik.sdk.platform.result.cloud;

public class GetDeviceServersResult {
}
