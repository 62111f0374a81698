// Stand-in for the vendor device SDK: request of the stopTalkBack command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class StopTalkBackRequest extends BaseCmdRequest {
}
