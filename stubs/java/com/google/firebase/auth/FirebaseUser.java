// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth). The user is
// derived from the sign-in credential alone: its uid comes from the provider and the token, and
// as the credential carries no profile, the name, e-mail and photo are unknown (null).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String providerId, String token) {
        uid = UUID.nameUUIDFromBytes((providerId + ":" + token).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getDisplayName() {
        return null;
    }

    @Nullable
    public String getEmail() {
        return null;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return null;
    }

    /** A completed task whose ID token names this user; no server is asked, so forceRefresh changes nothing. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("uid." + uid));
    }
}
