/*
 * EventBus message that SocialPlugin.onAuth2 receives; it copies the three fields into the Flutter
 * reply map.
 */
package com.brinorix.social_plugin.event;

/**
 * The result of a Weibo sign-in: status 0 complete (with the access token and uid), 1 error,
 * 2 cancelled.
 */
public class Auth2Event {
    public final int status;
    public final String accessToken;
    public final String uid;

    public Auth2Event(int status, String accessToken, String uid) {
        this.status = status;
        this.accessToken = accessToken;
        this.uid = uid;
    }
}
