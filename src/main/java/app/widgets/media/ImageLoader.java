package app.widgets.media;

import android.content.Context;
import android.widget.ImageView;

import d.x.z;

import app.util.q;

import app.backup.GlideProgressListener;

/**
 * Static helpers that start Glide loads into an ImageView. All share defaultOptions, and two also
 * apply a circle crop.
 */
public class ImageLoader
{
    public static f.b.a.p.o.d.c_2 defaultOptions;

    static {
        // Built once in the static initializer and shared by every load below.
        f.b.a.p.o.d.c_2 options = new f.b.a.p.o.d.c_2();
        f.b.a.t.i.a factory = new f.b.a.t.i.a(200, false);
        z.a(factory, "Argument must not be null");
        options.b = factory;
        defaultOptions = options;
    }

    public static void loadResource(Context c, int rid, ImageView imageView,
                                    CircleCropTransform transform) {
        GlideRequestBuilder request = (GlideRequestBuilder) q.i(c)
                .c()
                .a(Integer.valueOf(rid));
        request.a(defaultOptions);
        ((GlideRequestBuilder) request.a(transform, true))
                .a(imageView);
    }

    /**
     * Only this variant attaches a progress listener.
     */
    public static void loadUrlWithPlaceholder(Context context, String url, GlideProgressListener listener,
                                              ImageView imageView) {
        GlideRequestBuilder req = (GlideRequestBuilder) q.i(context)
                .c()
                .a(url);
        req.H = null;
        req.a(listener);
        req.a(defaultOptions);
        req.a(imageView);
    }

    public static void loadUrlWithListener(Context context, String url, ImageView imageView,
                                           CircleCropTransform transform) {
        GlideRequestBuilder req = (GlideRequestBuilder) q.i(context)
                .c().a(url);
        req.a(defaultOptions);
        ((GlideRequestBuilder) req.a(transform, true))
                .a(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        GlideRequestBuilder req = (GlideRequestBuilder) q.i(context)
                .c().a(url);
        req.a(defaultOptions);
        req.a(imageView);
    }

}
