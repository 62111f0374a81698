// Stand-in for the vendor platform SDK: answer to a report that a push arrived.
package com.velravik.sdk.platform.result.push;

public class ReportPushReceivedResult {
}
