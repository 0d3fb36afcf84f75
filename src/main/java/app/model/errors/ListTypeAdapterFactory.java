package app.model.errors;

import f.f.e.b0;
import f.f.e.c0;
import f.f.e.f_2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reading a List type yields an empty list for null and a read-only view otherwise; writing is
 * unchanged.
 */
public class ListTypeAdapterFactory implements c0 {
    @Override
    public <T> b0<T> a(f_2 gson, f.f.e.f0.a<T> type) {
        final b0<T> delegate = gson.a(this, type);
        return new b0<T>() {
            @Override
            public void a(f.f.e.g0.c_2 out, T value) throws IOException {
                delegate.a(out, value);
            }

            @Override
            public T a(f.f.e.g0.a in) throws IOException {
                T value = delegate.a(in);
                // A missing list becomes an empty one, any other list is made read-only
                if (List.class.isAssignableFrom(type.a_5)) {
                    return value == null ? (T) Collections.emptyList() :
                            (T) Collections.unmodifiableList((List<?>) value);
                }
                // Non-list types come back exactly as the delegate read them.
                return value;
            }
        };
    }
}
