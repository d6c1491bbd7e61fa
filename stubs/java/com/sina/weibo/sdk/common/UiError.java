// Stand-in for the Weibo SDK sign-in (the served SDK lacks authorize(listener)): why a sign-in failed.
package com.sina.weibo.sdk.common;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
