// Stand-in for the vendor platform SDK: answer to marking a device's alarms read up to a time.
package com.velravik.sdk.platform.result.message.v3;

public class SetDevMsgReadTimeResult {
}
