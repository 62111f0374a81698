// Stand-in for the vendor platform SDK: answer to a password change the platform accepted.
package com.velravik.sdk.platform.result.user;

public class ModifyPasswordResult {
}
