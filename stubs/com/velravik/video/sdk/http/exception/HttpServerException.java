// Stand-in for the older vendor video SDK: a request that failed on the server side.
package com.velravik.video.sdk.http.exception;

public class HttpServerException extends HttpException {

    public enum ServerException {
        ServerInner("ServerInner"), ServerReject("ServerReject"), RedirectTooMany("RedirectTooMany");

        public final String reason;

        ServerException(String reason) {
            this.reason = reason;
        }
    }

    private final ServerException exceptionType;

    public HttpServerException(ServerException exceptionType) {
        super(ExceptionType.server, exceptionType.reason);
        this.exceptionType = exceptionType;
    }

    public ServerException getExceptionType() {
        return exceptionType;
    }
}
