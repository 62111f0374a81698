// Stand-in for the vendor device SDK: thrown when a function is installed on a device that lacks it.
package com.velravik.sdk.iotdevice.func.base;

public class NotSupportFuncException extends Exception {
    public NotSupportFuncException(String message) {
        super(message);
    }
}
