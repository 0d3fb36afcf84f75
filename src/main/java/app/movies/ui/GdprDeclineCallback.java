package app.movies.ui;

import app.backup.ActionCallback;

/**
 * Given to AppUtils.onGdprAccepted as the accept action. It reports acceptance through the handler.
 */
public final class GdprDeclineCallback implements ActionCallback {
   private final GdprConsentHandler handler;

   public GdprDeclineCallback(GdprConsentHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onAction() {
      this.handler.notifyAccepted();
   }
}
