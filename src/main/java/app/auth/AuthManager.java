package app.auth;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import app.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import app.backup.Action;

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
    public static void completeSignOut(Action callback, Task ignore) {
        // Log out from Facebook
        LoginManager.getInstance().logOut();
        // The result of this call is discarded, and the callback below does not depend on it.
        FCMService.deleteToken(NoOpBooleanListener.INSTANCE);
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
    public void signOut(Context context, Action callback) {
        // Disconnect from Firebase
        firebaseAuth.signOut();
        // Disconnect from Google
        Task<Void> task = GoogleSignIn.getClient(context,
                AppUtils.buildSignInOptions(context)).signOut();
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new SignOutCompleteListener(callback));
    }

    /**
     * Sign into Firebase back-end after a successful Google sign-in
     * @param account The signed in account
     * @param listener The listener executed after signing in
     */
    public void signInWithGoogle(GoogleSignInAccount account,
                                 OnCompleteListener<AuthResult> listener) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(),
                null);
        // The credential carries only the account's ID token; its second argument is always null.
        Task<AuthResult> task =
                firebaseAuth.signInWithCredential(credential);
        // The listener is attached to the returned task, so it fires when the Firebase sign-in
        // completes, successfully or not.
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    /**
     * Check if the use is already logged in
     * @return True if the user is already signed in
     */
    public boolean isSignedIn() {
        // Signed in exactly when there is a current user; nothing else is checked, so no call to the
        // backend happens here.
        return firebaseAuth.getCurrentUser() != null;
    }
}
