// Stand-in for the Weibo SDK sign-in (the served SDK lacks authorize(listener)): the token a
// completed sign-in gives.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String accessToken;
    private final String uid;

    public Oauth2AccessToken(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public String getAccessToken() { return accessToken; }

    public String getUid() { return uid; }
}
