// Stand-in for the vendor platform SDK: a failure of the SDK's small object database.
package com.velravik.sdk.database.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
