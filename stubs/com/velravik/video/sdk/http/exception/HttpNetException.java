// Stand-in for the older vendor video SDK: a request that failed on the net side.
package com.velravik.video.sdk.http.exception;

public class HttpNetException extends HttpException {

    public enum NetException {
        NetworkDisabled("NetworkDisabled"), NetworkError("NetworkError"), UnReachable("UnReachable");

        public final String reason;

        NetException(String reason) {
            this.reason = reason;
        }
    }

    private final NetException exceptionType;

    public HttpNetException(NetException exceptionType) {
        super(ExceptionType.net, exceptionType.reason);
        this.exceptionType = exceptionType;
    }

    public NetException getExceptionType() {
        return exceptionType;
    }
}
