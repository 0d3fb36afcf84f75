// Stand-in for Firebase Auth's FacebookAuthProvider (com.google.firebase:firebase-auth): makes a
// credential from a Facebook login's access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
