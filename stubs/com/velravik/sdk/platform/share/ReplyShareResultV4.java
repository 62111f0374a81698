// Stand-in for the vendor platform SDK: answer to a share invitation accepted or refused.
package com.velravik.sdk.platform.share;

public class ReplyShareResultV4 {
}
