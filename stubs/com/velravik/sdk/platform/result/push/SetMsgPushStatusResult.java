// Stand-in for the vendor platform SDK: answer to a change of the account's push switch.
package com.velravik.sdk.platform.result.push;

public class SetMsgPushStatusResult {
}
