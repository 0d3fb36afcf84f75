/*
 * Glide request options subclass whose overrides only narrow the return type. Each override calls
 * the parent and casts the result to this class, so chained calls keep the subclass type. The
 * casts hold because the parent returns either this instance or a clone, and Object.clone keeps
 * the runtime class. lock differs: it ignores the parent's result and returns this instance
 * directly.
 */
package app.widgets.media;

public final class GlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable
{
    @Override
    public GlideOptions autoClone() {
        // Turns on automatic cloning, so later changes go to copies instead of this instance.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions override(int first, int second) {
        return (GlideOptions) super.override(first, second);
    }

    @Override
    public GlideOptions priority(com.bumptech.glide.Priority value) {
        return (GlideOptions) super.priority(value);
    }

    @Override
    public GlideOptions signature(com.bumptech.glide.load.Key value) {
        return (GlideOptions) super.signature(value);
    }

    @Override
    public GlideOptions set(com.bumptech.glide.load.Option option, Object value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (GlideOptions) super.diskCacheStrategy(value);
    }

    @Override
    public GlideOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
        return (GlideOptions) super.downsample(value);
    }

    @Override
    public GlideOptions decode(Class type) {
        return (GlideOptions) super.decode(type);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    /**
     * Merges another options object into this one. The argument may be of any options class; only
     * the result is narrowed.
     */
    @Override
    public GlideOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions lock() {
        // Locks through the parent, then returns this instance.
        super.lock();
        return this;
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions clone() {
        // The copy keeps the runtime class, so the cast to GlideOptions holds.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }
}
