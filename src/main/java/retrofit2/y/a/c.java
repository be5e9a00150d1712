/*
 * Parses a response body as JSON into one value with the given TypeAdapter, demands that nothing
 * follow that value, and closes the body whether parsing succeeds or fails.
 */
package retrofit2.y.a;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class c<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> b;
    private final Gson a;

    c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        JsonReader jsonReader = this.a.newJsonReader(responseBody.charStream());
        try {
            T result = this.b.read(jsonReader);
            // Content left after the value makes this check fail or makes peek throw, so a partial
            // parse is never returned.
            if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                return result;
            }
            throw new JsonIOException("JSON document was not fully consumed.");
        } finally {
            responseBody.close();
        }
    }
}
