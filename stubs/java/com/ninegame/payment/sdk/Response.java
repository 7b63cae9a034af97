// Plain stand-in for the UC payment SDK (a billing service): an answer, 100 for init, 101 for a payment.
package com.ninegame.payment.sdk;

public class Response {

    private final int type;
    private String message;

    public Response(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
