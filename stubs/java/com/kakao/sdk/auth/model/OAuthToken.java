// Stand-in for the Kakao SDK's OAuthToken (not served here): the token a Kakao login hands back.
package com.kakao.sdk.auth.model;

public final class OAuthToken {
    private final String accessToken;

    /** Tests build tokens with this and hand them to UserApiClient.setTestToken. */
    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
