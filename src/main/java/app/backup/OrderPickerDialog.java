/*
 * Two-step picker for list ordering: the first dialog chooses a field and the second a direction.
 * Only after both choices are order_by and order_type saved and onOrderChanged called. The
 * constructor shows the first dialog itself, so creating a subclass instance opens it.
 */
package app.backup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import it.obrivan.moviestowatch.R;

public abstract class OrderPickerDialog {

    /**
     * Non-static, so onClick can call the enclosing instance's onOrderChanged; orderBy carries the
     * first dialog's choice into the second.
     */
    public class OrderTypeListener implements DialogInterface.OnClickListener {
        public Context context;
        public int orderBy;

        public OrderTypeListener(Context context, int orderBy) {
            this.context = context;
            this.orderBy = orderBy;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SettingsStore settings = new SettingsStore(context);
            settings.saveInt("order_by", this.orderBy, true);
            settings.saveInt("order_type", which, true);
            onOrderChanged();
        }
    }

    public abstract void onOrderChanged();

    public OrderPickerDialog(final Context context, final SettingsStore settings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_order);
        SharedPreferences prefs = settings.prefs;
        // Preselects the stored order_by, or the first entry when prefs is null; order_type below
        // uses the same fallback.
        builder.setSingleChoiceItems(R.array.order_by_local, prefs != null ? prefs.getInt("order_by", 0) : 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing a field saves nothing yet; backing out of the second dialog leaves both
                // settings untouched.
                dialog.dismiss();
                AlertDialog.Builder orderTypeBuilder = new AlertDialog.Builder(context);
                orderTypeBuilder.setTitle(R.string.select_order);
                SharedPreferences typePrefs = settings.prefs;
                orderTypeBuilder.setSingleChoiceItems(R.array.order_type, typePrefs != null ? typePrefs.getInt("order_type", 0) : 0, new OrderTypeListener(context, which));
                orderTypeBuilder.create();
                orderTypeBuilder.show();
            }
        });
        builder.create();
        builder.show();
    }
}
