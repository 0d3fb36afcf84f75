/*
 * Glide request builder subclass that keeps its own type through method chains; GlideRequests
 * creates it in as. Most overrides cast the parent's result. addListener, load(Object),
 * load(String) and transition instead call the parent and return this instance. Options and the
 * source must be set before into, which is inherited and starts the load.
 */
package app.widgets.media;

import android.content.Context;

import com.bumptech.glide.util.Preconditions;

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Arguments go straight to the parent. The transcode class fixes the resource type the request
     * produces.
     */
    public GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges request options into this builder. The argument may be of any options class.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        // The parent appends to the listener list, unlike listener, which clears earlier listeners
        // first.
        super.addListener(listener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object source) {
        // Both source setters store the source and set the flag through the parent.
        // They return this instance.
        super.load(source);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String source) {
        super.load(source);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int first, int second) {
        // Target size in pixels: width first, height second.
        return (GlideRequestBuilder) super.override(first, second);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority value) {
        return (GlideRequestBuilder) super.priority(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key value) {
        return (GlideRequestBuilder) super.signature(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (GlideRequestBuilder) super.diskCacheStrategy(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
        return (GlideRequestBuilder) super.downsample(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class type) {
        return (GlideRequestBuilder) super.decode(type);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        // True bypasses the memory cache for this request.
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    public GlideRequestBuilder<TranscodeType> transition(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> options) {
        // A null argument throws a NullPointerException with this message before the parent stores
        // anything.
        Preconditions.checkNotNull(options, "Argument must not be null");
        super.transition(options);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy keeps the runtime class, so the cast holds.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

}
