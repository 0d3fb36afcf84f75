/*
 * A Glide request listener that hides a ProgressBar once an image load succeeds or fails;
 * showProgress and hideProgress toggle the bar by hand.
 */
package app.backup;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideProgressListener
        implements RequestListener {

    public ProgressBar progressBar;

    public GlideProgressListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // The spinner's indeterminate drawable gets a white MULTIPLY color filter once, at
        // construction.
        this.progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
    }

    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        this.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide carry on with its default failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires a Drawable resource; any other type throws ClassCastException before
        // the bar is hidden.
        Drawable drawable = (Drawable) resource;
        this.progressBar.setVisibility(View.GONE);
        // False again, so Glide still delivers the resource to its target.
        return false;
    }

}
