// Plain stand-in for the UC payment SDK (a billing service): the listener of its answers.
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {

    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
