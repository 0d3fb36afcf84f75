/*
 * Request manager that hands out this package's typed builders and options. as creates a
 * GlideRequestBuilder directly. The parent's asDrawable and asBitmap go through as, which is why
 * their results can be cast.
 */
package app.widgets.media;

import android.content.Context;
import android.graphics.Bitmap;

public class GlideRequests extends com.bumptech.glide.RequestManager {

    public GlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> transcodeClass) {
        return new GlideRequestBuilder<>(glide, this, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<android.graphics.drawable.Drawable> asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions defaultRequestOptions) {
        // Plain options are copied into a new GlideOptions through apply, so the stored default is
        // a GlideOptions in both branches.
        if(defaultRequestOptions instanceof GlideOptions)
            super.setRequestOptions(defaultRequestOptions);
        else
            super.setRequestOptions(new GlideOptions().apply(defaultRequestOptions));
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }
}
