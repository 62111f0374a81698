// Stand-in for the vendor platform SDK: answer to a share invitation accepted or refused.
package com.velravik.sdk.platform.result.v5.message;

public class HandleShareMsgResult {
}
