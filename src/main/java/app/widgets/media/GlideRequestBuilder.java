package app.widgets.media;

import android.content.Context;

import d.x.z;

/**
 * Glide request builder whose overrides cast the parent's results to GlideRequestBuilder, so
 * chained calls keep this type.
 */
public class GlideRequestBuilder<TranscodeType> extends f.b.a.k_2<TranscodeType> implements Cloneable {

    public GlideRequestBuilder(f.b.a.e_2 glide, f.b.a.l_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public f.b.a.k_2 a_6(f.b.a.t.a options) {
        return (GlideRequestBuilder) super.a_6(options);
    }

    @Override
    public f.b.a.k_2 a(f.b.a.t.d_2 listener) {
        // Calls the parent, then returns this instance without a cast.
        super.a(listener);
        return this;
    }

    @Override
    public f.b.a.k_2 a(Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @Override
    public f.b.a.k_2 a(Object source) {
        // Both source setters store the source and set the flag directly, skipping the parent.
        // They return this instance.
        G = source;
        J = true;
        return this;
    }

    @Override
    public f.b.a.k_2 a(String source) {
        G = source;
        J = true;
        return this;
    }

    @Override
    public f.b.a.t.a a(int first, int second) {
        return (GlideRequestBuilder) super.a(first, second);
    }

    @Override
    public f.b.a.t.a a(f.b.a.i_2 value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.f_2 value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.g_2 option, Object value) {
        return (GlideRequestBuilder) super.a(option, value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.m.k_2 value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.o.b.j_2 value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.t.a options) {
        // This overload goes to a_6, the same parent call as the options overload above.
        return (GlideRequestBuilder) super.a_6(options);
    }

    @Override
    public f.b.a.t.a a(Class type) {
        return (GlideRequestBuilder) super.a(type);
    }

    @Override
    public f.b.a.t.a a(boolean flag) {
        return (GlideRequestBuilder) super.a(flag);
    }

    public GlideRequestBuilder<TranscodeType> a(f.b.a.m_2<?, ? super TranscodeType> options) {
        // Null options are rejected with this message before any field changes.
        z.a(options, "Argument must not be null");
        F = options;
        I = false;
        return this;
    }

    @Override
    public f.b.a.t.a b(boolean flag) {
        return (GlideRequestBuilder) super.b(flag);
    }

    @Override
    public f.b.a.t.a c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public f.b.a.t.a d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public f.b.a.t.a e() {
        return (GlideRequestBuilder) super.e();
    }

}
