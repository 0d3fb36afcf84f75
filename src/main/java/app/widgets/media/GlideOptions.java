package app.widgets.media;

/**
 * Each override casts the parent's result to GlideOptions, so chained calls keep this type. The
 * cast throws if the parent returns another class.
 */
public final class GlideOptions extends f.b.a.t.e_2 implements Cloneable
{
    @Override
    public f.b.a.t.a a() {
        return (GlideOptions) super.a();
    }

    @Override
    public f.b.a.t.a a(int first, int second) {
        return (GlideOptions) super.a(first, second);
    }

    @Override
    public f.b.a.t.a a(f.b.a.i_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.f_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.g_2 option, Object value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.m.k_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public f.b.a.t.a a(f.b.a.p.o.b.j_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public f.b.a.t.a a(Class type) {
        return (GlideOptions) super.a(type);
    }

    @Override
    public f.b.a.t.a a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    public GlideOptions a(f.b.a.t.a<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public f.b.a.t.a b() {
        // Sets the field directly and returns this instance instead of calling the parent.
        u = true;
        return this;
    }

    @Override
    public f.b.a.t.a b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    public f.b.a.t.a c() {
        return (GlideOptions) super.c();
    }

    @Override
    public f.b.a.t.a clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public f.b.a.t.a d() {
        return (GlideOptions) super.d();
    }

    @Override
    public f.b.a.t.a e() {
        return (GlideOptions) super.e();
    }
}
