// Stand-in for the older vendor video SDK: a request that failed on the client side.
package com.velravik.video.sdk.http.exception;

public class HttpClientException extends HttpException {

    public enum ClientException {
        UrlIsNull("UrlIsNull"), ParameterException("ParameterException"), OtherException("OtherException");

        public final String reason;

        ClientException(String reason) {
            this.reason = reason;
        }
    }

    private final ClientException exceptionType;

    public HttpClientException(ClientException exceptionType) {
        super(ExceptionType.client, exceptionType.reason);
        this.exceptionType = exceptionType;
    }

    public ClientException getExceptionType() {
        return exceptionType;
    }
}
