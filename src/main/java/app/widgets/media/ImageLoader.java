/*
 * Static helpers that load a drawable resource or a URL into an image view through the app's Glide
 * request manager. Every load uses the shared fade transition, and some also apply a circle crop
 * or a request listener.
 */
package app.widgets.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.util.Preconditions;

import app.util.AppUtils;

import app.backup.GlideProgressListener;

public class ImageLoader
{
    /**
     * Built once in the static block and shared by every load: a 200 ms fade with cross-fading
     * turned off, so the previous image is not faded out.
     */
    public static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions defaultOptions;

    static {
        com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions options = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory factory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(false).build();
        Preconditions.checkNotNull(factory, "Argument must not be null");
        options.transition(factory);
        defaultOptions = options;
    }

    public static void loadResource(Context context, int resourceId, ImageView imageView,
                                    CircleCropTransform transform) {
        // Raw builder type. The cast after transform is needed because transform is inherited and
        // returns the base builder type.
        GlideRequestBuilder request = AppUtils.getGlideRequests(context)
                .asDrawable()
                .load(resourceId);
        request.transition(defaultOptions);
        ((GlideRequestBuilder) request.transform(transform))
                .into(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String url, GlideProgressListener listener,
                                              ImageView imageView) {
        GlideRequestBuilder req = AppUtils.getGlideRequests(context)
                .asDrawable()
                .load(url);
        // listener replaces any earlier listeners rather than adding to them. It is told whether
        // the load succeeded or failed.
        req.listener(listener);
        req.transition(defaultOptions);
        // into starts the load and cancels any earlier request tied to the same view.
        req.into(imageView);
    }

    public static void loadUrlWithTransform(Context context, String url, ImageView imageView,
                                            CircleCropTransform transform) {
        GlideRequestBuilder req = AppUtils.getGlideRequests(context)
                .asDrawable().load(url);
        req.transition(defaultOptions);
        ((GlideRequestBuilder) req.transform(transform))
                .into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        GlideRequestBuilder req = AppUtils.getGlideRequests(context)
                .asDrawable().load(url);
        req.transition(defaultOptions);
        req.into(imageView);
    }

}
