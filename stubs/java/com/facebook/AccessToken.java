// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core): the token of
// a Facebook login.
package com.facebook;

public final class AccessToken {

    private final String token;

    /** The application and user ids are taken as the real constructor takes them, but not kept. */
    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
    }

    public String getToken() {
        return token;
    }
}
