package app.widgets.media;

import android.content.Context;
import android.graphics.Bitmap;

public class GlideRequests extends f.b.a.l_2 {

    public GlideRequests(f.b.a.e_2 glide, f.b.a.q.h_2 lifecycle, f.b.a.q.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public f.b.a.k_2 a(Class transcodeClass) {
        // Every builder from this class is a GlideRequestBuilder. The casts in ImageLoader depend
        // on this.
        return new GlideRequestBuilder<>(a_5, this, transcodeClass, b);
    }

    @Override
    public f.b.a.k_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public void a(f.b.a.t.e_2 defaultRequestOptions) {
        // Options that are not already GlideOptions are wrapped in one, so later casts to
        // GlideOptions hold.
        if(defaultRequestOptions instanceof GlideOptions)
            super.a(defaultRequestOptions);
        else
            super.a(new GlideOptions().a(defaultRequestOptions));
    }

    @Override
    public f.b.a.k_2 b() {
        return (GlideRequestBuilder) a(Bitmap.class).a_6(f.b.a.l_2.l);
    }
}
