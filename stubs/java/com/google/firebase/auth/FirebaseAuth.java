// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service that is not
// rebuilt here. It keeps the signed-in user in memory, reaches no network, and signs in whoever
// the credential's token names. signOut() clears it, which is also how a test starts afresh.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the user that the credential's provider and token identify; the task is complete. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = new FirebaseUser(credential.getProvider(), credential.token);
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public void signOut() {
        currentUser = null;
    }
}
