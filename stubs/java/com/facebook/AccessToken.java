// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core): the token of
// a Facebook login, and the current one, which a login sets and LoginManager.logOut() clears.
package com.facebook;

import androidx.annotation.Nullable;

public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;

    /** The application and user ids are taken as the real constructor takes them, but not kept. */
    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
    }

    @Nullable
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(@Nullable AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
