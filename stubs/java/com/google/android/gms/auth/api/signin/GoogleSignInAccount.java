// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth).
// A test builds one and puts it in the sign-in result intent (GoogleSignIn.EXTRA_ACCOUNT).
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {

    private final String idToken;

    /** Stand-in only: the real account is made by the sign-in service. */
    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }
}
