// Stand-in for the older vendor video SDK: the answer to a sign-in: the session it opened.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;

public class LoginWithDevAuthResult extends PlatformResult {

    private final Session session;

    public LoginWithDevAuthResult(int requestId) {
        this(requestId, null);
    }

    public LoginWithDevAuthResult(int requestId, Session session) {
        super(requestId, PlatformCmd.loginWithDevAuth, 0);
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
