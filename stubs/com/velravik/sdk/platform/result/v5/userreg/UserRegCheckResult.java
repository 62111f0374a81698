// Stand-in for the vendor platform SDK: answer to a registration that the platform accepted.
package com.velravik.sdk.platform.result.v5.userreg;

public class UserRegCheckResult {
}
