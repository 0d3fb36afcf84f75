/*
 * JSON callback that pairs each loaded object with the item id fixed at construction and hands
 * both to DirectorActivity.onItemLoaded.
 */
package app.movies.ui;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.DirectorActivity;

import org.json.JSONObject;

public final class DirectorItemCallback implements JsonCallback {
   private final DirectorActivity activity;

   private final int itemId;

   public DirectorItemCallback(DirectorActivity directorActivity, int i) {
      this.activity = directorActivity;
      this.itemId = i;
   }

   @Override
   public final void accept(JSONObject jSONObject) {
      this.activity.onItemLoaded(this.itemId, jSONObject);
   }
}
