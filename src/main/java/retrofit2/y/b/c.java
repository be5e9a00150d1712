/*
 * Retrofit converter factory for scalar bodies: String and the eight primitive types, boxed or
 * not. It matches the exact Type object and returns null for anything else, which lets Retrofit
 * move on to the next registered factory.
 */
package retrofit2.y.b;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class c extends Converter.Factory {
    /**
     * Returns a new factory on each call; the factory holds no state.
     */
    public static c f() {
        return new c();
    }

    private c() {
    }

    @Override
    @Nullable
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // A primitive class such as Integer.TYPE and its box both map to the single a.a converter;
        // generic and other types fall through to null.
        if (type == String.class || type == Boolean.TYPE || type == Boolean.class || type == Byte.TYPE || type == Byte.class || type == Character.TYPE || type == Character.class || type == Double.TYPE || type == Double.class || type == Float.TYPE || type == Float.class || type == Integer.TYPE || type == Integer.class || type == Long.TYPE || type == Long.class || type == Short.TYPE || type == Short.class) {
            return a.a;
        }
        return null;
    }

    @Override
    @Nullable
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Each primitive and boxed pair shares one singleton from b; parameterized types never
        // equal these classes and so are declined.
        if (type == String.class) {
            return b.i.a;
        }
        if (type == Boolean.class || type == Boolean.TYPE) {
            return b.a.a;
        }
        if (type == Byte.class || type == Byte.TYPE) {
            return b.b_2.a;
        }
        if (type == Character.class || type == Character.TYPE) {
            return b.c.a;
        }
        if (type == Double.class || type == Double.TYPE) {
            return b.d.a;
        }
        if (type == Float.class || type == Float.TYPE) {
            return b.e.a;
        }
        if (type == Integer.class || type == Integer.TYPE) {
            return b.f.a;
        }
        if (type == Long.class || type == Long.TYPE) {
            return b.g.a;
        }
        if (type == Short.class || type == Short.TYPE) {
            return b.h.a;
        }
        return null;
    }
}
