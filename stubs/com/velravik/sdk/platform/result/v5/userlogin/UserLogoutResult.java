// Stand-in for the vendor platform SDK: answer to a sign-out.
package com.velravik.sdk.platform.result.v5.userlogin;

public class UserLogoutResult {
}
