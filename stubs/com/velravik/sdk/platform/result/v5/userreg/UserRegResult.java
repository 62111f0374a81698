// Stand-in for the vendor platform SDK: answer to a request for a registration verify code (the code went out).
package com.velravik.sdk.platform.result.v5.userreg;

public class UserRegResult {
}
