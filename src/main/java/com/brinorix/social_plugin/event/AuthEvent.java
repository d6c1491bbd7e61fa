/*
 * EventBus message that SocialPlugin.onAuth receives; it copies status and code into the WeChat
 * sign-in reply.
 */
package com.brinorix.social_plugin.event;

/**
 * The result of a WeChat sign-in: status 0 agreed (with the authorization code), 1 denied,
 * 2 cancelled.
 */
public class AuthEvent {
    public final int status;
    public final String code;

    public AuthEvent(int status, String code) {
        this.status = status;
        this.code = code;
    }
}
