package i.a.a.auth;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import d.x.z;

import app.util.q;
import f.f.b.c.m.c_2;
import f.f.b.c.m.e0;
import f.f.b.c.m.h_2;
import f.f.b.c.m.j_2;
import f.f.d.k.d_2;
import f.f.d.k.u;

import app.backup.CompletionCallback;

import it.obrivan.moviestowatch.backend.FCMService;

/**
 * This class is responsible of all the authentication methods.
 */
public class AuthManager {

    /**
     * Firebase authentication backend
     */
    public FirebaseAuth firebaseAuth;

    /**
     * Executed when the Google sign out task is finished.
     * @param callback The callback to be executed after signing out
     * @param ignore The task triggered after signing out, ignored
     */
    public static void completeSignOut(CompletionCallback callback, h_2 ignore) {
        // Log out from Facebook
        LoginManager.b().a();
        // The result of this call is discarded, and the callback below does not depend on it.
        FCMService.a(NoOpBooleanListener.INSTANCE);
        // Execute the passed callback
        callback.run();
    }

    /**
     * Default constructor
     */
    public AuthManager() {
        // Initialize the Firebase instance
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * This is called after the user confirm the sign out
     * @param context Activity or Fragment context
     * @param callback Executed after signing out
     */
    public void signOut2(Context context, CompletionCallback callback) {
        // Disconnect from Firebase
        firebaseAuth.a();
        // Disconnect from Google
        h_2<Void> task = z.a(context,
                q.d(context)).signOut();
        ((e0) task).a(j_2.a, new SignOutCompleteListener(callback));
    }

    /**
     * Sign into Firebase back-end after a successful Google sign-in
     * @param account The signed in account
     * @param listener The listener executed after signing in
     */
    public void signInWithGoogle(GoogleSignInAccount account,
                                 c_2<d_2> listener) {
        u credential = new u(account.d_5,
                null);
        // The credential carries only the account's d_5 value; its second argument is always null.
        e0<d_2> task =
                (e0) firebaseAuth.a(credential);
        // The listener is attached to the returned task, so it fires when the Firebase sign-in
        // completes, successfully or not.
        task.a(j_2.a, listener);
    }

    /**
     * Check if the use is already logged in
     * @return True if the user is already signed in
     */
    public boolean isSignedIn() {
        // Signed in exactly when f_4 is non-null; nothing else is checked, so no call to the
        // backend happens here.
        return firebaseAuth.f_4 != null;
    }
}
