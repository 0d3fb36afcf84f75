/*
 * Wraps Gson's normal adapter for every type so that list values read from JSON are never null and
 * cannot be changed afterwards. Writing is passed through unchanged. After reading, the raw type
 * is checked: a List result becomes an empty list when null and a read-only view otherwise, while
 * any other type is returned as read.
 */
package app.model.errors;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ListTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> type) {
        // getDelegateAdapter skips this factory when finding the next adapter, so the wrapper does
        // not end up calling itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(com.google.gson.stream.JsonReader in) throws IOException {
                T value = delegate.read(in);
                // A missing list becomes an empty one, any other list is made read-only
                if (List.class.isAssignableFrom(type.getRawType())) {
                    return value == null ? (T) Collections.emptyList() :
                            (T) Collections.unmodifiableList((List<?>) value);
                }
                return value;
            }
        };
    }
}
