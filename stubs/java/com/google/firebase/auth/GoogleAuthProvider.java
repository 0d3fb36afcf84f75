// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase:firebase-auth): makes a
// credential from a Google sign-in's ID token (or, without one, its access token).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
