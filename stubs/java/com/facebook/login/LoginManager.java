// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login), a sign-in
// service that is not rebuilt here. A login opens nothing. Only a result that a test hands to
// CallbackManager.onActivityResult(LOGIN_REQUEST_CODE, ...) reaches the registered callback: a
// token in EXTRA_ACCESS_TOKEN is a success, a message in EXTRA_ERROR an error, and
// Activity.RESULT_CANCELED without either a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    /** Stand-in only: the request code of a login result (the SDK's default, 0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Stand-in only: the result-intent extra with the access token of a successful login. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    /** Stand-in only: the result-intent extra with the message of a failed login. */
    public static final String EXTRA_ERROR = "com.facebook.error";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    /** There is no login screen here, so nothing is opened. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    /** No Facebook session is kept here, so there is nothing to end. */
    public void logOut() {
    }

    private static boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token, null, null)));
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            return false;
        }
        return true;
    }
}
