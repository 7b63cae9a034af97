// Plain stand-in for the UC payment SDK (a billing service): an error answer.
package com.ninegame.payment.sdk;

public class SDKError {

    private final int code;
    private final String message;

    public SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
