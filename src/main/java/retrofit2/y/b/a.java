package retrofit2.y.b;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Writes a scalar value (String, boxed or primitive) as a plain-text request body.
 */
final class a<T> implements Converter<T, RequestBody> {
    /**
     * The converter is stateless, so one shared instance serves every call.
     */
    static final a<Object> a = new a<>();

    private static final MediaType b = MediaType.get("text/plain; charset=UTF-8");

    private a() {
    }

    @Override
    public RequestBody convert(T value) {
        // String.valueOf turns null into the text "null", so a null value is sent as those four
        // characters.
        return RequestBody.create(b, String.valueOf(value));
    }
}
