// Stand-in for the older vendor video SDK: the body of the answer to a sign-in.
package com.velravik.video.sdk.platform.response;

public class UserAuthResponse {

    public String user_id;
}
