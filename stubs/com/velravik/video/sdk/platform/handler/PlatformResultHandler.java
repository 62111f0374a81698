// Stand-in for the older vendor video SDK: receives the answer to a platform request.
package com.velravik.video.sdk.platform.handler;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;

public interface PlatformResultHandler {

    void onSuccess(PlatformResult result);

    /** The platform refused the command with the error code. */
    void onCommandExecFailure(PlatformResult result, int errorCode);

    /** The request could not be carried out (no answer, bad answer). */
    void onOtherFailure(PlatformResult result, HttpException exception);
}
