// Stand-in for the older vendor video SDK: what came back for one request: the answer's text, or
// the exception that stopped it.
package com.velravik.video.sdk.http.response;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;

public class Response {

    private final Request request;
    private final String body;
    private final HttpException exception;

    public Response(Request request, String body, HttpException exception) {
        this.request = request;
        this.body = body;
        this.exception = exception;
    }

    public Request getRequest() {
        return request;
    }

    public String getBody() {
        return body;
    }

    public HttpException getException() {
        return exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
