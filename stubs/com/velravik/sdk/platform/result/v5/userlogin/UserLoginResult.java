// Stand-in for the vendor platform SDK: answer to a sign-in the platform accepted (the session is in UserCache).
package com.velravik.sdk.platform.result.v5.userlogin;

public class UserLoginResult {
}
