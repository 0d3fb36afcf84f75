package app.movies.ui;

import app.backup.ActionCallback;

/**
 * Given to AppUtils.onGdprAccepted as the accept action. It reports acceptance through the handler.
 */
public final class GdprAcceptCallback implements ActionCallback {
   private final GdprConsentHandler handler;

   public GdprAcceptCallback(GdprConsentHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onAction() {
      this.handler.notifyAccepted();
   }
}
