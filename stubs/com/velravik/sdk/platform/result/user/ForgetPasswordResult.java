// Stand-in for the vendor platform SDK: answer to a request for a password-reset verify code (the code went out).
package com.velravik.sdk.platform.result.user;

public class ForgetPasswordResult {
}
