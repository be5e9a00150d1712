/*
 * Serializes one value into an in-memory JSON request body, using the Gson and TypeAdapter handed
 * in by the factory a.
 */
package retrofit2.y.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class b<T> implements Converter<T, RequestBody> {
    private static final MediaType c = MediaType.get("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");
    private final TypeAdapter<T> b;
    private final Gson a;

    b(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        Buffer buffer = new Buffer();
        Writer outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), d);
        // newJsonWriter applies this Gson's settings, such as null serialization and pretty
        // printing.
        JsonWriter jsonWriter = this.a.newJsonWriter(outputStreamWriter);
        this.b.write(jsonWriter, t);
        // Closing the JsonWriter also closes the OutputStreamWriter, which flushes its buffered
        // UTF-8 bytes into the Buffer; reading the ByteString before this would lose them.
        jsonWriter.close();
        return RequestBody.create(c, buffer.readByteString());
    }
}
