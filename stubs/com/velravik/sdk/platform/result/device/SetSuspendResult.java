// Stand-in for the vendor platform SDK: answer to a sleep request the platform passed on.
package com.velravik.sdk.platform.result.device;

public class SetSuspendResult {
}
