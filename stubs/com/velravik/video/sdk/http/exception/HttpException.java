// Stand-in for the older vendor video SDK: a request that got no usable answer.
package com.velravik.video.sdk.http.exception;

public class HttpException extends Exception {

    public enum ExceptionType {
        NETWORK, TIMEOUT, PARSE, net, server, client
    }

    private final ExceptionType type;

    public HttpException(ExceptionType type, String message) {
        super(message);
        this.type = type;
    }

    public ExceptionType getType() {
        return type;
    }
}
