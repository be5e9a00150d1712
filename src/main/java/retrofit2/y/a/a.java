/*
 * Supplies Retrofit with JSON converters that share one Gson: f uses a default Gson and g uses the
 * caller's, rejecting null. Each requested type gets Gson's TypeAdapter for it, which is paired
 * with the Gson in a b for request bodies or a c for response bodies.
 */
package retrofit2.y.a;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a extends Converter.Factory {
    private final Gson a_4;

    public static a f() {
        return g(new Gson());
    }

    public static a g(Gson gson) {
        if (gson != null) {
            return new a(gson);
        }
        throw new NullPointerException("gson == null");
    }

    private a(Gson gson) {
        this.a_4 = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This answers for any type instead of returning null, so Retrofit never consults
        // factories added after this one for these bodies.
        return new b(this.a_4, this.a_4.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new c(this.a_4, this.a_4.getAdapter(TypeToken.get(type)));
    }
}
