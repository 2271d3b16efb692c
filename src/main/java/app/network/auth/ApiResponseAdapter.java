/*
 * Moshi adapter that unwraps the response envelope. The factory builds it only for plain Class
 * types annotated with SkipResponseWrap. It passes the remaining annotations on, so the delegate
 * for the same class is resolved without this adapter. fromJson first peeks to read code and
 * message. It then either consumes the whole object into an ApiException or reads returnValue
 * through the delegate. Writing is unsupported.
 */
package app.network.auth;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.NotImplementedError;

import okio.BufferedSource;

/**
 * map
 * ```{
 *     "code": 100,
 *     "message": "success",
 *     "returnValue": {}
 * }```
 * to returnValue for code == 100,
 * or throw an ApiException with message and the raw json for code != 100
 */
public final class ApiResponseAdapter<RESPONSE> extends JsonAdapter<RESPONSE> {
    public static final Companion Companion = new Companion();
    /**
     * The lambda delegates to create. A null result tells Moshi to try the next factory.
     */
    private static final JsonAdapter.Factory factory = (type, annotations, moShi) -> create(type, annotations, moShi);
    private final JsonReader.Options options;
    private final JsonAdapter<RESPONSE> delegate;

    public ApiResponseAdapter(Class<RESPONSE> clz, Set<? extends Annotation> annotations, Moshi moShi) {
        super();
        // selectName returns 0 for code, 1 for message and 2 for returnValue, and fromJson relies
        // on these indices.
        JsonReader.Options options = JsonReader.Options.of("code", "message", "returnValue");
        this.options = options;
        // notSkip has no SkipResponseWrap, so create returns null during this lookup and the
        // delegate is Moshi's ordinary adapter for clz.
        delegate = moShi.adapter(clz, annotations);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonAdapter create(Type type, Set<? extends Annotation> annotations, Moshi moShi) {
        ApiResponseAdapter adapter = null;
        Class rawType;
        // Parameterized types such as List<Foo> are not Class instances, so they never get this
        // adapter.
        if (type instanceof Class) {
            rawType = (Class) type;
        } else {
            rawType = null;
        }
        if (rawType != null) {
            List<Annotation> notSkip = new ArrayList<>();
            Iterator<? extends Annotation> iterator = annotations.iterator();
            while (iterator.hasNext()) {
                Annotation annotation = iterator.next();
                if (!annotation.annotationType().equals(SkipResponseWrap.class)) {
                    notSkip.add(annotation);
                }
            }
            // only wrapped when SkipResponseWrap is among the annotations
            if (notSkip.size() == annotations.size()) {
                notSkip = null;
            }
            if (notSkip != null) {
                // LinkedHashSet keeps the annotations in their original order.
                Set<Annotation> notSkipSet = new LinkedHashSet<>(notSkip);
                adapter = new ApiResponseAdapter(rawType, notSkipSet, moShi);
            }
        }
        return adapter;
    }

    public static final JsonAdapter.Factory getFactory() {
        return factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RESPONSE fromJson(JsonReader reader) throws IOException {
        // The peek reader reads ahead without moving the original reader. This leaves the full
        // object available for the raw-JSON read or the returnValue pass.
        JsonReader peekReader = reader.peekJson();
        peekReader.beginObject();
        Object result = null;
        Integer code = null;
        String message = null;
        while (peekReader.hasNext()) {
            // Index 0 reads code, index 1 reads message, and any other name is skipped, including
            // returnValue in this pass.
            int index = peekReader.selectName(options);
            if (index != 0) {
                if (index != 1) {
                    peekReader.skipValue();
                    continue;
                }
                message = peekReader.nextString();
                continue;
            }
            // nextInt fails when code is not an integer value.
            code = peekReader.nextInt();
        }
        peekReader.endObject();

        if (code == null) {
            // A missing code raises a JsonDataException instead of an ApiException.
            throw Util.unexpectedNull("code", "code", reader);
        }
        // For example, code 200 with no message takes the whole object as raw UTF-8 through
        // nextSource, which consumes it from the reader, and throws with the message "empty
        // message".
        if (code != 100) {
            String json;
            try (BufferedSource source = reader.nextSource()) {
                json = source.readUtf8();
            }
            throw new ApiException(code, message == null ? "empty message" : message, json);
        }

        // Second pass on the real reader, run only for code 100. Only returnValue goes to the
        // delegate. If it is absent, result stays null and null is returned; if it repeats, the
        // last one wins.
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.selectName(options) == 2) {
                result = delegate.fromJson(reader);
                continue;
            }
            reader.skipValue();
        }
        reader.endObject();
        return (RESPONSE) result;
    }

    @Override
    public void toJson(JsonWriter writer, RESPONSE value) {
        // Always throws, so this adapter can only read.
        throw new NotImplementedError();
    }

    /**
     * Gives Kotlin-style static access to the same factory instance.
     */
    public static final class Companion {
        private Companion() {}

        public final JsonAdapter.Factory getFactory() {
            return ApiResponseAdapter.getFactory();
        }
    }
}
