/*
 * Copies the text of the field it watches into the RateDialog it was built with after each edit;
 * the two earlier TextWatcher callbacks do nothing.
 */
package app.backup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps RateDialog.feedback equal to the text typed in the feedback form.
 */
public final class FeedbackTextWatcher implements TextWatcher {
    private final RateDialog rateDialog;

    public FeedbackTextWatcher(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is copied each time, so no partial edit needs tracking.
        rateDialog.feedback = s.toString();
    }
}
