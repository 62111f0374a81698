// Stand-in for the vendor platform SDK: answer to system messages deleted.
package com.velravik.sdk.platform.result.v5.message;

public class DelSysMsgResultV5 {
}
