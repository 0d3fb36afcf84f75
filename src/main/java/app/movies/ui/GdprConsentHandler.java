/*
 * Runs the consent step for SplashActivity: a click either reports consent at once, when
 * AppUtils.hasGdprConsent finds it stored, or shows a dialog that cannot be dismissed without a
 * button. The buttons pass the SettingsStore and a callback to AppUtils.onGdprAccepted or
 * onGdprDeclined. GdprAcceptCallback leads back to notifyAccepted and from there to the
 * GdprConsentCallback. The decline path can end in handleDismiss, which shows a snackbar and calls
 * onClick again, so the dialog comes back for as long as consent is missing.
 */
package app.movies.ui;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.backup.ActionCallback;
import app.backup.DismissCallback;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.util.AppUtils;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SplashActivity;

/**
 * Encapsulates the GDPR consent UI flow for {@link SplashActivity}.
 * Shows a consent dialog on click if the user hasn't consented yet.
 */
public class GdprConsentHandler implements View.OnClickListener {

    public SplashActivity activity;
    public SettingsStore consent;
    public GdprConsentCallback callback;
    public ThemeManager themeManager;

    public interface GdprConsentCallback {
        void onAccepted();
    }

    public GdprConsentHandler(SplashActivity activity, GdprConsentCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.consent = new SettingsStore(activity);
        // The ThemeManager is built on the same SettingsStore and is used only to style the
        // consent snackbar.
        this.themeManager = new ThemeManager(activity, consent);
    }

    public void notifyAccepted() {
        callback.onAccepted();
    }

    public void showConsentRequiredSnackbar() {
        AppUtils.makeSnackbar(activity.findViewById(R.id.root), R.string.gdpr_accept_needed,
                Snackbar.LENGTH_LONG, themeManager).show();
    }

    /**
     * The decline action: nothing goes on without consent, so the user is told so and asked again.
     */
    public void handleDismiss() {
        showConsentRequiredSnackbar();
        // onClick never reads its argument, so the root view passed here only fills the parameter.
        onClick(activity.findViewById(R.id.root));
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.hasGdprConsent(consent)) {
            // With consent already stored, no dialog is built and the callback runs straight away.
            callback.onAccepted();
        } else {
            SettingsStore preferences = consent;
            ActionCallback acceptCallback = new GdprAcceptCallback(this);
            DismissCallback declineCallback = new GdprDismissCallback(this);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle("Privacy Policy");
            dialogBuilder.setMessage(R.string.gdpr_content);
            // Prevent dismiss without user decision
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.accept, (dialog, which) ->
                    AppUtils.onGdprAccepted(preferences, acceptCallback, dialog, which));
            dialogBuilder.setNegativeButton(R.string.do_not_accept, (dialog, which) ->
                    AppUtils.onGdprDeclined(preferences, declineCallback, dialog, which));

            AlertDialog dialog = dialogBuilder.create();
            // The dialog is not shown while the activity is finishing, so no window is opened for
            // an activity that is going away.
            if (!activity.isFinishing()) {
                dialog.show();
                // The message view is looked up after show(), once the dialog's views exist; the
                // null check covers a layout without that id.
                TextView message = (TextView) dialog.findViewById(android.R.id.message);
                if (message != null) {
                    // This makes any links in the gdpr_content message respond to taps.
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }
}
